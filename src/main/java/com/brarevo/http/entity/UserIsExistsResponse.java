/*
 * Reads the string exists flag, compared without case, as two separate booleans.
 */
package com.brarevo.http.entity;

public class UserIsExistsResponse extends BaseResponse {
    public String exists;

    public boolean isExist() {
        return "true".equalsIgnoreCase(exists);
    }

    /**
     * Null or any text other than true or false makes both this and isExist return false.
     */
    public boolean unExist() {
        return "false".equalsIgnoreCase(exists);
    }

    @Override
    public String toString() {
        return "UserIsExistsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", exists='" + exists + '\'' +
                '}';
    }
}
