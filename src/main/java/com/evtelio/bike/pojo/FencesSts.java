package com.evtelio.bike.pojo;

/**
 * The geofence as the settings screens read it: every value kept as text.
 */
public class FencesSts {

	private boolean status;
	private String radius;
	private String latitude;
	private String longitude;

	public boolean isStatus() {
		return status;
	}

	public String getRadius() {
		return radius;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
