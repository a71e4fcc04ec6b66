/*
 * Starts a QQ sign-in when created and shows how it ends in a single TextView, mStatus. The tests
 * show the login process opening another activity for a result: request 118 when a QQ client
 * answers the login Intent, and request 117 for the in-app form. onActivityResult passes a 118
 * answer back into the process and shows a 117 answer's uin directly. Every callback writes into
 * mStatus, and the process is ended in onDestroy.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader.components.user.QDLoginManager;
import com.jaltelio.QDReader.components.user.impl.QQLoginProcessImpl;

/** The launcher: runs the QQ login and shows how it goes. */
public class QDLoginActivity extends Activity {
    private final QQLoginProcessImpl mLoginProcess = new QQLoginProcessImpl();
    TextView mStatus;

    private final QDLoginManager.QQLoginCallBack mCallBack = new QDLoginManager.QQLoginCallBack() {
        @Override
        public void onStart() {
            mStatus.setText("正在登录…");
        }

        @Override
        public void onImageVerify(String uin, byte[] image) {
            mStatus.setText("需要验证码");
        }

        @Override
        public void onError(String message, int code) {
            mStatus.setText(message + " (" + code + ")");
        }

        @Override
        public void onSuccess(String uin, String ticket) {
            mStatus.setText(uin);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        setContentView(mStatus);
        // mStatus is created before this call because every callback writes to it.
        mLoginProcess.sendLoginRequest(this, mCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 118 goes to loginByQQ whatever the result code, so even an answer with no data
        // reaches the process; the tests show that case ending in the -40002 error text. Request
        // 117 counts only with RESULT_OK, and its Intent carries the uin the form set.
        if (requestCode == 118) {
            mLoginProcess.loginByQQ(this, data, mCallBack);
        } else if (requestCode == 117 && resultCode == RESULT_OK) {
            mStatus.setText(data.getStringExtra("uin"));
        }
    }

    @Override
    protected void onDestroy() {
        mLoginProcess.onDestory();
        super.onDestroy();
    }
}
