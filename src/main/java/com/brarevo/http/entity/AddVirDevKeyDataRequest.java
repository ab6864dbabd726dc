/*
 * Plain request body whose token, ids, key and command fields are assigned directly; keyIndex is
 * an int while cmdindex is a String.
 */
package com.brarevo.http.entity;

public class AddVirDevKeyDataRequest {
	public String token;
	public String id;
	public String vrdeviceid;
	public String keyname;
	public String keytype;
	public String cmddata;
	public String cmdindex;
	public int keyIndex;
	
}
