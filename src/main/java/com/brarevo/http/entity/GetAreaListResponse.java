/*
 * Response listing areas. Each row has ids, an area name, an ico value, extra text and update_by.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetAreaListResponse extends BaseResponse{

    public List<Result> resultlist;

    /**
     * An inner, non-static class with no toString, so rows print in the default object form.
     */
    public class Result {
        public int id;
        public int uid;
        public String area;
        public String ext;
        public String ico;
        public int update_by;
    }

    @Override
    public String toString() {
        // Prints only resultlist, leaving out code and msg.
        return "GetAreaListResponse{" +
                "resultlist=" + resultlist +
                '}';
    }
}
