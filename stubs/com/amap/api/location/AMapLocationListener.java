/*
 * Stand-in for the AMap location SDK's AMapLocationListener (not the real library): receives each
 * fix (or failure) from an AMapLocationClient, on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
