/*
 * Serializable holder for four text readings and one int, whose getters turn missing or
 * unparseable text into zero instead of failing.
 */
package com.evtelio.bike.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class BikeBlueToothInfo  implements Serializable{
	
	private static final long serialVersionUID = 7346698628279512508L;
	private String be;//电池电量
	/**
	 * 车速 字符串
	 */
	private String sp;
	private String lt;
	private String st;//车辆状态
	private int ge;//挡位
	
	public BikeBlueToothInfo(){
		
	}
	public String getBe() {
		// Null and empty both read as "0", so this getter never returns null.
		return (be==null||be.equals(""))?"0":be;
	}
	public void setBe(String be) {
		this.be = be;
	}

	/**
	 * Parses whole numbers only, so "12.5" is caught as a NumberFormatException and yields 0.
	 */
	public int getIntSp() {
		int t=0;
		try{
			if(!TextUtils.isEmpty(sp)){
				t = Integer.valueOf(sp);
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return t;
	}
	/**
	 * Parses sp as a decimal and divides by ten, so "123" gives 12.3; null, empty or unparseable
	 * text gives 0.
	 */
	public double getDoubleSp() {
		double t=0;
		try{
		if(!TextUtils.isEmpty(sp)){
			t = Double.valueOf(sp);
		}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return t/10;
	}
	public void setSp(String sp) {
		this.sp = sp;
	}
	public String getLt() {
		return lt;
	}
	public void setLt(String lt) {
		this.lt = lt;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public int getGe() {
		return ge;
	}
	public void setGe(int ge) {
		this.ge = ge;
	}

}
