/*
 * Extends BaseResponse with resultlist, a list of Result records that each hold ico, ext and area
 * strings plus the int fields id, uid and update_by.
 */
package com.brarevo.http.entity;

import java.util.List;

public class AddAreaListResponse extends BaseResponse {
    public List<Result> resultlist;

    public class Result {
        public String ico;
        public String ext;
        public int id;
        public String area;
        public int uid;
        public int update_by;
    }
}
