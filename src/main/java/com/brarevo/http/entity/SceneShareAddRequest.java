/*
 * Request body pairing several scene ids with one phone number; the list reference is stored as
 * passed, with no copy.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SceneShareAddRequest {

    public List<String> sceneIds;

    public String phone;

    public SceneShareAddRequest(List<String> sceneIds, String phone) {
        this.sceneIds = sceneIds;
        this.phone = phone;
    }
}
