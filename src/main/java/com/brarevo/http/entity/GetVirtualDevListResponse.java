/*
 * Holds the virtual devices under a device as a list of VirtualDeviceInfo entries, beside the
 * inherited code and msg.
 */
package com.brarevo.http.entity;

import java.util.List;

public class GetVirtualDevListResponse extends BaseResponse {

    /**
     * resultlist : [{"id":"1234","deviceid":"1234","type":0,"name":"文字气泡名称","picurl":"文字气泡图标"}]
     */

    public List<VirtualDeviceInfo> resultlist;


}
