/* QQ sign-in SDK stand-in: accounts are held in memory, answers posted to the main looper. */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
    /** QQ number to password, filled by whoever runs it. */
    public static final Map<String, String> ACCOUNTS = new HashMap<>();
    /** Accounts that gave a wrong password, to their pending picture check's code or null. */
    private static final Map<String, String> sPictureCodes = new HashMap<>();
    private static final Map<String, Ticket> sTickets = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WtloginListener mListener;

    public WtloginHelper(Context context) {
    }

    public void SetListener(WtloginListener listener) {
        mListener = listener;
    }

    public void SetImgType(int type) {
    }

    public Intent PrepareQloginIntent(long appid, long subAppid, String version) {
        return new Intent("oicq.wlogin_sdk.QLOGIN");
    }

    public WUserSigInfo ResolveQloginIntent(Intent data) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        sigInfo.uin = data == null ? null : data.getStringExtra("uin");
        return sigInfo.uin == null ? null : sigInfo;
    }

    /**
     * Checks the password against the in-memory ACCOUNTS map, or the empty-password grant against
     * sigInfo.uin, and posts the answer to the main looper, where the real SDK verifies the login
     * with Tencent's servers.
     */
    public void GetStWithPasswd(String uin, long appid, long subAppid, int mainSigMap, String passwd, WUserSigInfo sigInfo) {
        // An empty password with the sigInfo that ResolveQloginIntent gave is a QQ client's grant.
        boolean right = passwd.isEmpty() ? uin.equals(sigInfo.uin) : passwd.equals(ACCOUNTS.get(uin));
        int ret = !right ? 1 : !passwd.isEmpty() && sPictureCodes.containsKey(uin) ? newPicture(uin) : succeed(uin);
        if (!right) {
            sPictureCodes.putIfAbsent(uin, null);
        }
        mHandler.post(() -> mListener.OnGetStWithPasswd(uin, appid, mainSigMap, subAppid, passwd, sigInfo, ret,
                new ErrMsg(right ? "" : "帐号或密码错误")));
    }

    public byte[] GetPictureData(String uin) {
        String code = sPictureCodes.get(uin);
        return code == null ? null : code.getBytes();
    }

    public void RefreshPictureData(String uin, WUserSigInfo sigInfo) {
        int ret = GetPictureData(uin) == null ? 1 : 0;
        if (ret == 0) {
            newPicture(uin);
        }
        mHandler.post(() -> mListener.OnRefreshPictureData(uin, sigInfo, GetPictureData(uin), ret,
                new ErrMsg(ret == 0 ? "" : "没有待验证的验证码")));
    }

    public void CheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo sigInfo) {
        String code = sPictureCodes.get(uin);
        int ret = code == null ? 1 : !code.equals(new String(userInput)) ? newPicture(uin) : succeed(uin);
        mHandler.post(() -> mListener.OnCheckPictureAndGetSt(uin, userInput, sigInfo, ret,
                new ErrMsg(ret == 0 ? "" : ret == 2 ? "验证码错误" : "没有待验证的验证码")));
    }

    public void GetBasicUserInfo(String uin, WloginSimpleInfo info) {
        info._uin = Long.parseLong(uin);
    }

    public Ticket GetLocalTicket(String uin, long appid, int sigType) {
        return sTickets.get(uin);
    }

    private static int succeed(String uin) {
        sPictureCodes.remove(uin);
        Ticket ticket = new Ticket();
        ticket._sig = UUID.randomUUID().toString().getBytes();
        sTickets.put(uin, ticket);
        return 0;
    }

    private static int newPicture(String uin) {
        // The check code is four digits from 1000 to 9999. GetPictureData hands back this text's
        // bytes rather than the picture image the real SDK gives.
        sPictureCodes.put(uin, String.valueOf(1000 + new Random().nextInt(9000)));
        return 2;
    }
}
