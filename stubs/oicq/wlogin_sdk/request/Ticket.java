/* Stand-in for the QQ sign-in SDK: a stored login ticket. */
package oicq.wlogin_sdk.request;

public class Ticket {
    public byte[] _sig;
}
