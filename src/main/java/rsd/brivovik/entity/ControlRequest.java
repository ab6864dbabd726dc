package rsd.brivovik.entity;

import b.d.a.a.c_2;

public class ControlRequest {
    public String type = "control";
    public String deviceId;
    /**
     * switch is a Java keyword, so the field is named switch1; the annotation carries the word
     * switch.
     */
    @c_2("switch")
    public int switch1;

    public ControlRequest(String deviceId, int switch1) {
        this.deviceId = deviceId;
        this.switch1 = switch1;
    }
}
