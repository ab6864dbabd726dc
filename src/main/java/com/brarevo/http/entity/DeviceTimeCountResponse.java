package com.brarevo.http.entity;

/**
 * state is compared as the text "1" or "2", unlike the int states in the requests.
 */
public class DeviceTimeCountResponse extends BaseResponse {
    public static final String STATE_START = "1";
    public static final String STATE_STOP = "2";

    // exist : "1",state:"1",total:"2",feed_id:"898439034"
    //关 2  开 1
    public String state;
    //是否存在
    public String exist;
    //返回 定时任务总数
    public long total;
    //feed id
    public long feed_id;
}
