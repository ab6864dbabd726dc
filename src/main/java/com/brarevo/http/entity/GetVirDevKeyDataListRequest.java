package com.brarevo.http.entity;

// 获取红外设备按键Request
public class GetVirDevKeyDataListRequest {
    // token: 令牌
    // vrdeviceid: 红外设备id
    public String token;
    /**
     * No constructor, so token and vrdeviceid stay null until assigned.
     */
    public String vrdeviceid;
}
