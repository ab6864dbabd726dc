/*
 * Request body of a token and an id, assigned directly to the fields.
 */
package com.brarevo.http.entity;

public class DelVirtualDevRequest {
	public String token;
	public String id;
	
}
