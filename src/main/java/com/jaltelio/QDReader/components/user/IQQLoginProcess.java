/*
 * Steps of a QQ sign-in as the activities drive them: start it from an Activity, finish it by
 * password or with a QQ client's returned Intent, refresh or answer a demanded picture check, and
 * end it with onDestory.
 */
package com.jaltelio.QDReader.components.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IQQLoginProcess {
    void sendLoginRequest(Activity ctx, QDLoginManager.QQLoginCallBack callBack);

    void loginByPwd(Context ctx, String uin, String pwd, QDLoginManager.QQLoginCallBack callBack);

    void loginByQQ(Context ctx, Intent data, QDLoginManager.QQLoginCallBack callBack);

    void refreshPictureData(Context ctx, String account, QDLoginManager.QQLoginImageVerifyCallBack callBack);

    void checkPictureAndGetSt(Context ctx, String account, byte[] verifyCode, QDLoginManager.QQLoginImageVerifyCallBack callBack);

    void onDestory();
}
