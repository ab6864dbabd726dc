/*
 * Models a device's stream reply: the inherited code and msg, plus one Result naming a feed and
 * device, an online flag and a list of Stream readings. Each Stream carries a stream id, its
 * current value and an at string. The public field names, with their underscores, are the keys a
 * reflective JSON mapper such as the Gson in GsonUtils would read and write, so renaming one
 * changes the wire format.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetDeviceStreamResponse extends BaseResponse {
    public Result result;

    @Override
    public String toString() {
        return "GetDeviceStreamResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class Result {
        public long feed_id;
        public String device_id;
        public String _d;
        public List<Stream> streams;
        public int online;
        /**
         * Only an online value of exactly 1 counts as online; 0, 2 or a missing field (which
         * leaves the int at its default 0) all give false.
         */
        public boolean isOnline(){
            return online==1;
        }
        /**
         * online is left out of this text, so a logged Result does not show whether the device was
         * online.
         */
        @Override
        public String toString() {
            return "ShareItem{" +
                    "feed_id=" + feed_id +
                    ", device_id='" + device_id + '\'' +
                    ", _d='" + _d + '\'' +
                    ", streams=" + streams +
                    '}';
        }
    }

    public static class Stream {
        public String at;
        public String current_value;
        public String stream_id;

        @Override
        public String toString() {
            return "Stream{" +
                    "at='" + at + '\'' +
                    ", current_value='" + current_value + '\'' +
                    ", stream_id='" + stream_id + '\'' +
                    '}';
        }
    }
}
