/*
 * One content entry with an id, a title and a description, all held as public fields.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;

public class BikeModelContentItem extends BaseData implements Serializable{

	public int id;
	public String title, description;
	
}
