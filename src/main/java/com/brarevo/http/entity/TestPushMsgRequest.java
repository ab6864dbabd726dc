package com.brarevo.http.entity;

public class TestPushMsgRequest {

    /**
     * username	String	N	用户登录名
     * deviceid	String	唯一	deviceid或 sn
     * content	String	Y	通知内容
     * timestamp	String	Y	时间戳
     * snid	String	Y
     * sign	String	Y	MD5 (username+ sn/device+content+timestamp+snid)
     */

    public String username;
    public String deviceid;
    public String content;
    public String timestamp;
    public String snid;
    public String sign;

    /**
     * sign is taken as given, not computed here. Build it from username, deviceid, content,
     * timestamp and snid, in that order.
     */
    public TestPushMsgRequest(String username, String deviceid, String content, String timestamp, String snid, String sign) {
        this.username = username;
        this.deviceid = deviceid;
        this.content = content;
        this.timestamp = timestamp;
        this.snid = snid;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "TestPushMsgRequest{" +
                "username='" + username + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", content='" + content + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", snid='" + snid + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
