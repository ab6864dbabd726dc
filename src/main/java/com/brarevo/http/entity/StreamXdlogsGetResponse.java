/*
 * Response listing log records whose v field holds JSON text. getDialogueInfo parses that text
 * into a DialogueInfo with operation, service and content.
 */
package com.brarevo.http.entity;

import java.util.List;

public class StreamXdlogsGetResponse extends BaseResponse {

    /**
     * These are values for DialogueInfo.operation, as its sample shows; nothing in this class
     * compares against them.
     */
    public static final String OPERATION_Q = "Q";
    public static final String OPERATION_A = "A";

    public List<Result> resultlist;

    @Override
    public String toString() {
        return "StreamXdlogsGetResponse{" +
                "resultlist=" + resultlist +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class Result {
        public String _d;
        public String f;
        public int type;
        /**
         * JSON text of a {@link DialogueInfo}
         */
        public String v;

        /**
         * Parses v again on each call and caches nothing in the Result. The outcome for a null or
         * malformed v rests on GsonUtils.parseJson.
         */
        public DialogueInfo getDialogueInfo(){
            return GsonUtils.parseJson(v, DialogueInfo.class);
        }
    }

    public static class DialogueInfo {

        /**
         * operation : Q or A
         * service : moreinfo
         * content : 香港今天天气
         */

        public String operation;
        public String service;
        public String content;
    }
}
