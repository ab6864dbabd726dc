/*
 * Response with BaseResponse's code and msg plus resultlist of Result rows. Each row is a flat set
 * of eleven string fields, from brand to scene. These are the same keys as
 * SpeechConfigResponse.Resultlist, but held in public fields instead of annotated private ones.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SpeechConfigQueryResponse extends BaseResponse {

    public List<Result> resultlist;

    /**
     * resultlist prints through List.toString, which calls each Result.toString, so one line holds
     * every row.
     */
    @Override
    public String toString() {
        return "SpeechConfigQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    /**
     * Every field is a String that stays null when not set. toString prints such a field as the
     * text null inside quotes.
     */
    public static class Result {

        /**
         * brand :
         * color :
         * location :
         * type :
         * description :
         * model :
         * feature :
         * did :
         * device :
         * alias :
         * scene :
         */

        public String brand;
        public String color;
        public String location;
        public String type;
        public String description;
        public String model;
        public String feature;
        public String did;
        public String device;
        public String alias;
        public String scene;

        @Override
        public String toString() {
            return "Result{" +
                    "brand='" + brand + '\'' +
                    ", color='" + color + '\'' +
                    ", location='" + location + '\'' +
                    ", type='" + type + '\'' +
                    ", description='" + description + '\'' +
                    ", model='" + model + '\'' +
                    ", feature='" + feature + '\'' +
                    ", did='" + did + '\'' +
                    ", device='" + device + '\'' +
                    ", alias='" + alias + '\'' +
                    ", scene='" + scene + '\'' +
                    '}';
        }
    }
}
