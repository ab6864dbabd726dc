/*
 * Request body holding one id string, set through the public field and printed by toString.
 */
package com.brarevo.http.entity;

public class SpeechDeviceKeyDelRequest {

    /**
     * id	String	yes
     */

    public String id;

    @Override
    public String toString() {
        return "SpeechDeviceKeyDelRequest{" +
                "id='" + id + '\'' +
                '}';
    }
}
