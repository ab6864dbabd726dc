/*
 * Response giving one device's current state. result holds the feed and device ids, an online flag
 * and a list of Streams, each holding one stream's current value, its stream id and an at value.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceGetRseponse extends BaseResponse{

    public Result result;

    @Override
    public String toString() {
        // Prints only result, so code and msg from the base class do not show in the log.
        return "DeviceGetRseponse{" +
                "result=" + result +
                '}';
    }

    public static class Result{
        public String _d;
        /**
         * feed_id is an int here but a String in Streams, so comparing the two needs a conversion.
         */
        public int feed_id;
        public String device_id;
        public List<Streams> streams;
        /**
         * Online state is an int, not a boolean.
         */
        public int online;

        @Override
        public String toString() {
            return "Result{" +
                    "_d='" + _d + '\'' +
                    ", feed_id=" + feed_id +
                    ", device_id='" + device_id + '\'' +
                    ", streams=" + streams +
                    ", online=" + online +
                    '}';
        }

        /**
         * One stream's reported state. Every field, including feed_id, is held as text.
         */
        public static class Streams {
            public String at;
            /**
             * The value is kept as text, so callers parse it according to what the stream carries.
             */
            public String current_value;
            public String stream_id;
            public String feed_id;

            @Override
            public String toString() {
                return "Streams{" +
                        "at='" + at + '\'' +
                        ", current_value='" + current_value + '\'' +
                        ", stream_id='" + stream_id + '\'' +
                        ", feed_id='" + feed_id + '\'' +
                        '}';
            }
        }
    }


}
