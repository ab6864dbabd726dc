/*
 * Response whose JSON "id" value Gson maps onto virtualDevId through SerializedName.
 */
package com.brarevo.http.entity;

import com.google.gson.annotations.SerializedName;

public class AddVirtualDevResponse extends BaseResponse {
	// 虚拟设备ID
	@SerializedName("id")
	public String virtualDevId;
	
}
