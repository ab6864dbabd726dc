/*
 * Request body of token, deviceid and uuid, set in that order by the three-argument constructor or
 * left null by the empty one; toString prints all three.
 */
package com.brarevo.http.entity;

public class DeviceAdminRequest {
	public String token;
	public String deviceid;
	public String uuid;
	public DeviceAdminRequest(){};
	public DeviceAdminRequest(String token,String deviceid,String uuid){
		this.token=token;
		this.deviceid=deviceid;
		this.uuid=uuid;
	}
	
	@Override
	public String toString() {
		return "DeviceAdminRequest{" +
				"token='" + token + '\'' +
				", deviceid='" + deviceid + '\'' +
				", uuid='" + uuid + '\'' +
				'}';
	}
}
