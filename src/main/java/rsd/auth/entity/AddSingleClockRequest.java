/*
 * Gson body for a one-time alarm; timestamp is boxed, so an unset value is omitted rather than
 * sent as 0.
 */
package rsd.auth.entity;

/**
 * Body of POST /web/alerts/single: a one-time alarm at timestamp (seconds).
 */
public class AddSingleClockRequest {
    public String device_id;
    public String content;
    public Integer timestamp;

    @Override
    public String toString() {
        return "AddSingleClockRequest{" +
                "device_id='" + device_id + '\'' +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
