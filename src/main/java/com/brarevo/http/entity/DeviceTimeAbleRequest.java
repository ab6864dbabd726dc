/*
 * Request that switches timed tasks on or off for one feed. It sends a state and the list of task
 * ids it applies to.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceTimeAbleRequest {
    /**
     * Values for state: STATE_START (1) turns the listed tasks on and STATE_STOP (2) turns them
     * off.
     */
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;

    //开关指令 1:开 2:关
    public int state;
    //定时任务ID  Integer
    //数组 串联
    public List<Integer> ids;
    //FEED ID
    public long feed_id;

    /**
     * The class has no constructor that takes arguments, so state, ids and feed_id are assigned
     * directly.
     */
    @Override
    public String toString() {
        return "DeviceTimeAbleRequest{" +
                "feed_id=" + feed_id +
                ", ids=" + ids +
                ", state=" + state +
                '}';
    }
}
