/*
 * Request that deletes timed tasks on a feed. The server receives the ids as a list even when the
 * constructor is given a single id.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeviceTimeDelRequest {
    //feed id
    public long feed_id;
    //要删除的定时任务ID
    public List<Integer> ids;

    public DeviceTimeDelRequest(long feed_id, int id) {
        this.feed_id = feed_id;
        // Wraps the single id through ListBuilder, so that ids is sent as a list.
        this.ids = new ListBuilder<Integer>().add(id).build();
    }

    @Override
    public String toString() {
        return "DeviceTimeDelRequest{" +
                "feed_id=" + feed_id +
                ", ids=" + ids +
                '}';
    }
}
