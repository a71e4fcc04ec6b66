/* Stand-in for the QQ sign-in SDK: a request's signature info. */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
    public String uin;
}
