/*
 * Holds the current reading of several streams as a list of Result entries, each pairing a stream
 * id and its current value with a feed id and an at string.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetDeviceStreamsResponse extends BaseResponse {
    public List<Result> resultlist;

    /**
     * Unlike the logs response, this text includes the inherited code and msg ahead of the list.
     */
    @Override
    public String toString() {
        return "GetDeviceStreamsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    public static class Result {
        public String at;
        public String current_value;
        public String stream_id;
        public long feed_id;

        @Override
        public String toString() {
            return "Result{" +
                    "at='" + at + '\'' +
                    ", current_value='" + current_value + '\'' +
                    ", stream_id='" + stream_id + '\'' +
                    ", feed_id=" + feed_id +
                    '}';
        }
    }
}
