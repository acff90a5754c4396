/*
 * One model entry holding an id and a title as public fields.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;

public class BikeModelItem extends BaseData implements Serializable{

	public int id;
	public String title;
	
	
}
