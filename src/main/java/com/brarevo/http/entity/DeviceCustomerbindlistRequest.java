/*
 * Request for the list of devices bound to a customer, carrying only the user's token.
 */
package com.brarevo.http.entity;

public class DeviceCustomerbindlistRequest {

    //token
    private String token;

    public DeviceCustomerbindlistRequest() {
    }

    /**
     * The only way to set the token, since the field is private and has no setter.
     */
    public DeviceCustomerbindlistRequest(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DeviceCustomerbindlistRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
