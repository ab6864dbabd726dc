/*
 * Response listing a feed's timed tasks. The server sends each task's streams as a JSON array
 * wrapped in a string, so a second pass is needed: after the outer reply is read, calling
 * secondParse on the response walks every task and turns that string into streamList. Until that
 * call, streamList is null and only the raw text is available.
 */
package com.brarevo.http.entity;

import android.text.TextUtils;

import java.util.List;

public class DeviceTimeGetResponse extends BaseResponse {

    //    {"resultlist": [
//        {"streams": "[{\"value\":\"1\",\"stream_id\":\"JA\"},{\"value\":\"1\",\"stream_id\":\"KM\"}]",
//                "synchronState": 0,"type": "1","expression": "10 18 17 ? * 7","id": 362,"state": 1,"feed_id": 1516322153
//    }
//]}
    public List<Result> resultlist;

    public static class Result {
        /**
         * Raw JSON array text, for example [{"value":"1","stream_id":"JA"}], still encoded as a
         * string.
         */
        public String streams;
        /**
         * Filled only by secondParse, and only when streams is non-empty.
         */
        public List<Stream> streamList;
        public int synchronState;
        public int type;
        /**
         * Cron-style schedule, for example "10 18 17 ? * 7".
         */
        public String expression;
        public int id;
        public int state;
        public long feed_id;


        public void secondParse() {
            // A null or empty streams string leaves streamList as it was.
            if (TextUtils.isEmpty(streams))
                return;
            // Parses the array text into Stream objects through GsonUtils.
            streamList = GsonUtils.parseJsonArray(Stream.class, streams);
        }

        @Override
        public String toString() {
            return "Result{" +
                    "id=" + id +
                    ", feed_id=" + feed_id +
                    ", type=" + type +
                    ", state=" + state +
                    ", synchronState=" + synchronState +
                    ", expression='" + expression + '\'' +
                    ", streams='" + streams + '\'' +
                    ", streamList=" + streamList +
                    '}';
        }
    }

    /**
     * One parsed stream setting: which stream to set and to what value.
     */
    public static class Stream {
        //流id
        public String stream_id;
        //流值
        public String value;

        @Override
        public String toString() {
            return "Stream{" +
                    "stream_id='" + stream_id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    public void secondParse() {
        // Nothing to do when the list is null or empty.
        if (resultlist == null || resultlist.isEmpty())
            return;

        for (Result item : resultlist) {
            // Null entries are skipped, so one missing row does not stop the rest from being
            // parsed.
            if (item == null)
                continue;

            item.secondParse();
        }
    }

    @Override
    public String toString() {
        return "DeviceTimeGetResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }


}
