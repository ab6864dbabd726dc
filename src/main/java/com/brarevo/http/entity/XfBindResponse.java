/*
 * Response extending BaseResponse with a Result holding phone and customer_id.
 */
package com.brarevo.http.entity;

public class XfBindResponse extends BaseResponse{
    public static class Result{
        public String phone;
        public int customer_id;
    }

    public Result result;
}
