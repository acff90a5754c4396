/*
 * Reports whether the GPS location provider is enabled; no other provider, such as network
 * location, is consulted, so true means GPS specifically.
 */
package com.evtelio.bike.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public static final boolean isGPSOpen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }
}
