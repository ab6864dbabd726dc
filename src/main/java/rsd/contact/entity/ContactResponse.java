/*
 * Unlike BaseResponse, success here is code 0; tokenInValid() matches only code 11190, and other
 * codes satisfy neither check.
 */
package rsd.contact.entity;

public class ContactResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean tokenInValid() {
        return code == 11190;
    }
}
