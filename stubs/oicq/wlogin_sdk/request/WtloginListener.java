/* QQ sign-in SDK stand-in: the answers. */
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public interface WtloginListener {
    void OnGetStWithPasswd(String uin, long appid, int mainSigMap, long subAppid, String passwd, WUserSigInfo sigInfo,
            int ret, ErrMsg errMsg);

    void OnGetStWithoutPasswd(String uin, long appid, long dstAppid, int mainSigMap, long subAppid, WUserSigInfo sigInfo,
            int ret, ErrMsg errMsg);

    void OnCheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo sigInfo, int ret, ErrMsg errMsg);

    void OnRefreshPictureData(String uin, WUserSigInfo sigInfo, byte[] pictureData, int ret, ErrMsg errMsg);
}
