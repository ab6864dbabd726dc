package com.brarevo.http.entity;

/**
 * The empty constructor leaves all six fields null. The other one sets them in parameter order.
 */
public class XfBindRequest {
    public String feed_id;//设备的feed_id	string
    public String token;  //绑定临时码	string
    public String device_id;//	绑定设备编码	string
    public String access_key;//绑定设备 access key	string
    public String device_name;//绑定device name	string
    public String user_code;//绑定方userId	string

    public XfBindRequest() {

    }

    public XfBindRequest(String feed_id, String token, String device_id, String access_key, String device_name, String user_code) {
        this.feed_id = feed_id;
        this.token = token;
        this.device_id = device_id;
        this.access_key = access_key;
        this.device_name = device_name;
        this.user_code = user_code;
    }
}
