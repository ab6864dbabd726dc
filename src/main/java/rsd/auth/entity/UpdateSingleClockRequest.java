/*
 * Adds alert_id to the one-time alarm body; the inherited fields go into the same flat JSON
 * object.
 */
package rsd.auth.entity;

/**
 * Body of POST /web/alerts/update_single: alarm alert_id becomes a one-time alarm at timestamp
 * (seconds); the fields as in AddSingleClockRequest.
 */
public class UpdateSingleClockRequest extends AddSingleClockRequest {
    public String alert_id;

    @Override
    public String toString() {
        return "UpdateSingleClockRequest{alert_id='" + alert_id + "', " + super.toString() + '}';
    }
}
