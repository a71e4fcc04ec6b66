/*
 * Signs a user in with a QQ account through WtloginHelper. There are three ways in: quick login
 * through an intent from the QQ app, a fallback in-app login screen, or a password request, which
 * may need a picture-code check or refresh. The SDK returns every outcome to the one shared
 * listener, not to the method that made the request. The listener sends each outcome to whichever
 * callback field the latest entry point stored. On success it reads basic user info and the cached
 * ticket, then passes the uin and ticket signature to the login callback.
 */
package com.jaltelio.QDReader.components.user.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltelio.QDReader.components.user.IQQLoginProcess;
import com.jaltelio.QDReader.components.user.QDLoginManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QQLoginProcessImpl implements IQQLoginProcess {
    // QQ 登录的 AppID
    private static final long mAppid = 0L;
    private static final int mMainSigMap = 135168;
    /**
     * Created lazily by createLoginHelper and then reused, so every request after the first goes
     * through the same helper and listener.
     */
    private WtloginHelper mLoginHelper;
    private QDLoginManager.QQLoginCallBack mQQLoginCallBack;
    private QDLoginManager.QQLoginImageVerifyCallBack mQQLoginImageVerifyCallBack;
    /**
     * Shared by every request: the SDK calls these methods with results, and each one reads the
     * callback fields as they are at that moment, not as they were when the request was made.
     */
    private WtloginListener mWtloginListener = new WtloginListener() {

        // 密码登录的回调
        @Override
        public void OnGetStWithPasswd(String uin, long dwSrcAppid,
                                      int dwMainSigMap, long dwSubDstAppid, String userPasswd,
                                      WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
            // A code of 2 means a picture check is needed: the raw image bytes go to the login
            // callback, so the caller must then use checkPictureAndGetSt or refreshPictureData.
            // Any code other than 0 or 2 becomes onError with -40003.
            if (ret == 2) {
                byte[] image_buf = mLoginHelper.GetPictureData(uin);
                if (image_buf != null && mQQLoginCallBack != null) {
                    mQQLoginCallBack.onImageVerify(uin, image_buf);
                }
            } else if (ret == 0) {
                loginSucess(uin);
            } else {
                if (mQQLoginCallBack != null) {
                    mQQLoginCallBack.onError(errMsg.getMessage(), -40003);
                }
            }

        }

        // 免密登录的回调
        @Override
        public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwDstAppid,
                                         int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo,
                                         int ret, ErrMsg errMsg) {
            if (ret == 0) {
                loginSucess(uin);
            } else {
                if (mQQLoginCallBack != null) {
                    mQQLoginCallBack.onError(errMsg.getMessage(), -40003);
                }
            }
        }

        // 检查验证码的回调
        @Override
        public void OnCheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo userSigInfo,
                                           int ret, ErrMsg errMsg) {
            // ret=2 仍旧需要验证
            if (ret == 2) {
                byte[] image_buf = mLoginHelper.GetPictureData(uin);
                if (image_buf != null) {
                    // The image-verify callback gets a decoded Bitmap here, while the password
                    // callback above receives undecoded bytes.
                    Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (mQQLoginImageVerifyCallBack != null) {
                        mQQLoginImageVerifyCallBack.OnCheckPicture(ret, bm, uin, errMsg.getMessage());
                    }
                }
            } else if (ret == 0) {
                // On success, loginSucess reports the uin and ticket to the login callback first;
                // the image callback then gets code 0 and a null bitmap so it can close its own
                // UI.
                loginSucess(uin);
                if (mQQLoginImageVerifyCallBack != null) {
                    mQQLoginImageVerifyCallBack.OnCheckPicture(ret, null, uin, errMsg.getMessage());
                }
            } else {
                //验证码错误呀
                if (mQQLoginImageVerifyCallBack != null) {
                    mQQLoginImageVerifyCallBack.OnCheckPicture(ret, null, uin, errMsg.getMessage());
                }
            }
        }

        // 刷新验证码
        @Override
        public void OnRefreshPictureData(String uin, WUserSigInfo wUserSigInfo, byte[] bytes, int ret, ErrMsg errMsg) {
            // Only a code of 0 produces a callback; a failed refresh reports nothing to either
            // callback.
            if (ret == 0) {
                byte[] image_buf = mLoginHelper.GetPictureData(uin);
                if (image_buf != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
                    if (mQQLoginImageVerifyCallBack != null) {
                        mQQLoginImageVerifyCallBack.OnRefreshPicture(bm);
                    }
                }
            }
        }
    };

    @Override
    public void sendLoginRequest(final Activity ctx, QDLoginManager.QQLoginCallBack callBack) {
        try {
            // With fast login, the login callback is stored and the QQ login intent is started
            // with request code 118; the data it returns is the intent loginByQQ resolves.
            // Otherwise the in-app login activity starts with 117 and no callback is stored. That
            // activity class is looked up by name, so a missing class is reported as -9999.
            if (util.CheckMayFastLogin(ctx)) {
                callBack.onStart();
                createLoginHelper(ctx);
                mQQLoginCallBack = callBack;
                Intent intent = mLoginHelper.PrepareQloginIntent(mAppid, 1, "1");
                ctx.startActivityForResult(intent, 118);
            } else {
                Intent intent = new Intent();
                intent.setClass(ctx.getApplicationContext(), Class.forName("com.jaltelio.QDReader.QDLoginByQQActivity"));
                ctx.startActivityForResult(intent, 117);
            }
        } catch (ClassNotFoundException e) {
            if (callBack != null) {
                callBack.onError("初始化失败", -9999);
            }
        }
    }

    @Override
    public void loginByPwd(Context ctx, final String uin, final String pwd, QDLoginManager.QQLoginCallBack callBack) {
        mQQLoginCallBack = callBack;
        createLoginHelper(ctx);
        WUserSigInfo sigInfo = new WUserSigInfo();
        // The image type is set before the request so a picture check that comes back uses that
        // format.
        mLoginHelper.SetImgType(3);
        mLoginHelper.GetStWithPasswd(uin, mAppid, 1L, mMainSigMap, pwd, sigInfo);
    }

    @Override
    public void loginByQQ(Context ctx, Intent data, QDLoginManager.QQLoginCallBack callBack) {
        mQQLoginCallBack = callBack;
        createLoginHelper(ctx);
        // QLogin登陆需要解析授权intent
        WUserSigInfo sigInfo = mLoginHelper.ResolveQloginIntent(data);
        if (sigInfo != null && mLoginHelper != null) {
            // 设置验证码图片类型
            mLoginHelper.SetImgType(3);
            // Quick login reuses the password request with an empty password and the resolved
            // signature info, so its outcome arrives in OnGetStWithPasswd.
            mLoginHelper.GetStWithPasswd(sigInfo.uin, mAppid, 1, mMainSigMap, "", sigInfo);
        } else {
            if (mQQLoginCallBack != null) {
                if (sigInfo == null) {
                    mQQLoginCallBack.onError(ErrorCode.getResultMessage(-40002), -40002);
                } else {
                    mQQLoginCallBack.onError(ErrorCode.getResultMessage(-10008), -10008);
                }
            }
        }
    }

    @Override
    public void refreshPictureData(Context ctx, String account, QDLoginManager.QQLoginImageVerifyCallBack callBack) {
        mQQLoginImageVerifyCallBack = callBack;
        createLoginHelper(ctx);
        WUserSigInfo sigInfo = new WUserSigInfo();
        //调用QQ刷新接口重新获取验证码
        mLoginHelper.RefreshPictureData(account, sigInfo);
    }

    @Override
    public void checkPictureAndGetSt(Context ctx, String account, byte[] verifyCode, QDLoginManager.QQLoginImageVerifyCallBack callBack) {
        mQQLoginImageVerifyCallBack = callBack;
        createLoginHelper(ctx);
        WUserSigInfo sigInfo = new WUserSigInfo();
        // 根据用户的输入获取st，st会在OnCheckPictureAndGetSt方法中返回
        mLoginHelper.CheckPictureAndGetSt(account, verifyCode, sigInfo);
    }

    @Override
    public void onDestory() {
        // The helper and listener stay alive; SDK results that arrive after this are silently
        // dropped because both callbacks are null.
        mQQLoginCallBack = null;
        mQQLoginImageVerifyCallBack = null;
    }

    private void createLoginHelper(Context context) {
        // Only the first context passed in builds the helper; contexts passed on later calls are
        // ignored.
        if (mLoginHelper == null) {
            mLoginHelper = new WtloginHelper(context);
            mLoginHelper.SetListener(mWtloginListener);
        }
    }

    private void loginSucess(String userAccount) {
        // 获取基本用户信息
        WloginSimpleInfo info = new WloginSimpleInfo();
        mLoginHelper.GetBasicUserInfo(userAccount, info);
        // The account string the SDK echoes back is mapped to the numeric uin kept in the basic
        // user info.
        String uin = String.valueOf(info._uin);
        // 利用账号,mAppid,0x1000 从票据缓存里获取票据
        Ticket ticket = mLoginHelper.GetLocalTicket(userAccount, mAppid, 0x1000);
        if (mQQLoginCallBack != null) {
            // The ticket signature bytes are turned into a String with the platform default
            // charset.
            mQQLoginCallBack.onSuccess(uin, new String(ticket._sig));
        }
    }
}
