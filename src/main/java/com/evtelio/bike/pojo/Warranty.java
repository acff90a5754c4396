/*
 * Warranty request data: whether a bike card exists, the bike id and name, and a phone number,
 * plus a local flag telling whether the request has finished.
 */
package com.evtelio.bike.pojo;

import java.io.Serializable;

public class Warranty implements Serializable{

	private Warranty warranty;
	private boolean bike_card;
	private String bike_id;
	private String bike_name;
	private String phone_number;

	/**
	 * Status flag set through setRequestFinish and read by getRequestFinish, and false until set.
	 */
	private boolean isRequestFinish;

	public void setBike_card(boolean bike_card) {
		this.bike_card = bike_card;
	}
	public boolean getBike_card() {
		return bike_card;
	}
	public void setBike_id(String bike_id) {
		this.bike_id = bike_id;
	}
	public String getBike_id() {
		return bike_id;
	}
	public void setBike_name(String bike_name) {
		this.bike_name = bike_name;
	}
	public String getBike_name() {
		return bike_name;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public boolean getRequestFinish(){
		return this.isRequestFinish;
	}
	public void setRequestFinish(boolean status){
		this.isRequestFinish = status;
	}
}
