package com.evtelio.bike.pojo;

/**
 * A colour's id and its display name.
 */
public class BikeColor {

	private int id;
	private String color;

	public int getId() {
		return id;
	}

	public String getColor() {
		return color;
	}
}
