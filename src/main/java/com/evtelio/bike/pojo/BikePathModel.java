package com.evtelio.bike.pojo;

/**
 * One point of a ride's path, kept as the text it was parsed from.
 */
public class BikePathModel {

	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
