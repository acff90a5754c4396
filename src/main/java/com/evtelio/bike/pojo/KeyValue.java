package com.evtelio.bike.pojo;

/**
 * One row of the colour and buy-way lists: its text and whether it is ticked.
 */
public class KeyValue {

	private String str;
	private boolean check;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
