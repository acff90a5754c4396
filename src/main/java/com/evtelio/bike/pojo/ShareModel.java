/*
 * A plain holder filled through setters; nothing links bitmapUrl and bitmap, so setting one does
 * not clear the other. No field is checked, and any of them may stay null.
 */
package com.evtelio.bike.pojo;

import android.graphics.Bitmap;

/**
 * What one share carries: text, title, link and either an image URL or a bitmap.
 */
public class ShareModel {

	private String text;
	private String title;
	private String shareUrl;
	private String bitmapUrl;
	private Bitmap bitmap;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getBitmapUrl() {
		return bitmapUrl;
	}

	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
