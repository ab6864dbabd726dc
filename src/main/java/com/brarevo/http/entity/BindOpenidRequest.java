/*
 * Request body pairing a token with an openid and a type, all three set by the constructor.
 */
package com.brarevo.http.entity;

public class BindOpenidRequest {
	public String token;
	public String openid;
	public String type;
	public BindOpenidRequest(String token,String openid,String type){
		this.token=token;
		this.openid=openid;
		this.type=type;
	}
}
