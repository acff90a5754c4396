/*
 * Pairs a status code with a FenceInfo object, and both are stored and returned as given.
 */
package com.evtelio.bike.pojo;

import java.io.Serializable;

public class Fence implements Serializable{

	private int code;
	private FenceInfo fence;
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	public void setFence(FenceInfo fence) {
		this.fence = fence;
	}
	public FenceInfo getFence() {
		return fence;
	}
	
}
