/*
 * Request for software version data. It carries a list of feed ids, and the constructor seeds that
 * list with one entry.
 */
package com.brarevo.http.entity;

import java.util.ArrayList;
import java.util.List;

//软件版本查询
public class DeviceSoftversionQueryRequest {

    //设备集合
    List<Long> feedids = new ArrayList<>();

    public DeviceSoftversionQueryRequest(long feedId) {
        // The list starts empty at field setup, so after construction it holds exactly this one
        // id.
        this.feedids.add(feedId);
    }

    @Override
    public String toString() {
        return "DeviceSoftversionQueryRequest{" +
                "feedids=" + feedids +
                '}';
    }
}
