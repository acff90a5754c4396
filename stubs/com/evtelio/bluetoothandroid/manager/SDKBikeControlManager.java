/*
 * Stand-in for the maker's Bluetooth SDK (SDKBikeControlManager), not the real library: scans up to
 * ten seconds for the bike named in SingletonBTInfo (the SimulatedBike), connects through BikeBlueToothManager, passes its
 * data packets on, turns the app's commands into frames for the bike and relays the app's check and
 * reconnect notifications to every registered OnBikeCallback. Callbacks come on the main thread,
 * OnAppBikeCallbacks before OnBikeCallbacks.
 */
package com.evtelio.bluetoothandroid.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evtelio.bluetoothandroid.SimulatedBike;
import com.evtelio.bluetoothandroid.bluetooth.BikeBlueToothManager;
import com.evtelio.bluetoothandroid.bluetoothview.ConnBikeActivity;
import com.evtelio.bluetoothandroid.listener.CallBack1;
import com.evtelio.bluetoothandroid.listener.OnAppBikeCallback;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BikeBlueToothInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothRequstInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;
import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;

import java.util.ArrayList;
import java.util.List;

public class SDKBikeControlManager {

    private static final long SCAN_TIME = 1000;
    private static final long SCAN_TIME_OUT = 10000;

    private static SDKBikeControlManager instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BikeBlueToothManager mManager;
    private final List<OnBikeCallback> mBikeCallbacks = new ArrayList<OnBikeCallback>();
    private final List<OnAppBikeCallback> mAppBikeCallbacks = new ArrayList<OnAppBikeCallback>();
    /** the frame sent with every command, kept in step with the bike's packets */
    private final BlueToothRequstInfo mRequst = new BlueToothRequstInfo("0", "0", "0", "0", "0");
    private boolean mOpenLight;
    private boolean mStartDriving;
    /** the next disconnect was asked for by the app */
    private boolean mByHand;
    private CallBack1 mCallBack1;
    /** when the running scan gives up, in SystemClock.uptimeMillis */
    private long mScanEnd;

    private SDKBikeControlManager(Context context) {
        mContext = context.getApplicationContext();
        mManager = BikeBlueToothManager.getInstant(mContext);
    }

    public static synchronized SDKBikeControlManager getInstance(Context context) {
        if (instance == null) {
            instance = new SDKBikeControlManager(context);
        }
        return instance;
    }

    public static synchronized SDKBikeControlManager getInstance() {
        return instance;
    }

    /** Scans for the bike named in SingletonBTInfo and connects when it is found. */
    public void bindServiceAndConnectBLE() {
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppBindServiceAndConnectBLE();
        }
        scanAndConnect();
    }

    public void bindServiceAndConnectBLEBikeFragment() {
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppBindServiceAndConnectBLEBikeFragment();
        }
        scanAndConnect();
    }

    private void scanAndConnect() {
        mHandler.removeCallbacks(mScan);
        if (mManager.isConnect()) {
            // already linked: tell the callbacks registered since
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connected();
                }
            });
            return;
        }
        mScanEnd = SystemClock.uptimeMillis() + SCAN_TIME_OUT;
        mHandler.postDelayed(mScan, SCAN_TIME);
    }

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            String name = SingletonBTInfo.INSTANCE.getBikeBluetoothNumber();
            boolean found = SimulatedBike.inRange && SimulatedBike.name.equals(name);
            if (!found && SystemClock.uptimeMillis() < mScanEnd) {
                mHandler.postDelayed(this, SCAN_TIME);
                return;
            }
            for (OnAppBikeCallback callback : appCallbacks()) {
                callback.onAppLeScanEnd(found);
            }
            for (OnBikeCallback callback : bikeCallbacks()) {
                callback.onLeScanEnd(found);
            }
            if (found) {
                SingletonBTInfo.INSTANCE.setBikeBluetoothaddress(SimulatedBike.address);
                connect(SimulatedBike.address);
            }
        }
    };

    public void connect(String address) {
        connect(address, null);
    }

    public void connect(String address, CallBack1 callBack1) {
        mByHand = false;
        mCallBack1 = callBack1;
        mManager.connect(mContext, address, mNotifyLisener);
    }

    private final BikeBlueToothManager.OnGattNotifyLisener mNotifyLisener = new BikeBlueToothManager.OnGattNotifyLisener() {
        @Override
        public void onLeScanEnd(boolean isFinded) {
        }

        @Override
        public void onConnected() {
            connected();
        }

        @Override
        public void onConnectTimeOut() {
            for (OnAppBikeCallback callback : appCallbacks()) {
                callback.onAppConnectTimeOut();
            }
            for (OnBikeCallback callback : bikeCallbacks()) {
                callback.onConnectTimeOut();
            }
            if (mCallBack1 != null) {
                mCallBack1.onError(new Exception("connect time out"));
                mCallBack1 = null;
            }
        }

        @Override
        public void onDisconnected() {
            boolean byHand = mByHand;
            mByHand = false;
            for (OnAppBikeCallback callback : appCallbacks()) {
                if (byHand) {
                    callback.onAppDisconnect();
                } else {
                    callback.onAppDisconnected();
                }
            }
            for (OnBikeCallback callback : bikeCallbacks()) {
                if (byHand) {
                    callback.onDisconnectedByHand();
                } else {
                    callback.onDisconnected();
                }
            }
        }

        @Override
        public void onDataAvailable(BlueToothResponseInfo data, String json) {
            if (data.getDa() != null && data.getDa().size() > 0) {
                BikeBlueToothInfo info = data.getDa().get(0);
                mOpenLight = "1".equals(info.getLt());
                mRequst.setLt(info.getLt());
                mRequst.setGe(String.valueOf(info.getGe()));
            }
            mRequst.setMd(data.getMd());
            mRequst.setVe(data.getVe());
            for (OnAppBikeCallback callback : appCallbacks()) {
                callback.onAppDataAvailable(data, json);
            }
            for (OnBikeCallback callback : bikeCallbacks()) {
                callback.onDataAvailable(data);
            }
        }
    };

    private void connected() {
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppConnected();
        }
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onConnected();
        }
        if (mCallBack1 != null) {
            mCallBack1.onSuccess(SingletonBTInfo.INSTANCE.getBikeBluetoothaddress());
            mCallBack1 = null;
        }
    }

    /** Stops a scan or connect attempt and closes the link; the callbacks hear onAppDisconnect / onDisconnectedByHand. */
    public void disconnect() {
        mHandler.removeCallbacks(mScan);
        mByHand = mManager.isConnect();
        mManager.disconnect();
    }

    public void startDriving() {
        mStartDriving = true;
        mRequst.setSt("1");
        mManager.write(mRequst);
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppStartDriving();
        }
    }

    public void endDriving() {
        mStartDriving = false;
        mRequst.setSt("0");
        mManager.write(mRequst);
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppEndDriving();
        }
    }

    public boolean isStartDriving() {
        return mStartDriving;
    }

    public void openLight(boolean open) {
        mOpenLight = open;
        mRequst.setLt(open ? "1" : "0");
        mManager.write(mRequst);
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppOpenLight(open);
        }
    }

    public boolean isOpenLight() {
        return mOpenLight;
    }

    public void setMDToBike(int md) {
        mManager.setMDToBike(mRequst, md);
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppSetMDToBike(md);
        }
    }

    public void shiftedGears(int gear) {
        mRequst.setGe(String.valueOf(gear));
        mManager.write(mRequst);
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppShiftedGears(gear);
        }
    }

    /** Opens the bike picker; it answers the activity with result 4004 and extras "address", "name". */
    public void creatSearchDialog(Activity activity) {
        mManager.creatSearchDialog(activity, ConnBikeActivity.class, ConnBikeActivity.RESULT_CONN_BIKE);
    }

    /** Tells the app callbacks, forgets every callback, closes the link. */
    public void release() {
        for (OnAppBikeCallback callback : appCallbacks()) {
            callback.onAppRelease();
        }
        mAppBikeCallbacks.clear();
        mBikeCallbacks.clear();
        mHandler.removeCallbacksAndMessages(null);
        mManager.disconnect();
        mStartDriving = false;
        synchronized (SDKBikeControlManager.class) {
            instance = null;
        }
    }

    public void addBikeCallBack(OnBikeCallback callBack) {
        if (!mBikeCallbacks.contains(callBack)) {
            mBikeCallbacks.add(callBack);
        }
    }

    public void removeBikeCallBack(OnBikeCallback callBack) {
        mBikeCallbacks.remove(callBack);
    }

    public void addAppBikeCallBack(OnAppBikeCallback callBack) {
        if (!mAppBikeCallbacks.contains(callBack)) {
            mAppBikeCallbacks.add(callBack);
        }
    }

    public void removeAppBikeCallBack(OnAppBikeCallback callBack) {
        mAppBikeCallbacks.remove(callBack);
    }

    public void checkBLEFinish(boolean needUpdate) {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onCheckFinish(needUpdate);
        }
    }

    public void checkBLEError() {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onCheckError();
        }
    }

    public void updateBLEFinish(boolean isSuccessOTA) {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onUpdateFinish(isSuccessOTA);
        }
    }

    public void cancelReconnection() {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onCancelReconnection();
        }
    }

    public void doClickReconnection() {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onDoClickReconnection();
        }
    }

    public void shouwReconnectionDialog(Dialog dialog) {
        for (OnBikeCallback callback : bikeCallbacks()) {
            callback.onShouwReconnectionDialog(dialog);
        }
    }

    /** copies, so a callback may add or remove callbacks while it is told */
    private List<OnAppBikeCallback> appCallbacks() {
        return new ArrayList<OnAppBikeCallback>(mAppBikeCallbacks);
    }

    private List<OnBikeCallback> bikeCallbacks() {
        return new ArrayList<OnBikeCallback>(mBikeCallbacks);
    }
}
