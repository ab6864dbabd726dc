/*
 * Plain body of public String fields, token first, with no constructor beyond the default, so
 * callers fill each field directly.
 */
package com.brarevo.http.entity;

public class AddVirtualDevRequest {
	public String token;
	public String id;
	public String devicetype;
	public String name;
	public String deviceid;
	public String modelno;
	public String brand;
	public String sortno;
	public String remark;
	public String ext1;
	public String ext2;
	public String codetype;
	public String codeid;

}
