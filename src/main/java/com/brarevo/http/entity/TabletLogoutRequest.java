/*
 * Request body holding a single token string, stored by the constructor as given and printed by
 * toString.
 */
package com.brarevo.http.entity;

public class TabletLogoutRequest {

    /**
     * token	是	32位token值
     */
    public String token;

    public TabletLogoutRequest(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TabletLogoutRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
