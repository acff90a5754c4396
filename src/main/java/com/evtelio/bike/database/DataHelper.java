/*
 * Creates the SQLite database evtelio.db with a location history table and a push message table,
 * versioned by Constant.DATABASE_VERSION.
 */
package com.evtelio.bike.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtelio.bike.common.Constant;
import com.evtelio.bike.util.CommonUtils;

public class DataHelper extends SQLiteOpenHelper {

    public static final String TAG = DataHelper.class.getSimpleName();

    public DataHelper(Context context) {
        super(context, "evtelio.db", null, Constant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes rerunning these statements harmless. is_read is declared TEXT,
            // yet DatabaseManager writes integers to it and matches is_read=0.
            String locationSql = "CREATE TABLE IF NOT EXISTS loacation_history_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,lat TEXT,len TEXT,subTitle TEXT,add_time TEXT)";
            CommonUtils.log(TAG, "creat table ---> " + locationSql);
            String pushMessageSql = "CREATE TABLE IF NOT EXISTS push_info_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER, title TEXT, message TEXT, date TEXT, uri TEXT, is_read TEXT)";
            CommonUtils.log(TAG, "creat table ---> " + pushMessageSql);
            db.execSQL(locationSql);
            db.execSQL(pushMessageSql);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets a failed table creation propagate out of the helper's open call
            // instead of being ignored.
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing, so raising the version number leaves existing tables and columns exactly as
     * they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //There is no table need to be upgraded.
    }

}
