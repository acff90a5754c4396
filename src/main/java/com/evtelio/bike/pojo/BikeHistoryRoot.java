/*
 * Wraps a list of ride history entries as one BaseData response. The list is stored and returned
 * as given, and it stays null until setHistories is called.
 */
package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

import java.io.Serializable;
import java.util.List;

public class BikeHistoryRoot extends BaseData implements Serializable{

	private static final long serialVersionUID = -290907917342941647L;
	private List<BikeHistoryInfo> histories;

	public List<BikeHistoryInfo> getHistories() {
		return histories;
	}

	public void setHistories(List<BikeHistoryInfo> histories) {
		this.histories = histories;
	}
}
