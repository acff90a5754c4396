package com.evtelio.bike.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.NotificationManagerCompat;

public class Misc {

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the previous call, whatever was tapped.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True when the device shows on-screen navigation keys.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
