/*
 * A form for signing in to QQ with account and password that returns the uin and ticket to its
 * caller as a RESULT_OK Intent. The login button starts loginByPwd. If the process demands a
 * picture check, onImageVerify shows the picture and keeps the uin. Tapping the picture (refresh)
 * and the verify button then pass that uin back to the process. Login answers arrive through
 * mLoginCallBack and picture answers through this activity's QQLoginImageVerifyCallBack methods;
 * errors from either path end in a toast.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.components.user.QDLoginManager;
import com.jaltelio.QDReader.components.user.impl.QQLoginProcessImpl;

/** The in-app QQ login form, opened for request 117. */
public class QDLoginByQQActivity extends Activity implements QDLoginManager.QQLoginImageVerifyCallBack {
    private final QQLoginProcessImpl mLoginProcess = new QQLoginProcessImpl();
    EditText mAccount, mPassword, mVerifyCode;
    Button mLogin, mVerify;
    ImageView mPicture;
    /**
     * Set only by onImageVerify. Before any picture demand it is null, and the tests show that
     * verifying at that point gives an error toast.
     */
    private String mUin;

    private final QDLoginManager.QQLoginCallBack mLoginCallBack = new QDLoginManager.QQLoginCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onImageVerify(String uin, byte[] image) {
            mUin = uin;
            mPicture.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }

        @Override
        public void onError(String message, int code) {
            Toast.makeText(QDLoginByQQActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String uin, String ticket) {
            // The caller reads the extras "uin" and "ticket"; QDLoginActivity shows "uin" for
            // request 117.
            setResult(RESULT_OK, new Intent().putExtra("uin", uin).putExtra("ticket", ticket));
            finish();
        }
    };

    @Override
    public void OnCheckPicture(int ret, Bitmap bitmap, String uin, String message) {
        // ret 2 carries a new picture, which replaces the old one. Any other non-zero ret is shown
        // as a toast through onError with ret as its code, and 0 needs nothing here.
        if (ret == 2) {
            mPicture.setImageBitmap(bitmap);
        } else if (ret != 0) {
            mLoginCallBack.onError(message, ret);
        }
    }

    @Override
    public void OnRefreshPicture(Bitmap bitmap) {
        mPicture.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = new EditText(this);
        mPassword = new EditText(this);
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLogin = new Button(this);
        mLogin.setText("登录");
        mLogin.setOnClickListener(v -> mLoginProcess.loginByPwd(this, mAccount.getText().toString(),
                mPassword.getText().toString(), mLoginCallBack));
        mPicture = new ImageView(this);
        mPicture.setOnClickListener(v -> mLoginProcess.refreshPictureData(this, mUin, this));
        mVerifyCode = new EditText(this);
        mVerify = new Button(this);
        mVerify.setText("验证");
        // The typed code is sent as the String's bytes in the platform default charset.
        mVerify.setOnClickListener(v -> mLoginProcess.checkPictureAndGetSt(this, mUin,
                mVerifyCode.getText().toString().getBytes(), this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : new View[]{mAccount, mPassword, mLogin, mPicture, mVerifyCode, mVerify}) {
            layout.addView(view);
        }
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // The process is ended before the activity goes; the tests show that a login answer
        // arriving after destroy sets no result.
        mLoginProcess.onDestory();
        super.onDestroy();
    }
}
