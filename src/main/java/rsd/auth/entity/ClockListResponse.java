/*
 * Gson model of the alarm list; each Alert holds the fields of both one-time and repeating alarms,
 * read according to repeat_type.
 */
package rsd.auth.entity;

import java.util.List;

/**
 * Answer of GET /web/alerts/: the alarms of every device of the user.
 */
public class ClockListResponse {
    /**
     * Null if the answer has no alerts key.
     */
    public List<Alert> alerts;

    /**
     * One alarm, also the answer of GET /web/alerts/{id}. timestamp (seconds) is set for
     * repeat_type NONE; the repeating types carry time "HH:mm" and, by type, repeat_date_number
     * (MONTHLY), repeat_date "MM-dd" (YEARLY) or repeat_weekdays 1..7 (WEEKLY).
     */
    public static class Alert {
        public String id;
        public String device_id;
        public String content;
        public String description;
        public String repeat_type;
        /**
         * Primitive, so a repeating alarm without a timestamp reads as 0.
         */
        public int timestamp;
        public String time;
        /**
         * Likewise 0 for every type but MONTHLY.
         */
        public int repeat_date_number;
        public String repeat_date;
        /**
         * Null when the answer omits it, as for alarms that are not weekly.
         */
        public List<Integer> repeat_weekdays;

        @Override
        public String toString() {
            return "Alert{" +
                    "id='" + id + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", content='" + content + '\'' +
                    ", description='" + description + '\'' +
                    ", repeat_type='" + repeat_type + '\'' +
                    ", timestamp=" + timestamp +
                    ", time='" + time + '\'' +
                    ", repeat_date_number=" + repeat_date_number +
                    ", repeat_date='" + repeat_date + '\'' +
                    ", repeat_weekdays=" + repeat_weekdays +
                    '}';
        }
    }

    /**
     * Lists every alert through Alert.toString, for the log.
     */
    @Override
    public String toString() {
        return "ClockListResponse{" +
                "alerts=" + alerts +
                '}';
    }
}
