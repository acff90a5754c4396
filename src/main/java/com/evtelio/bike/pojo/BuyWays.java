/*
 * List of BuyWay options, stored by setBuy_ways and read back through getWays.
 */
package com.evtelio.bike.pojo;

import java.util.List;

public class BuyWays {
	
	private List<BuyWay> ways;

	public List<BuyWay> getWays() {
		return ways;
	}

	public void setBuy_ways(List<BuyWay> buy_ways) {
		this.ways = buy_ways;
	}
	
}
