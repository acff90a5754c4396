/*
 * Article or place entry holding text, pictures, sharing data, opening details, a favorite flag
 * and a list of Dishe items. Its position is held as one coordinate string, and getLat and getLen
 * split that string on a comma instead of returning their own fields. Everything else is stored
 * and returned as given.
 */
package com.evtelio.bike.pojo;

import android.text.TextUtils;

import com.evtelio.bike.pojo.article.Dishe;

import java.util.List;

public class Essay{

	private String features;


	private String lat;
	private String len;
	public String getShare_icon() {
		return share_icon;
	}
	public void setShare_icon(String share_icon) {
		this.share_icon = share_icon;
	}
	public String getShare_link() {
		return share_link;
	}
	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	private String share_icon;
	private String share_link;
	private String shop;
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	/**
	 * Returns the second comma-separated value of coordinate, so "30.2,120.1" gives "120.1". A
	 * null or empty coordinate gives "". A coordinate with no comma throws
	 * ArrayIndexOutOfBoundsException inside the try, which is swallowed and also gives "".
	 */
	public String getLen() {
		try{
			if (!TextUtils.isEmpty(coordinate))
				return coordinate.split(",")[1];
		}catch(Exception e){}

		return "";
	}
	public void setLen(String len) {
		this.len = len;
	}
	/**
	 * Returns the first comma-separated value of coordinate, for example "30.2" for "30.2,120.1".
	 * A null or empty coordinate gives "".
	 */
	public String getLat() {
		try{
			if (!TextUtils.isEmpty(coordinate))
				return coordinate.split(",")[0];
		}catch(Exception e){}
		return "";
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	/**
	 * Set and read through setFavorite and isFavorite, and false until set.
	 */
	private boolean favorite;
	private List<Dishe> dishes;

	public List<Dishe> getDishes() {
		return dishes;
	}
	public void setDishes(List<Dishe> dishes) {
		this.dishes = dishes;
	}
	public String getOpening() {
		return opening;
	}
	public void setOpening(String opening) {
		this.opening = opening;
	}
	private String opening;
	private int code;



	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}




	private int essay_id;
	public void setEssay_id(int essay_id) {
		this.essay_id = essay_id;
	}
	public int getEssay_id() {
		return essay_id;
	}
	private String picture;
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPicture() {
		return picture;
	}
	private String title;
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	private String summary;
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return summary;
	}
	/**
	 * Source for getLat and getLen, expected as two values joined by a comma: the first is read as
	 * latitude and the second as len.
	 */
	private String coordinate;
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public String getCoordinate() {
		return coordinate;
	}
	private String location;
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}

	private String per_consume;
	public void setPer_consume(String per_consume) {
		this.per_consume = per_consume;
	}
	public String getPer_consume() {
		return per_consume;
	}
	private String open_hours;
	public void setOpen_hours(String open_hours) {
		this.open_hours = open_hours;
	}
	public String getOpen_hours() {
		return open_hours;
	}
	private String contact;
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getContact() {
		return contact;
	}
	public void setFeatures(String features) {
		this.features = features;
	}
	public String getFeatures() {
		return features;
	}
	private String main_text;
	public void setMain_text(String main_text) {
		this.main_text = main_text;
	}
	public String getMain_text() {
		return main_text;
	}

}
