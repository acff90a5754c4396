/*
 * Wraps a list of BikeModelContentItem entries in a public content field.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;
import java.util.List;

public class BikeModelContent extends BaseData implements Serializable{

	public List<BikeModelContentItem> content;
	
}
