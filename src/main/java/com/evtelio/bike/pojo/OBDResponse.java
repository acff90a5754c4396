/*
 * Holds a status code plus two lists: obd entries as string-to-string maps and snag entries as
 * strings. The accessors use the names getObdList and getSnagList and return the stored lists.
 */
package com.evtelio.bike.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OBDResponse implements Serializable{
	
	private int code;
	private List<HashMap<String, String>> obd;
	private List<String> snag;
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public List<HashMap<String, String>> getObdList() {
		return obd;
	}
	
	public void setObdList(List<HashMap<String, String>> obd) {
		this.obd = obd;
	}
	
	public List<String> getSnagList() {
		return snag;
	}
	
	public void setSnagList(List<String> snag) {
		this.snag = snag;
	}	
}
