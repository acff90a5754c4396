/*
 * Stores the nearby city codes as one comma-joined string, and a start time as a long, in the
 * shared preferences file com.evtelio.bike_preferences.
 */
package com.evtelio.bike.util;

import android.content.Context;

import com.evtelio.bike.manager.SharePreferencesManager;

public class NearPreferencesUtils {

    public static void saveCityCode(Context context, String cityCode) {

        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("cityCode", cityCode);
    }

    /**
     * Splits the stored string on commas, so "101,202" gives ["101", "202"]. When nothing is
     * stored, the string is "" and the result is a one-element array holding "", not an empty
     * array or null. Null is returned only if split throws.
     */
    public static String[] getCityCode(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        String cityCodes = mPreferenceManger.getString("cityCode", "");
        String[] codes = null;
        try {
            codes = cityCodes.split(",");
        } catch (Exception e) {
        }
        return codes;
    }

    public static void saveStarTime(Context context, long starTime) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setLong("starTime", starTime);
    }

    /**
     * Returns 0 when saveStarTime has never been called.
     */
    public static long getStarTime(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getLong("starTime", 0L);
    }
}
