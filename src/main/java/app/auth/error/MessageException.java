/*
 * Exception that carries only a caller-supplied message string.
 */
package app.auth.error;

public class MessageException extends Exception {

    public MessageException(String msg) {
        super(msg);
    }
}
