/*
 * Response with a virtualId; the three-argument constructor passes code and msg to BaseResponse,
 * then sets virtualId.
 */
package com.brarevo.http.entity;

public class DelVirtualDevResponse extends BaseResponse {
	public DelVirtualDevResponse(String code,String msg,String virtualId){
		super(code, msg);
		this.virtualId=virtualId;
	}
	public DelVirtualDevResponse(){}
	public String virtualId;
}
