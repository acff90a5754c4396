/*
 * Holds the geofence as Gson fills it; radius has no setter. Serializable so that the fence can
 * travel in an Intent or Bundle.
 */
package com.evtelio.bike.pojo;

import java.io.Serializable;

/**
 * The bike's geofence: centre, radius in metres and whether it is switched on.
 */
public class FenceInfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private int radius;
	private boolean status;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
