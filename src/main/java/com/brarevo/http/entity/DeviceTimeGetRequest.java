/*
 * Request listing all timed tasks of one feed, always with task type 1.
 */
package com.brarevo.http.entity;

//定时任务查询下某个设备的所有定时任务
public class DeviceTimeGetRequest {

    //feed id
    public long feed_id;
    //任务类型，固定为 1
    public int type;

    public DeviceTimeGetRequest(long feed_id) {
        this.feed_id = feed_id;
        // type is fixed at 1, the only value this query takes according to the field note.
        this.type = 1;
    }

    @Override
    public String toString() {
        // Logs under the label GetDeviceStreamRequest.
        return "GetDeviceStreamRequest{" +
                "feed_id=" + feed_id +
                ", type=" + type +
                '}';
    }

}
