/*
 * Request body whose constructor stores all five arguments as given. category is expected to hold
 * a CATEGORY_ constant and bindFlag a BINDFLAG_ constant, but neither is checked.
 */
package com.brarevo.http.entity;

public class SetSpeechConfigRequest {
    /**
     * These values are strings, not ints, so they go out as JSON strings.
     */
    public static final String CATEGORY_DEVICE = "1";
    public static final String CATEGORY_SCENE = "2";

    public static final String BINDFLAG_BIND = "1";
    public static final String BINDFLAG_DELETE = "2";

    public String token;
    public String category;
    public String deviceid;
    public String sceneid;
    public String bindFlag;

    public SetSpeechConfigRequest(String token, String category, String deviceid, String sceneid, String bindFlag) {
        this.token = token;
        this.category = category;
        this.deviceid = deviceid;
        this.sceneid = sceneid;
        this.bindFlag = bindFlag;
    }

    @Override
    public String toString() {
        return "SetSpeechConfigRequest{" +
                "token='" + token + '\'' +
                ", category='" + category + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", sceneid='" + sceneid + '\'' +
                ", bindFlag='" + bindFlag + '\'' +
                '}';
    }
}
