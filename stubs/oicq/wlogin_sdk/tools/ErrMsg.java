/* Stand-in for the QQ sign-in SDK: the message that comes with an answer. */
package oicq.wlogin_sdk.tools;

public class ErrMsg extends Exception {
    public ErrMsg(String message) {
        super(message);
    }
}
