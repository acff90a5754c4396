/*
 * Keeps one string setting in the private EvtelioConfig preferences file through a lazily created
 * singleton that reuses one editor.
 */
package com.evtelio.bike.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {

    private static final String HISTORY_NAV_POSITION = "historyNavPosition";

    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    private static SettingPreference mSettingPreference = null;

    private SettingPreference(Context context)
    {
        mPref = context.getSharedPreferences("EvtelioConfig", Context.MODE_PRIVATE);
        mEditor =  mPref.edit();
    }

    public static SettingPreference getInstance(Context context)
    {

        // Not synchronized, and only the first caller's context is used; contexts passed later are
        // ignored.
        if (mSettingPreference == null)
        {
            mSettingPreference = new SettingPreference(context);
        }

        return mSettingPreference;
    }

    public void setUid(String uid)
    {
        // Stored under the historyNavPosition key; commit blocks until the value is written.
        mEditor.putString(HISTORY_NAV_POSITION, uid);
        mEditor.commit();
    }

    public String getUid()
    {
        // Returns an empty string when nothing has been stored yet.
        return mPref.getString(HISTORY_NAV_POSITION, "");
    }

}
