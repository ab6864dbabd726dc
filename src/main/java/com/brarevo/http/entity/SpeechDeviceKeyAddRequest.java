/*
 * Request body that stores a device id, a key alias and a stream id, and derives keyNum from the
 * stream id inside the constructor.
 */
package com.brarevo.http.entity;

public class SpeechDeviceKeyAddRequest {

    /**
     * object	type	required	notes
     * deviceId	String	yes	硬件设备id
     * keyAlias	String	yes	键的别名
     * keyNum	int	yes	键索引
     * keyStreamid	String	yes	streamid
     */

    public String deviceId;
    public String keyAlias;
    public int keyNum;
    public String keyStreamid;

    public SpeechDeviceKeyAddRequest(String deviceId, String keyAlias, String keyStreamid) {
        this.deviceId = deviceId;
        this.keyAlias = keyAlias;
        this.keyStreamid = keyStreamid;
        // Only power1 to power4 map to 1 to 4, so keyStreamid power3 gives keyNum 3. Any other
        // stream id, null included, leaves keyNum at its default 0.
        if ("power1".equals(keyStreamid)) {
            this.keyNum = 1;
        } else if ("power2".equals(keyStreamid)) {
            this.keyNum = 2;
        } else if ("power3".equals(keyStreamid)) {
            this.keyNum = 3;
        } else if ("power4".equals(keyStreamid)) {
            this.keyNum = 4;
        }
    }

    @Override
    public String toString() {
        return "SpeechDeviceKeyAddRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", keyAlias='" + keyAlias + '\'' +
                ", keyStreamid='" + keyStreamid + '\'' +
                ", keyNum=" + keyNum +
                '}';
    }
}
