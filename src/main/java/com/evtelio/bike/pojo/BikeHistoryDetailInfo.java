/*
 * Holds one ride record and turns it into display values: calculteModel splits the ride_time
 * second count into hour, minute and second strings, getRideTime joins those strings into text
 * such as "1h2m5s", and getPathArrayFromInfo parses ride_locations into a list of path points.
 * calculteModel must run before getRideTime, or the three parts are still null and getRideTime
 * returns an empty string.
 */
package com.evtelio.bike.pojo;

import android.text.TextUtils;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BikeHistoryDetailInfo extends BaseData implements
		Serializable{

	private static final long serialVersionUID = -5278872316827266954L;
	/**
	 * Hour, minute and second parts as decimal strings, filled only by calculteModel or their own
	 * setters.
	 */
	private String rideHourTime;
	private String rideMinuteTime;
	private String rideSecondTime;
	private int id;
	private String ride_pic;
	private String ride_date;
	/**
	 * Ride duration in whole seconds, the value calculteModel splits up.
	 */
	private long ride_time;
	private String ride_distance;
	private String ride_text;
	private String ride_locations;


	public String getRideHourTime() {
		return rideHourTime;
	}

	public void setRideHourTime(String rideHourTime) {
		this.rideHourTime = rideHourTime;
	}

	public String getRideMinuteTime() {
		return rideMinuteTime;
	}

	public void setRideMinuteTime(String rideMinuteTime) {
		this.rideMinuteTime = rideMinuteTime;
	}

	public String getRideSecondTime() {
		return rideSecondTime;
	}

	public void setRideSecondTime(String rideSecondTime) {
		this.rideSecondTime = rideSecondTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRide_pic() {
		return ride_pic;
	}

	public void setRide_pic(String ride_pic) {
		this.ride_pic = ride_pic;
	}

	public String getRide_date() {
		return ride_date;
	}

	public void setRide_date(String ride_date) {
		this.ride_date = ride_date;
	}

	public long getRide_time() {
		return ride_time;
	}

	public void setRide_time(long ride_time) {
		this.ride_time = ride_time;
	}

	public String getRide_distance() {
		return ride_distance;
	}

	public void setRide_distance(String ride_distance) {
		this.ride_distance = ride_distance;
	}

	public String getRide_text() {
		return ride_text;
	}

	public void setRide_text(String ride_text) {
		this.ride_text = ride_text;
	}

	public String getRide_locations() {
		return ride_locations;
	}

	public void setRide_locations(String ride_locations) {
		this.ride_locations = ride_locations;
	}

	/**
	 * Integer division and remainder split the seconds, so ride_time 3725 gives hours 3725/3600 =
	 * 1, minutes 125/60 = 2 and seconds 3725%60 = 5.
	 */
	public void calculteModel(){
		setRideHourTime(String.valueOf(this.ride_time/3600));
		setRideMinuteTime(String.valueOf(this.ride_time%3600/60));
		setRideSecondTime(String.valueOf(this.ride_time%60));

	}

	/**
	 * The hour part is added only when above zero, but the minute and second parts are added even
	 * at zero, so 125 seconds gives "2m5s" and 3600 gives "1h0m0s". Each stored part must parse as
	 * an int.
	 */
	public String getRideTime() {
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(getRideHourTime())
				&& Integer.valueOf(getRideHourTime()) > 0){
			stringBuilder.append(getRideHourTime());
			stringBuilder.append("h");
		}
		if (!TextUtils.isEmpty(getRideMinuteTime())
				&& Integer.valueOf(getRideMinuteTime()) >= 0){
			stringBuilder.append(getRideMinuteTime());
			stringBuilder.append("m");
		}
		if (!TextUtils.isEmpty(getRideSecondTime())
				&& Integer.valueOf(getRideSecondTime()) >= 0){
			stringBuilder.append(getRideSecondTime());
			stringBuilder.append("s");
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads ride_locations as "lng,lat" pairs separated by semicolons. Empty segments and segments
	 * without exactly two comma-separated values are dropped, so "1.5,2.5;;3.0" yields one point.
	 * Null or empty input returns an empty list, never null, and the values are passed on as
	 * strings without numeric checks.
	 */
	public List<BikePathModel> getPathArrayFromInfo(){
		String simlePath = this.getRide_locations();
		List<BikePathModel> ret = new ArrayList<>();
		if (!TextUtils.isEmpty(simlePath)){
			String[] positions = simlePath.split(";");
			for (String eachPos : positions){
				if (!TextUtils.isEmpty(eachPos)){
					String[] eachItem = eachPos.split(",");
					if (eachItem.length == 2){
						String lng = eachItem[0];
						String lat = eachItem[1];
						BikePathModel pathModel = new BikePathModel();
						pathModel.setLongitude(lng);
						pathModel.setLatitude(lat);
						ret.add(pathModel);
					}
				}
			}
		}
		return ret;
	}
}
