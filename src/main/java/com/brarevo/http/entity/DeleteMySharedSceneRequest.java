/*
 * Request body pairing one sceneId with a list of customerIds.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeleteMySharedSceneRequest {
    public String sceneId;

    public List<String> customerIds;
}
