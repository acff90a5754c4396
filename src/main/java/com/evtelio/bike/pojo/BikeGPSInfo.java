/*
 * Holds the bike's position, battery level and fix time as Gson fills them from JSON; every field
 * has a plain getter and setter. The fix time stays the server's text and is never parsed here.
 */
package com.evtelio.bike.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The bike's last GPS fix from bikes/location; the server names the longitude "long".
 */
public class BikeGPSInfo {

	private double lat;
	@SerializedName("long")
	private double lng;
	private int battery;
	private String gps_time;
	private boolean status;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public String getGps_time() {
		return gps_time;
	}

	public void setGps_time(String gps_time) {
		this.gps_time = gps_time;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
