/* Stand-in for the QQ sign-in SDK: an account's basic info. */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
}
