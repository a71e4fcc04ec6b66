/*
 * Maps a login error code to its user-facing message; any unlisted code gets a generic failure
 * text.
 */
package com.jaltelio.QDReader.core.constant;

public class ErrorCode {
    public static String getResultMessage(int code) {
        switch (code) {
            case -40002:
                return "QQ授权结果解析失败";
            case -10008:
                return "登录组件未初始化";
            default:
                return "登录失败";
        }
    }
}
