/*
 * Holds the two callback types of a QQ sign-in: one for its start, picture demand, error and final
 * uin and ticket, and one for picture check and refresh results.
 */
package com.jaltelio.QDReader.components.user;

import android.graphics.Bitmap;

public class QDLoginManager {
    public interface QQLoginCallBack {
        void onStart();

        void onImageVerify(String uin, byte[] image);

        void onError(String message, int code);

        void onSuccess(String uin, String ticket);
    }

    public interface QQLoginImageVerifyCallBack {
        void OnCheckPicture(int ret, Bitmap bitmap, String uin, String message);

        void OnRefreshPicture(Bitmap bitmap);
    }
}
