package rsd.auth.entity;

import java.util.List;

/**
 * Body of POST /web/alerts/update_repeat: alarm alert_id becomes a repeating alarm; the fields as
 * in AddRepeatClockRequest.
 */
public class UpdateRepeatClockRequest {
    public String alert_id;
    public String device_id;
    public String content;
    public String time;
    public String repeat_type;
    public Integer repeat_date_number;
    public String repeat_date;
    public List<Integer> repeat_weekdays;

    @Override
    public String toString() {
        return "UpdateRepeatClockRequest{" +
                "alert_id='" + alert_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", repeat_type='" + repeat_type + '\'' +
                ", repeat_date_number=" + repeat_date_number +
                ", repeat_date='" + repeat_date + '\'' +
                ", repeat_weekdays=" + repeat_weekdays +
                '}';
    }
}
