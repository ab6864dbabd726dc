/*
 * Control request body carrying a device id and switch value; @SerializedName sends switch1 under
 * the JSON key "switch", which is a Java keyword.
 */
package rsd.brivovik.entity;

import com.google.gson.annotations.SerializedName;

public class ControlRequest {
    public String type = "control";
    public String deviceId;
    @SerializedName("switch")
    public int switch1;

    public ControlRequest(String deviceId, int switch1) {
        this.deviceId = deviceId;
        this.switch1 = switch1;
    }
}
