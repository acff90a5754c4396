package com.evtelio.bike.pojo;

/**
 * The bike's current fault state: the snag bitmap string it reported and the error level derived
 * from it.
 */
public class OBD {

	private String su;
	private int error_level;

	public String getSu() {
		return su;
	}

	public void setSu(String su) {
		this.su = su;
	}

	public void setError_level(int error_level) {
		this.error_level = error_level;
	}
}
