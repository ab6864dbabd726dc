/*
 * Response whose BaseResponse code is tested by two checks. isExist is true only for code 7206,
 * and unExist only for 7205.
 */
package com.brarevo.http.entity;

public class SecondExistResponse extends BaseResponse {

    public static final String RESUT_SC_EXIST = "7206";

    public static final String RESUT_SC_UNEXIST = "7205";


    public String passtype;

    public boolean isExist() {
        return RESUT_SC_EXIST.equals(super.code);
    }

    /**
     * The two checks are not complements: any other code, null included, makes both return false.
     */
    public boolean unExist() {
        return RESUT_SC_UNEXIST.equals(super.code);
    }

    @Override
    public String toString() {
        return "SecondExistResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }
}
