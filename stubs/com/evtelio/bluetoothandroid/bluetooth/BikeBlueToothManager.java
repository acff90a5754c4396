/*
 * Stand-in for the maker's Bluetooth SDK (BikeBlueToothManager): the link to the simulated bike
 * (SimulatedBike), not the real library and no radio. Connects by address, sends the bike's data
 * packet about once a second, writes command frames and firmware chunks; every answer comes on the
 * main thread.
 */
package com.evtelio.bluetoothandroid.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtelio.bluetoothandroid.SimulatedBike;
import com.evtelio.bluetoothandroid.pojo.BlueToothRequstInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;
import com.google.gson.Gson;

public class BikeBlueToothManager {

    private static final long CONNECT_TIME = 500;
    private static final long CONNECT_TIME_OUT = 5000;
    private static final long NOTIFY_PERIOD = 1000;

    /** time of the last connect attempt, in ms */
    public static long startTime;

    private static BikeBlueToothManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private OnGattNotifyLisener mLisener;
    private boolean isConnect;
    /** the bike sends no data packets while its firmware is written */
    private boolean mUpdating;

    public interface OnGattNotifyLisener {
        void onLeScanEnd(boolean isFinded);

        void onDisconnected();

        void onDataAvailable(BlueToothResponseInfo data, String json);

        void onConnected();

        void onConnectTimeOut();
    }

    public interface OnGattWriteLisener {
        void onCharacteristicWrite(String result, boolean isValid);
    }

    public static synchronized BikeBlueToothManager getInstant(Context context) {
        if (instance == null) {
            instance = new BikeBlueToothManager();
        }
        return instance;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /** Drops any earlier link or attempt without a callback, then connects to the bike at the address. */
    public void connect(Context context, final String address, OnGattNotifyLisener lisener) {
        mHandler.removeCallbacksAndMessages(null);
        isConnect = false;
        mUpdating = false;
        mLisener = lisener;
        startTime = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reachable(address)) {
                    linkUp();
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reachable(address)) {
                            linkUp();
                        } else {
                            mLisener.onConnectTimeOut();
                        }
                    }
                }, CONNECT_TIME_OUT - CONNECT_TIME);
            }
        }, CONNECT_TIME);
    }

    private boolean reachable(String address) {
        return SimulatedBike.inRange && SimulatedBike.address.equalsIgnoreCase(address);
    }

    private void linkUp() {
        isConnect = true;
        mHandler.postDelayed(mNotify, NOTIFY_PERIOD);
        mLisener.onConnected();
    }

    private final Runnable mNotify = new Runnable() {
        @Override
        public void run() {
            if (!isConnect) {
                return;
            }
            if (!SimulatedBike.inRange) {
                isConnect = false;
                mLisener.onDisconnected();
                return;
            }
            mHandler.postDelayed(this, NOTIFY_PERIOD);
            if (!mUpdating) {
                String json = SimulatedBike.packet();
                mLisener.onDataAvailable(mGson.fromJson(json, BlueToothResponseInfo.class), json);
            }
        }
    };

    /** Closes the link; the listener hears onDisconnected when there was one. */
    public void disconnect() {
        mHandler.removeCallbacksAndMessages(null);
        if (isConnect) {
            isConnect = false;
            mLisener.onDisconnected();
        }
    }

    /** Writes one command frame to the bike (nothing happens without a link). */
    public void write(BlueToothRequstInfo info) {
        if (isConnect) {
            SimulatedBike.receive(mGson.toJson(info));
        }
    }

    public void setMDToBike(BlueToothRequstInfo info, int md) {
        if (info == null) {
            info = new BlueToothRequstInfo();
        }
        info.setMd(String.valueOf(md));
        write(info);
    }

    public void creatSearchDialog(Activity activity, Class<?> activityClass, int requestCode) {
        activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
    }

    public void startToUpdateFirmware(BlueToothRequstInfo info, OnGattWriteLisener lisener) {
        if (isConnect) {
            mUpdating = true;
            answer(lisener, SimulatedBike.startUpdate(mGson.toJson(info)));
        }
    }

    public void updateFirmware(String value, OnGattWriteLisener lisener) {
        if (isConnect) {
            answer(lisener, SimulatedBike.writeChunk(value));
        }
    }

    public void setUpdateFirmwareFinish() {
        mUpdating = false;
    }

    private void answer(final OnGattWriteLisener lisener, final String result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                lisener.onCharacteristicWrite(result, true);
            }
        });
    }
}
