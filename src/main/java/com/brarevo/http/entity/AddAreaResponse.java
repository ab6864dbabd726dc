/*
 * Response carrying an int id, plus a check that is true only when code is exactly "4000".
 */
package com.brarevo.http.entity;

public class AddAreaResponse extends BaseResponse {

    public int id;

    public boolean hasSameEmptyZone() {
        return "4000".equals(code);
    }

    @Override
    public String toString() {
        return "AddAreaResponse{" +
                "id=" + id +
                '}';
    }
}
