/*
 * Response status holder; isSuccess() is true only for code 200, so an unset code, which stays 0,
 * reads as failure.
 */
package rsd.brivovik.entity;

public class BaseResponse {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
