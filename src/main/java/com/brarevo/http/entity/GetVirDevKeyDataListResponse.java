package com.brarevo.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 获取红外设备按键Response
public class GetVirDevKeyDataListResponse extends BaseResponse{

    // 红外设备按键数据列表
    @SerializedName(value = "resultlist")
    public List<IrcDeviceKeyInfo> keyDataList;
}
