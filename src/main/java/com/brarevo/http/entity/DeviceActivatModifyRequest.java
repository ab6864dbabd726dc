/*
 * Request body with a token, a device id, a username and a password, plus three ext strings that
 * neither constructor sets.
 */
package com.brarevo.http.entity;

public class DeviceActivatModifyRequest {
	public String token;
	// 设备ID
	public String deviceid;
	// 设备用户名
	public String directuser;
	// 设备密码
	public String directpwd;
	public String ext1;
	public String ext2;
	public String ext3;
	
	public DeviceActivatModifyRequest() {};
	
	/**
	 * Parameters come as token, deviceid, directuser, directpwd, whatever the order of the
	 * assignments.
	 */
	public DeviceActivatModifyRequest(String token, String deviceid, String directuser, String directpwd) {
		this.directpwd = directpwd;
		this.directuser = directuser;
		this.deviceid = deviceid;
		this.token = token;
	}
	
	
}
