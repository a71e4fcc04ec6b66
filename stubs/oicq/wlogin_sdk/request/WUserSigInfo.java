/* QQ sign-in SDK stand-in: a signature. */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
    public String uin;
}
