/*
 * A plain Gson-serialised body with public fields; toString only lists them for the log.
 */
package rsd.auth.entity;

import java.util.List;

/**
 * Body of POST /web/alerts/repeat: a repeating alarm at time "HH:mm"; the field that repeat_type
 * needs is set, the others stay null and are not sent.
 */
public class AddRepeatClockRequest {
    public String device_id;
    public String content;
    /**
     * Time of day as HH:mm, for example 07:30.
     */
    public String time;
    public String repeat_type;
    /**
     * Boxed so that it can stay null and be omitted for types other than MONTHLY.
     */
    public Integer repeat_date_number;
    public String repeat_date;
    /**
     * Weekdays as numbers, left null unless the repeat is weekly.
     */
    public List<Integer> repeat_weekdays;

    @Override
    public String toString() {
        return "AddRepeatClockRequest{" +
                "device_id='" + device_id + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", repeat_type='" + repeat_type + '\'' +
                ", repeat_date_number=" + repeat_date_number +
                ", repeat_date='" + repeat_date + '\'' +
                ", repeat_weekdays=" + repeat_weekdays +
                '}';
    }
}
