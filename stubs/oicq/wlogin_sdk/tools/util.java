/* QQ sign-in SDK stand-in: helpers. */
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.Intent;

import oicq.wlogin_sdk.request.WtloginHelper;

public class util {
    /** True when an installed app, a QQ client, answers the login Intent. */
    public static boolean CheckMayFastLogin(Context ctx) {
        Intent intent = new WtloginHelper(ctx).PrepareQloginIntent(0, 1, "1");
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
