/*
 * Stores place-search history in a local SQLite table and turns map search results into history
 * records. Factory methods build instances from AMap PoiItem or Places AutocompletePrediction
 * objects, createOrUpdate writes one record keyed by its title, and the query methods read rows
 * back through getLocationHistoryInfoCursor. All database access goes through the application
 * singleton's databaseManager, so EvtelioApplication.getInstance() must be ready before any static
 * method here is called.
 */
package com.evtelio.bike.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.amap.api.services.core.PoiItem;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.DateFormatContent;
import com.evtelio.bike.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述： 位置搜索历史记录保存
 */
public class LocationHistoryInfo implements BaseColumns {
	public static final String TABLE_NAME = "loacation_history_table";
	/**
	 * Every data column, including the coordinates and add_time, is TEXT; _id is the only integer
	 * column and is filled by AUTOINCREMENT.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "title TEXT," + "lat TEXT," + "len TEXT," + "subTitle TEXT," + "add_time TEXT)";

	public static final String TITLE = "title";
	public static final String LAT = "lat";
	public static final String LEN = "len";
	public static final String SUBTITLE = "subTitle";
	public static final String ADD_TIME = "add_time";

	public String title;
	public String lat;
	public String len;
	public String subTitle;
	/**
	 * Row key as text, filled only when read from a cursor; the factory methods leave it null.
	 */
	public String id;

	public LocationHistoryInfo() {

	}

	/**
	 * 获取搜索历史记录
	 */
	public static List<LocationHistoryInfo> getHistoryInfoList() {
		// Returns every row of the table, one instance per row, in the order of the cursor the
		// database manager builds for the add_time column; the cursor is closed after the loop.
		EvtelioApplication mApp = EvtelioApplication.getInstance();
		List<LocationHistoryInfo> mLists = new ArrayList<>();
		Cursor cursor = mApp.databaseManager.query(TABLE_NAME, ADD_TIME, true);
		while (cursor.moveToNext()) {
			LocationHistoryInfo historyInfo = LocationHistoryInfo.getLocationHistoryInfoCursor(cursor);
			mLists.add(historyInfo);
		}
		cursor.close();
		return mLists;
	}

	/**
	 * 根据地点生成记录
	 * 
	 * @param poiItem
	 * @return LocationHistoryInfo
	 */
	public static LocationHistoryInfo getHistoryInfo(PoiItem poiItem) {
		LocationHistoryInfo historyInfo = new LocationHistoryInfo();
		historyInfo.title = poiItem.getTitle();
		// City and district names are joined with no separator, so a city "A" and a district "B"
		// give "AB".
		historyInfo.subTitle = poiItem.getCityName() + poiItem.getAdName();
		// len receives the longitude and lat the latitude, both turned into decimal text by
		// String.valueOf.
		historyInfo.len = String.valueOf(poiItem.getLatLonPoint().getLongitude());
		historyInfo.lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
		return historyInfo;
	}

	/**
	 * 根据自动补全结果生成记录
	 * 
	 * @param poiItem
	 * @return LocationHistoryInfo
	 */
	public static LocationHistoryInfo getHistoryInfo(AutocompletePrediction poiItem) {
		LocationHistoryInfo historyInfo = new LocationHistoryInfo();
		// %s calls toString on the span-styled texts, so the bold styling is dropped; secondary
		// "A" and primary "B" give "A B", and subTitle gets the same string. No coordinates are
		// set, so lat and len stay null.
		historyInfo.title = String.format("%s %s", poiItem.getSecondaryText(new StyleSpan(Typeface.BOLD)), poiItem.getPrimaryText(new StyleSpan(Typeface.BOLD)));
		historyInfo.subTitle = String.format("%s %s", poiItem.getSecondaryText(new StyleSpan(Typeface.BOLD)), poiItem.getPrimaryText(new StyleSpan(Typeface.BOLD)));
		return historyInfo;
	}

	/**
	 * 获取附近地点列表
	 * 
	 * @param poiItems
	 */
	public static List<LocationHistoryInfo> getLocationHistoryInfos(List<PoiItem> poiItems) {
		List<LocationHistoryInfo> mList = new ArrayList<>();
		// A null or empty input gives an empty list, never null; each item is converted in order
		// and its title is logged.
		if (poiItems != null && poiItems.size() > 0) {
			for (PoiItem item : poiItems) {
				LocationHistoryInfo historyInfo = LocationHistoryInfo.getHistoryInfo(item);
				mList.add(historyInfo);
				CommonUtils.log("item=" + item.getTitle());
			}
		}
		return mList;
	}

	/**
	 * 获取附近地点列表
	 * 
	 * @param poiItems
	 */
	public static List<LocationHistoryInfo> getLocationHistoryInfosPrediction(List<AutocompletePrediction> poiItems) {
		List<LocationHistoryInfo> mList = new ArrayList<>();
		// Same shape as getLocationHistoryInfos, but logs the built title rather than the source
		// item's.
		if (poiItems != null && poiItems.size() > 0) {
			for (AutocompletePrediction item : poiItems) {
				LocationHistoryInfo historyInfo = LocationHistoryInfo.getHistoryInfo(item);
				mList.add(historyInfo);
				CommonUtils.log("item=" + historyInfo.title);
			}
		}
		return mList;
	}

	/**
	 * 清除数据表记录
	 */
	public static void clearTableData() {
		EvtelioApplication mApp = EvtelioApplication.getInstance();
		mApp.databaseManager.deleteTableData(LocationHistoryInfo.TABLE_NAME);
	}

	/**
	 * 存储或更新数据
	 * 
	 * @param locationHistoryInfo
	 */
	public static boolean createOrUpdate(LocationHistoryInfo locationHistoryInfo) {
		EvtelioApplication mApp = EvtelioApplication.getInstance();
		ContentValues contentValues = new ContentValues();
		// Only non-empty fields go into contentValues, so an empty field sends no value for its
		// column.
		if (!TextUtils.isEmpty(locationHistoryInfo.title)) {
			contentValues.put(LocationHistoryInfo.TITLE, locationHistoryInfo.title);
		}
		if (!TextUtils.isEmpty(locationHistoryInfo.lat)) {
			contentValues.put(LocationHistoryInfo.LAT, locationHistoryInfo.lat);
		}
		if (!TextUtils.isEmpty(locationHistoryInfo.len)) {
			contentValues.put(LocationHistoryInfo.LEN, locationHistoryInfo.len);
		}
		if (!TextUtils.isEmpty(locationHistoryInfo.subTitle)) {
			contentValues.put(LocationHistoryInfo.SUBTITLE, locationHistoryInfo.subTitle);
		}
		// add_time is set on every call, so saving an existing title again refreshes its
		// timestamp.
		contentValues.put(LocationHistoryInfo.ADD_TIME, DateFormatContent.DATEFORMAT_YMDHMS.format(new Date()));
		// The title serves as the key: a row with the same title is updated by its id instead of a
		// second row being inserted, so saving "A" twice leaves one row. Both branches end with
		// the method returning true.
		LocationHistoryInfo locationHistoryInfo2 = LocationHistoryInfo.queryForTitle(locationHistoryInfo.title);
		if (locationHistoryInfo2 == null) {
			mApp.databaseManager.insertValueInfo(contentValues, LocationHistoryInfo.TABLE_NAME);
		} else {
			mApp.databaseManager.updateValueInfo(contentValues, LocationHistoryInfo.TABLE_NAME, locationHistoryInfo2.id);
		}

		return true;
	}

	/**
	 * 根据Title查询地址
	 * 
	 * @param title
	 * @return LocationHistoryInfo
	 */
	public static LocationHistoryInfo queryForTitle(String title) {
		EvtelioApplication mApp = EvtelioApplication.getInstance();
		LocationHistoryInfo locationHistoryInfo = null;
		// Only the first matching row is read; null comes back when nothing matches or the cursor
		// is null.
		Cursor cursor = mApp.databaseManager.query(TABLE_NAME, null, TITLE + " = ?", new String[] { title }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				locationHistoryInfo = LocationHistoryInfo.getLocationHistoryInfoCursor(cursor);
			}
			cursor.close();
		}
		return locationHistoryInfo;
	}

	/**
	 * Reads columns by name from the cursor's current row, so the caller must already have moved
	 * the cursor onto a row.
	 */
	private static LocationHistoryInfo getLocationHistoryInfoCursor(Cursor cursor) {
		LocationHistoryInfo historyInfo = new LocationHistoryInfo();
		historyInfo.title = cursor.getString(cursor.getColumnIndex(LocationHistoryInfo.TITLE));
		historyInfo.lat = cursor.getString(cursor.getColumnIndex(LocationHistoryInfo.LAT));
		historyInfo.len = cursor.getString(cursor.getColumnIndex(LocationHistoryInfo.LEN));
		historyInfo.subTitle = cursor.getString(cursor.getColumnIndex(LocationHistoryInfo.SUBTITLE));
		historyInfo.id = cursor.getString(cursor.getColumnIndex(LocationHistoryInfo._ID));
		CommonUtils.log("historyInfo db",
				"title=>" + historyInfo.title + ", subTitle=>" + historyInfo.subTitle + ", lat=>" + historyInfo.lat + ",len=>" + historyInfo.len);
		return historyInfo;
	}

}
