/* QQ sign-in SDK stand-in: basic account info. */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
}
