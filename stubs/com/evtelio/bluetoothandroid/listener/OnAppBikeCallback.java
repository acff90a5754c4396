/*
 * Stand-in for the maker's Bluetooth SDK (OnAppBikeCallback): what the SDK reports to the app's
 * control manager, on the main thread. Not the real library.
 */
package com.evtelio.bluetoothandroid.listener;

import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

public interface OnAppBikeCallback {
    void onAppDisconnected();

    void onAppDataAvailable(BlueToothResponseInfo data, String json);

    void onAppConnected();

    void onAppLeScanEnd(boolean isFound);

    void onAppConnectTimeOut();

    void onAppDisconnect();

    void onAppBindServiceAndConnectBLE();

    void onAppBindServiceAndConnectBLEBikeFragment();

    void onAppStartDriving();

    void onAppOpenLight(boolean open);

    void onAppSetMDToBike(int md);

    void onAppShiftedGears(int shift);

    void onAppEndDriving();

    boolean onAppIsConnect();

    void onAppRelease();
}
