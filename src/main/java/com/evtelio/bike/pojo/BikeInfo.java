/*
 * Bike summary whose public fields are read and written directly: feature flags, total mileage and
 * time as floats, and identifying strings.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;

public class BikeInfo extends BaseData implements Serializable {

	private static final long serialVersionUID = 5242717225781822319L;
	public boolean have_lamp,have_gps,bike_card;
	public float total_mileage,total_time;
	public String bike_name,bike_id,bike_model,android_style,brand;
	
}
