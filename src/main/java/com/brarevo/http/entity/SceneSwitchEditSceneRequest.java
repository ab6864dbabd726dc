/*
 * Request body that sets one stream value of a device inside a scene. The constructor fills every
 * field except ext1 and ext2, which are left null. toString prints all nine fields.
 */
package com.brarevo.http.entity;

public class SceneSwitchEditSceneRequest {

    /**
     * {"id":"1","deviceId":"A09D91405C3A1F4CB3830B3AE58CEE98","streamId":"status","feedId":0,"status":1,"value":"11","ext1":"","ext2":""}
     */

    public String id;
    public String deviceId;
    public long feedId;
    public String sceneId;
    public String streamId;
    public String value;
    public int status;
    public String ext1;
    public String ext2;

    public SceneSwitchEditSceneRequest(String id, String deviceId, long feedId, String sceneId, String streamId, String value) {
        this.id = id;
        this.deviceId = deviceId;
        this.feedId = feedId;
        this.sceneId = sceneId;
        this.streamId = streamId;
        this.value = value;
        // status is fixed at 1 for every request built here. The constructor has no parameter for
        // it, so a caller that needs another value must assign the public field afterwards.
        this.status = 1;
    }

    @Override
    public String toString() {
        return "SceneSwitchEditSceneRequest{" +
                "id='" + id + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", feedId=" + feedId +
                ", sceneId='" + sceneId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", value='" + value + '\'' +
                ", status=" + status +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                '}';
    }
}
