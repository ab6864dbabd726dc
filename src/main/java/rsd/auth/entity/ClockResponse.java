/*
 * Gson model for the result of an alarm change.
 */
package rsd.auth.entity;

/**
 * Answer of the alarm add, update and delete calls: a result code, 0 on success, and the message
 * the screens show.
 */
public class ClockResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        // Any non-zero code, positive or negative, counts as a failure.
        return code == 0;
    }

    @Override
    public String toString() {
        return "ClockResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
