/*
 * Describes one stream's display and control settings: title, type, id, name, unit label and icon,
 * plus a keytype and a keyvalue map from string keys to string values. keys and values also arrive
 * as separate plain strings, and control as one more string.
 */
package com.brarevo.http.entity;

import java.util.Map;

public class GetStreamResponse extends BaseResponse {

    public Result result;

    /**
     * Only result is printed, not the inherited code and msg.
     */
    @Override
    public String toString() {
        return "GetStreamResponse{" +
                "result=" + result +
                '}';
    }

    public static class Result {
        public String title;
        public String streamtype;
        public String streamid;
        public String streamname;
        public String unitname;
        public String uniticon;
        public String keytype;
        /**
         * Each key and value of this map is typed as a String, so whatever maps the body into it
         * must supply both as text.
         */
        public Map<String, String> keyvalue;
        public String control;
        public String keys;
        public String values;

        @Override
        public String toString() {
            return "ShareItem{" +
                    "title='" + title + '\'' +
                    ", streamtype='" + streamtype + '\'' +
                    ", streamid='" + streamid + '\'' +
                    ", streamname='" + streamname + '\'' +
                    ", unitname='" + unitname + '\'' +
                    ", uniticon='" + uniticon + '\'' +
                    ", keytype='" + keytype + '\'' +
                    ", keyvalue=" + keyvalue +
                    ", control='" + control + '\'' +
                    ", keys='" + keys + '\'' +
                    ", values='" + values + '\'' +
                    '}';
        }
    }
}
