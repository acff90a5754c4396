/*
 * Carries one entry of a ride history list and derives its display values. calculteModel parses
 * the ride_time string into hour, minute and second parts, then reformats the first ten characters
 * of ride_date through two DateFormatContent formats into rideShowTime. getRideShowTime builds the
 * duration text from those parts, getShowRideTime returns the formatted date, and
 * getPathArrayFromInfo turns ride_locations into path points.
 */
package com.evtelio.bike.pojo;

import android.text.TextUtils;

import com.evtelio.bike.common.DateFormatContent;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.util.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BikeHistoryInfo implements Serializable{

	private static final long serialVersionUID = 7542446189747284941L;
	private static final String TAG = "BikeHistoryInfo";
	private String rideHourTime;
	private String rideMinuteTime;
	private String rideSecondTime;
	/**
	 * Formatted ride date written by calculteModel and read back through getShowRideTime, not
	 * getRideShowTime.
	 */
	private String rideShowTime;
	private int id;
	private String ride_pic;
	private String ride_date;
	/**
	 * Duration in seconds kept as a string, which calculteModel parses with Long.valueOf.
	 */
	private String ride_time;
	private String ride_distance;
	private String ride_text;
	private String ride_locations;
	private String sequence;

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

	/**
	 * Prefixes the stored value with URLConstant.HTTPS_HOST, so a relative path becomes a full
	 * address. A null ride_pic yields the host followed by "null".
	 */
	public String getRide_pic() {
		return URLConstant.HTTPS_HOST + ride_pic;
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

	public String getRide_time() {
		return ride_time;
	}

	/**
	 * For ride_time "3725" the parts become "1", "2" and "5". A null or non-numeric ride_time
	 * throws NumberFormatException on the first line. A null ride_date, or one shorter than ten
	 * characters, throws outside the try, since only ParseException is caught. A parse failure is
	 * logged and leaves rideShowTime as it was.
	 */
	public void calculteModel(){
		setRideHourTime(String.valueOf(Long.valueOf(this.ride_time)/3600));
		setRideMinuteTime(String.valueOf(Long.valueOf(this.ride_time)%3600/60));
		setRideSecondTime(String.valueOf(Long.valueOf(this.ride_time)%60));
		try{
			final Date rideTime = DateFormatContent.DATEFORMAT_WITHDASH.parse(ride_date.substring(0,10));
			setRideShowTime(DateFormatContent.DATEFORMAT_SHORTDATE_CHINESE.format(rideTime));
        }catch (ParseException e){
			CommonUtils.log(TAG,e.getLocalizedMessage());
		}
    }

	public void setRideShowTime(final String rideShowTime) {
		this.rideShowTime = rideShowTime;
	}

	public String getShowRideTime(){
		return this.rideShowTime;
	}

	/**
	 * Returns the duration text, not the rideShowTime field. Hours are added only when above zero,
	 * while minutes and seconds are added even at zero, giving for example "1h2m5s" or "2m5s".
	 */
	public String getRideShowTime() {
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

	public void setRide_time(String ride_time) {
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

	public String getSequence(){
		return this.sequence;
	}

	public void setSequence(String sequence){
		this.sequence = sequence;
	}

	/**
	 * Splits ride_locations on semicolons, then each segment on commas. Only segments with exactly
	 * two values become a point, with the first as longitude and the second as latitude. Null or
	 * empty input gives an empty list.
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
