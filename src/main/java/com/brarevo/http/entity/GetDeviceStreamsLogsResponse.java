/*
 * Holds one page of stream log entries as a list of Resultlist rows, each a set of short-keyed
 * strings plus a collection name.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetDeviceStreamsLogsResponse extends BaseResponse{

    public List<Resultlist> resultlist;

    /**
     * Only the list is printed here, not the inherited code and msg.
     */
    @Override
    public String toString() {
        return "GetDeviceStreamsLogsResponse{" +
                "resultlist=" + resultlist +
                '}';
    }

    /**
     * Resultlist is an inner, non-static class, so building one by hand needs an enclosing
     * GetDeviceStreamsLogsResponse instance.
     */
    public class Resultlist{
        public String _d;
        public String f_i;
        public String t;
        public String c;
        public String collectionName;

        @Override
        public String toString() {
            return "Resultlist{" +
                    "_d='" + _d + '\'' +
                    ", f_i='" + f_i + '\'' +
                    ", t='" + t + '\'' +
                    ", c='" + c + '\'' +
                    ", collectionName='" + collectionName + '\'' +
                    '}';
        }
    }
}
