/*
 * Robolectric tests that drive the QQ sign-in through the stub SDK. The stub posts its answers to
 * the main looper, so each step idles that looper before checking. start launches QDLoginActivity
 * and checks the request code it opened, and answer feeds a result back and checks the status
 * text. fill and tap work a separately built form, and result reads that form's RESULT_OK Intent.
 */
package com.jaltelio.QDReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.jaltelio.QDReader.core.constant.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import oicq.wlogin_sdk.request.WtloginHelper;

@RunWith(RobolectricTestRunner.class)
public class QDLoginActivityTest {
    private QDLoginActivity activity;
    private ShadowActivity.IntentForResult started;
    private final ActivityController<QDLoginByQQActivity> controller = Robolectric.buildActivity(QDLoginByQQActivity.class);
    /**
     * JUnit makes a new instance per test, so every test gets its own created form. It is not the
     * form QDLoginActivity launches, so its result reaches the launcher only through answer.
     */
    private final QDLoginByQQActivity form = controller.setup().get();

    private void start(int requestCode) {
        activity = Robolectric.setupActivity(QDLoginActivity.class);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
    }

    private void answer(Intent data, String shown) {
        shadowOf(activity).receiveResult(started.intent, QDLoginActivity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, activity.mStatus.getText().toString());
    }

    private void fill(String uin, String pwd) {
        // Registers "secret" as the password whatever pwd is typed, so any other pwd is a wrong
        // password. Each test uses its own QQ number because the stub's account, picture and
        // ticket maps are static and outlive a test.
        WtloginHelper.ACCOUNTS.put(uin, "secret");
        form.mAccount.setText(uin);
        form.mPassword.setText(pwd);
    }

    private Bitmap tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the stub's posted answer before the picture is read. The return is null
        // while no picture has been shown.
        return form.mPicture.getDrawable() == null ? null : ((BitmapDrawable) form.mPicture.getDrawable()).getBitmap();
    }

    private Intent result() {
        assertEquals(QDLoginByQQActivity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    @Test
    public void withoutQQClientTheFormLogsIn() {
        start(117);
        assertEquals(QDLoginByQQActivity.class.getName(), started.intent.getComponent().getClassName());
        fill("10001", "secret");
        tap(form.mLogin);
        assertNotNull(result().getStringExtra("ticket"));
        // The form's result Intent is delivered as request 117's answer, so the launcher shows its
        // uin.
        answer(result(), "10001");
    }

    @Test
    public void formWrongPasswordThenPictureCheck() {
        tap(form.mVerify);
        // With no login yet there is no pending check, so the error comes back as a toast.
        assertEquals("没有待验证的验证码", ShadowToast.getTextOfLatestToast());
        fill("10002", "wrong");
        tap(form.mLogin);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        fill("10002", "secret");
        Bitmap picture = tap(form.mLogin);
        // A wrong, still empty, code and then a tap on the picture must each bring a new picture.
        assertNotSame(picture, picture = tap(form.mVerify));
        assertNotSame(picture, picture = tap(form.mPicture));
        // Robolectric's shadow Bitmap keeps the bytes it was decoded from. In the stub those bytes
        // are the pending four-digit code (1000 to 9999), so typing them gives the right answer.
        form.mVerifyCode.setText(new String(shadowOf(picture).getCreatedFromBytes()));
        tap(form.mVerify);
        assertEquals("10002", result().getStringExtra("uin"));
    }

    @Test
    public void closedFormDropsLateAnswer() {
        fill("10003", "secret");
        form.mLogin.performClick();
        // No idle follows the click, so the stub's posted answer runs only after destroy, and the
        // form must then set no result.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getResultIntent());
    }

    @Test
    public void withQQClient() {
        Intent qlogin = new WtloginHelper(RuntimeEnvironment.getApplication()).PrepareQloginIntent(0, 1, "1");
        // Registering an app for the QQ login Intent is what counts here as an installed QQ
        // client; with it, start expects request 118 instead of 117.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qlogin, new ResolveInfo());
        start(118);
        assertEquals("正在登录…", activity.mStatus.getText().toString());
        answer(new Intent().putExtra("uin", "10004"), "10004");
        // The same request is answered again with no data. The stub resolves no uin, and the
        // status shows the -40002 message followed by its code.
        answer(null, ErrorCode.getResultMessage(-40002) + " (-40002)");
    }
}
