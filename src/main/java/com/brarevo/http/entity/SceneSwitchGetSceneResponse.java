/*
 * Response with BaseResponse's code and msg plus resultlist. Each Result entry has the same nine
 * fields as SceneSwitchEditSceneRequest. toString prints the list through List.toString, which
 * calls each Result's own toString in turn.
 */
package com.brarevo.http.entity;

import java.util.List;

public class SceneSwitchGetSceneResponse extends BaseResponse {

    public List<Result> resultlist;

    @Override
    public String toString() {
        return "SceneSwitchGetSceneResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }

    /**
     * The sample above shows id as a JSON number while the field is a String, and feedId is held
     * as a long.
     */
    public static class Result {

        /**
         * {"id":1,"deviceId":"device1","feedId":0,"sceneId":"scene1","status":1,"value":"0","ext1":"","ext2":""}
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

        @Override
        public String toString() {
            return "Result{" +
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
}
