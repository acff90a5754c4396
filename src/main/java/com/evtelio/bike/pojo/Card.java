/*
 * Card data record whose card field holds another Card, so an outer instance can wrap an inner one
 * that carries the details.
 */
package com.evtelio.bike.pojo;

import java.io.Serializable;

public class Card implements Serializable{

	/**
	 * Nested Card set through setCard and returned as stored; it stays null until it is set.
	 */
	private Card card;

	private int code;
	/**
	 * Owner, purchase and bike details are all plain strings, purchase_date included, with no
	 * parsing or checks in this class.
	 */
	private String address;
	private String mobile;
	private String nick_name;
	private String buy_way;
	private String color;
	private String number;
	private String purchase_date;
	private String style;
	public void setCard(Card card) {
		this.card = card;
	}
	public Card getCard() {
		return card;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getStyle() {
		return style;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getNumber() {
		return number;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getColor() {
		return color;
	}
	public void setBuy_way(String buy_way) {
		this.buy_way = buy_way;
	}
	public String getBuy_way() {
		return buy_way;
	}
	public void setPurchase_date(String purchase_date) {
		this.purchase_date = purchase_date;
	}
	public String getPurchase_date() {
		return purchase_date;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getNick_name() {
		return nick_name;
	}	
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}

	
}
