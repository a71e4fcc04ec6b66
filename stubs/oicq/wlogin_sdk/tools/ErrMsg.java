/* QQ sign-in SDK stand-in: an answer's message. */
package oicq.wlogin_sdk.tools;

public class ErrMsg extends Exception {
    public ErrMsg(String message) {
        super(message);
    }
}
