/*
 * Wraps one SharedPreferences file opened with MODE_PRIVATE. Getters return the default when the
 * key is absent. Each setter, remove and clearAll opens its own editor and commits at once, so
 * every call is a separate synchronous write on the calling thread.
 */
package com.evtelio.bike.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the given file name.
 */
public class SharePreferencesManager {
    private SharedPreferences mPreferences;

    public SharePreferencesManager(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // If the key holds a value of another type, the getter throws ClassCastException.
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void setString(String key, String value) {
        // The boolean that commit returns is dropped, so a failed write goes unreported.
        mPreferences.edit().putString(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    public void clearAll() {
        mPreferences.edit().clear().commit();
    }
}
