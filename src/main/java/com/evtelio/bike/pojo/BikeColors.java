package com.evtelio.bike.pojo;

import java.util.List;

/**
 * The bike colours a warranty card can name.
 */
public class BikeColors {

	private List<BikeColor> colors;

	public List<BikeColor> getColors() {
		return colors;
	}
}
