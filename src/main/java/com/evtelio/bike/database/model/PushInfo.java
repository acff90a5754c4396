/*
 * Declares the push-message table schema and its column names; it holds no instance data and no
 * database logic.
 */
package com.evtelio.bike.database.model;

import android.provider.BaseColumns;

/**
 * 功能描述：Push推送消息存储
 */
public class PushInfo implements BaseColumns{
	public static final String TABLE_NAME = "push_info_table";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	 		+"type INTEGER,"
			+" title TEXT,"
			+" message TEXT,"
			+" date TEXT,"
			+" uri TEXT,"
			+" is_read TEXT)";
	
    /**
     * These names match the columns in CREATE_TABLE; type is INTEGER, while is_read, like the
     * rest, is stored as TEXT.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String DATE = "date";
    public static final String URI = "uri";
    public static final String IS_READ = "is_read";

}
