package rsd.auth.entity;

/**
 * Body of POST /web/alerts/update_single: alarm alert_id becomes a one-time alarm at timestamp
 * (seconds).
 */
public class UpdateSingleClockRequest {
    public String alert_id;
    public String device_id;
    public String content;
    public Integer timestamp;

    @Override
    public String toString() {
        return "UpdateSingleClockRequest{" +
                "alert_id='" + alert_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
