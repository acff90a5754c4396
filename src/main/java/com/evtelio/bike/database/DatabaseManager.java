/*
 * Wraps one writable SQLite connection to evtelio.db in a process-wide singleton. The connection
 * is opened on the first getInstance and kept until release. Most reads and writes first check
 * isCanExecute, then call waitToOperate, which polls until the database lock is free; they print
 * or log exceptions instead of throwing. The unguarded query helpers call the connection directly
 * and so need it open. Every returned cursor belongs to the caller, who must close it.
 */
package com.evtelio.bike.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtelio.bike.util.CommonUtils;

public class DatabaseManager {

    private DataHelper mDatabaseHelper;
    private SQLiteDatabase mSQLiteDatabase;
    private static DatabaseManager mDatabaseManager = null;
    /**
     * Holds the context from the first getInstance call; DataHelper is built from it.
     */
    Context mContext;

    private DatabaseManager(Context c) {
        mContext = c;
        open();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. A context passed later
     * is ignored until release clears the singleton.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new DatabaseManager(context);
        }

        return mDatabaseManager;
    }

    // 获取未读推送消息数量
    public int getUnReadPushMessageCountsByType(int type) {
        // Stays -1 when the database is unavailable or the query fails, so callers can tell that
        // apart from zero unread messages.
        int unReadCount = -1;
        if (isCanExecute()) {
            waitToOperate();
            Cursor cursor = null;
            try {
                String sql =  "select * from push_info_table where is_read= 0 and type=" + type;// 未读的消息
                cursor = mSQLiteDatabase.rawQuery(sql, null);
                if (cursor != null) {
                    // Counts by walking the cursor; three unread rows of this type give 3.
                    unReadCount = cursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return unReadCount;
    }

    /**
     * Returns null when the database is unavailable or the SQL fails; otherwise it returns an open
     * cursor.
     */
    public Cursor query(String sql) {
        Cursor c = null;
        if (isCanExecute()) {
            waitToOperate();

            try {
                c = mSQLiteDatabase.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (c != null) {
            return c;
        }

        return null;
    }

    public Cursor selectPushById(int id) {
        Cursor c = null;
        if (isCanExecute()) {
            waitToOperate();
            try {
                // The id is bound as a parameter rather than concatenated into the SQL.
                c = mSQLiteDatabase.query("push_info_table", null,
                        "_id =? ", new String[]{String.valueOf(id)}, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return c;
    }

    public void deletePush(int id) {
        if (isCanExecute()) {
            waitToOperate();
            try {
                mSQLiteDatabase.delete("push_info_table", "_id=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteAllPush() {
        if (isCanExecute()) {
            waitToOperate();
            try {
                // A null where clause deletes every row but keeps the table.
                mSQLiteDatabase.delete("push_info_table", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteTableData(String table) {
        if (isCanExecute()) {
            waitToOperate();
            try {
                mSQLiteDatabase.delete(table, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Cursor selectPush() {
        // Sorted by the date column in descending text order. This is unguarded, so calling it
        // after release throws NullPointerException.
        return mSQLiteDatabase.query("push_info_table", null,
                null, null, null, null,
                "date DESC");
    }

    /**
     * orderBy date with isDesc true gives date DESC. A null or empty orderBy gives no ordering,
     * and isDesc is then ignored.
     */
    public Cursor query(String table, String orderBy, boolean isDesc) {
        return mSQLiteDatabase.query(table, null,
                null, null, null, null,
                TextUtils.isEmpty(orderBy) ? null : orderBy + (isDesc ? " DESC" : " ASC"));
    }

    public Cursor query(String table,
                        String[] columns,
                        String selection,
                        String[] selectionArgs,
                        String groupBy,
                        String having,
                        String orderBy) {

        return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryForTableName(String tableName) {
        // Returns every row of the table in no set order.
        return query(tableName, null, false);
    }

    public synchronized void insertValueInfo(ContentValues cv, String table) {

        if (isCanExecute()) {
            // A null ContentValues is a silent no-op, and the new row id from insert is discarded.
            if (cv == null) {
                return;
            }

            waitToOperate();
            try {
                mSQLiteDatabase.insert(table, null, cv);
            } catch (Exception e) {
                CommonUtils.log("insertValueInfo ERROR====" + e.getLocalizedMessage());
            }
        }
    }

    public synchronized void updateValueInfo(ContentValues cv, String table,final String idVaule) {
        if (isCanExecute()) {
            if (cv == null) {
                return;
            }

            waitToOperate();
            try {
                // An empty or null id inserts a new row. Otherwise only the row with that _id is
                // updated, so 7 updates _id 7, and an unknown id changes nothing.
                if(TextUtils.isEmpty(idVaule)){
                    mSQLiteDatabase.insert(table,null,cv);
                }else {
                    mSQLiteDatabase.update(table, cv, "_id=?", new String[]{idVaule});
                }
            } catch (Exception e) {
                CommonUtils.log("insertValueInfo ERROR====" + e.getLocalizedMessage());
            }
        }
    }

    public synchronized void updatePushInfoById(int isAllReady, int id) {
        // 按 id 更新推送消息的已读状态
        if (isCanExecute()) {
            waitToOperate();
            try {
                ContentValues values = new ContentValues();
                // Writing 0 makes the message count as unread in getUnReadPushMessageCountsByType;
                // any other value removes it from that count.
                values.put("is_read", isAllReady);
                mSQLiteDatabase.update("push_info_table", values,  "_id=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                CommonUtils.log("updatePushInfoById ERROR====" + e.getLocalizedMessage());
            }
        }
    }

    public void release() {
        // Clearing the singleton after closing makes the next getInstance open a new connection
        // with the context passed then.
        close();
        mDatabaseManager = null;
    }

    private boolean isCanExecute() {
        // True only when the singleton, helper and connection all exist and the connection is
        // open; the guarded methods do nothing otherwise.
        return !((mDatabaseManager == null)
                || (mDatabaseHelper == null)
                || (mSQLiteDatabase == null)
                || !mSQLiteDatabase.isOpen());
    }

    private void waitToOperate() {
        // Sleeps 50 ms between checks; an interrupt is printed and polling continues.
        while (mSQLiteDatabase != null &&
                (mSQLiteDatabase.isDbLockedByOtherThreads() || mSQLiteDatabase.isDbLockedByCurrentThread())) {
            CommonUtils.log("insert === db is locked by other or current threads!");
            try {
                java.lang.Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void open() {
        // Only the first open creates the helper; getWritableDatabase runs DataHelper.onCreate
        // when the database file is new.
        if (mSQLiteDatabase == null)
        {
            mDatabaseHelper = new DataHelper(mContext);
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
    }

    private synchronized void close() {
        // Acts only on an open connection; nulling the fields makes isCanExecute report false
        // afterwards.
        if (mDatabaseHelper != null && mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase.close();
            mDatabaseHelper = null;
            mSQLiteDatabase = null;
        }
    }
}
