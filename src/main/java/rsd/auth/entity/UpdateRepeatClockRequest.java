/*
 * Adds alert_id to the repeating-alarm body; Gson serialises inherited fields too, so one flat
 * JSON object is sent.
 */
package rsd.auth.entity;

/**
 * Body of POST /web/alerts/update_repeat: alarm alert_id becomes a repeating alarm; the fields as
 * in AddRepeatClockRequest.
 */
public class UpdateRepeatClockRequest extends AddRepeatClockRequest {
    public String alert_id;

    @Override
    public String toString() {
        return "UpdateRepeatClockRequest{alert_id='" + alert_id + "', " + super.toString() + '}';
    }
}
