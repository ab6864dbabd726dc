/*
 * Response with BaseResponse's code and msg plus one Result object holding id, tokenData and uid
 * strings.
 */
package com.brarevo.http.entity;

public class TertokenGResponse extends BaseResponse {


    /**
     * result : {"id":0,"tokenData":"","uid":""}
     */

    public Result result;

    @Override
    public String toString() {
        return "TertokenGResponse{" +
                "result=" + result +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * The sample above shows id as the number 0 while the field is a String. Each field stays null
     * when its key is missing.
     */
    public static class Result {
        /**
         * id : 0
         * tokenData :
         * uid :
         */

        public String id;
        public String tokenData;
        public String uid;

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", tokenData='" + tokenData + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
