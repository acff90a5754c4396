/*
 * A bike model record made of an id, a model string and its list of BikeModelItem entries.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;
import java.util.List;

public class BikeModel extends BaseData implements Serializable{

	public int id;
	public List<BikeModelItem> content;
	public String model;
	
}
