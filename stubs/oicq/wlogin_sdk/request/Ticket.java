/* QQ sign-in SDK stand-in: a login ticket. */
package oicq.wlogin_sdk.request;

public class Ticket {
    public byte[] _sig;
}
