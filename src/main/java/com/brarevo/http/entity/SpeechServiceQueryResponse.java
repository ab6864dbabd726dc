/*
 * Response with BaseResponse's code and msg plus resultlist of Result entries. Each entry pairs an
 * id with rsddevice and linkspeechdevice strings.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SpeechServiceQueryResponse extends BaseResponse {

    public List<Result> resultlist;

    @Override
    public String toString() {
        return "SpeechServiceQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    /**
     * All three fields are strings that stay null unless set; toString quotes each value.
     */
    public static class Result {

        public String id;
        public String rsddevice;
        public String linkspeechdevice;

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", rsddevice='" + rsddevice + '\'' +
                    ", linkspeechdevice='" + linkspeechdevice + '\'' +
                    '}';
        }
    }
}
