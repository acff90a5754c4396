/*
 * Stand-in for the maker's Bluetooth SDK (OnBikeCallback): what the SDK reports to the app's screens,
 * on the main thread. Not the real library.
 */
package com.evtelio.bluetoothandroid.listener;

import android.app.Dialog;

import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

public interface OnBikeCallback {
    void onLeScanEnd(boolean isFound);

    void onDisconnected();

    void onDisconnectedByHand();

    void onConnected();

    void onConnectTimeOut();

    void onDataAvailable(BlueToothResponseInfo data);

    void onCheckFinish(boolean needUpdate);

    void onCheckError();

    void onUpdateFinish(boolean isSuccess);

    void onShouwReconnectionDialog(Dialog dialog);

    void onDoClickReconnection();

    void onCancelReconnection();
}
