/*
 * Request that changes stream ordering for a feed. The given map is stored already converted to a
 * JSON string in namesorders.
 */
package com.brarevo.http.entity;

import java.util.Map;

//流排序修改
public class DeviceStreamUpdateRequest {

    //设备ID
    public long feedid;

    //json
    public String namesorders;

    /**
     * This and the next constructor take the same kind of map with different key types. Because
     * Map<Integer,String> and Map<String,String> erase to the same type, only the swapped
     * parameter order lets both overloads exist.
     */
    public DeviceStreamUpdateRequest(long feedid, Map<Integer, String> namesMap) {
        this.feedid = feedid;
        // A null map becomes an empty string, never null.
        this.namesorders = namesMap == null ? "" : GsonUtils.parseObjectToJsonString(namesMap);
    }

    public DeviceStreamUpdateRequest(Map<String, String> namesMap,long feedid) {
        this.feedid = feedid;
        this.namesorders = namesMap == null ? "" : GsonUtils.parseObjectToJsonString(namesMap);
    }

    @Override
    public String toString() {
        return "DeviceStreamUpdateRequest{" +
                "feedid=" + feedid +
                ", namesorders='" + namesorders + '\'' +
                '}';
    }
}
