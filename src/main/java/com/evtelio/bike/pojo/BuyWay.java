/*
 * One purchase option, a numeric id and its way text, set and read through plain accessors.
 */
package com.evtelio.bike.pojo;

public class BuyWay {

	private int id;
	private String way;
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getWay() {
		return way;
	}
	
}
