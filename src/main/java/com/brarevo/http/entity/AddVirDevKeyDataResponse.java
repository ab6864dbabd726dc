/*
 * Response whose JSON "result" value Gson maps onto keyDataId through the SerializedName
 * annotation.
 */
package com.brarevo.http.entity;

import com.google.gson.annotations.SerializedName;

public class AddVirDevKeyDataResponse extends BaseResponse {
	// 键值ID
	@SerializedName("result")
	public String keyDataId;
	
}
