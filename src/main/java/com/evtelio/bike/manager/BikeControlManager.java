/*
 * Facade that forwards bike commands to two delegates, an app-side manager and an SDK manager,
 * both fetched for an activity when the singleton is obtained. Lifecycle calls (binding and
 * connecting, ending a drive, release) go to both delegates, while commands and queries go to just
 * one of them. Callers must use getInstance(BaseActivity) first, because it both creates the
 * singleton and fills the static delegates that every method dereferences.
 */
package com.evtelio.bike.manager;

import android.app.Activity;
import android.app.Dialog;

import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bluetoothandroid.listener.CallBack1;
import com.evtelio.bluetoothandroid.listener.OnAppBikeCallback;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.manager.SDKBikeControlManager;

public class BikeControlManager {
    /**
     * Static, so each call to getInstance(BaseActivity) replaces the delegates shared by the one
     * instance with the managers for the latest activity.
     */
    private static AppBikeControlManager appInstance;
    private static SDKBikeControlManager sdkInstance;
    static BikeControlManager instance = null;

    /**
     * Creates the singleton only on first use but re-fetches both delegates on every call, so the
     * returned object targets the activity passed most recently.
     */
    public synchronized static BikeControlManager getInstance(BaseActivity mBaseActivity) {
        if (instance == null) {
            instance = new BikeControlManager();
        }
        appInstance = AppBikeControlManager.getInstance(mBaseActivity);
        sdkInstance = SDKBikeControlManager.getInstance(mBaseActivity);
        return instance;
    }

    private BikeControlManager() {

    }

    /**
     * Returns null until the activity-taking overload has run once, and it does not set the
     * delegates.
     */
    public synchronized static BikeControlManager getInstance() {
        return instance;
    }

    /**
     * 蓝牙服务注册广播并开始搜索，搜索到蓝牙后开始连接。
     */
    public void bindServiceAndConnectBLE() {
        // Both delegates are asked to bind and connect, app-side first.
        appInstance.bindServiceAndConnectBLE();
        sdkInstance.bindServiceAndConnectBLE();
    }

    /**
     * 蓝牙服务注册广播并开始搜索，搜索到蓝牙后开始连接。
     */
    public void bindServiceAndConnectBLEBikeFragment() {
        appInstance.bindServiceAndConnectBLEBikeFragment();
        sdkInstance.bindServiceAndConnectBLEBikeFragment();
    }

    /**
     * 驾驶中
     *
     * @return true 驾驶中  false 非驾驶中
     */
    public boolean isStartDriving() {
        sdkInstance.isStartDriving();
        return appInstance.isStartDriving();
    }

    /**
     * 结束驾驶
     */
    public void endDriving() {
        // The SDK manager ends the drive before the app-side one, whereas startDriving reaches
        // only the SDK manager.
        sdkInstance.endDriving();
        appInstance.endDriving();
    }

    /**
     * 开始驾驶
     */
    public void startDriving() {
        sdkInstance.startDriving();
    }

    /**
     * 设置OBD错误灯是否第一次显示
     */
    public void setOBDFirstShowSts(boolean isOBDShow) {
        appInstance.setOBDFirstShowSts(isOBDShow);
    }

    /**
     * 是否是第一次显示OBD错误灯
     *
     * @return ture 第一次显示 false 第n次显示
     */
    public boolean isOBDFirstShow() {
        return appInstance.isOBDFirstShow();
    }

    /**
     * 释放相关资源。
     */
    public void release() {
        // Releases the app-side manager before the SDK one; LoginManager.signOut reaches this
        // through getInstance(BaseActivity) and ignores any exception it throws.
        appInstance.release();
        sdkInstance.release();
    }

    public void dismissDialog() {
        appInstance.dismissDialog();
    }

    /**
     * 判断是否绑定车辆
     */
    public boolean isBoundBike() {
        return appInstance.isBoundBike();
    }

    /**
     * 连接指定蓝牙
     *
     * @param mDeviceAddress 蓝牙地址
     */
    public void connect(String mDeviceAddress) {
        // Connection, light, gear and MD commands go only to the SDK manager, while
        // connection-state queries such as isConnect and isReConnection read the app-side manager.
        sdkInstance.connect(mDeviceAddress);
    }

    /**
     * 连接指定蓝牙
     *
     * @param mDeviceAddress 蓝牙地址
     * @param callBack1      回调
     */
    public void connect(String mDeviceAddress, CallBack1 callBack1) {
        sdkInstance.connect(mDeviceAddress, callBack1);
    }

    /**
     * 控制车灯
     *
     * @param isOPen true 开灯 false 关灯
     */
    public void openLight(boolean isOPen) {
        sdkInstance.openLight(isOPen);
    }

    /**
     * 设置MDSetting
     */
    public void setMDToBike(int value) {
        sdkInstance.setMDToBike(value);
    }

    /**
     * 换挡
     */
    public void shiftedGears(int value) {
        sdkInstance.shiftedGears(value);
    }

    /**
     * 蓝牙连接状态
     *
     * @return ture 连接 false 未连接
     */
    public boolean isConnect() {
        return appInstance.isConnect();
    }

    /**
     * 车灯状态
     *
     * @return true 开 false 关
     */
    public boolean isOpenLight() {
       return sdkInstance.isOpenLight();
    }

    /**
     * 判断当前是否正在重连
     */
    public boolean isReConnection() {
        return appInstance.isReConnection();
    }

    /**
     * 驾驶页 连接其他车辆
     */
    public void creatSearchDialog(Activity activity) {
        sdkInstance.creatSearchDialog(activity);
    }

    /**
     * 断开
     */
    public void disconnect() {
        sdkInstance.disconnect();
    }

    /**
     * Registration of both OnBikeCallback and OnAppBikeCallback listeners is delegated to the SDK
     * manager alone.
     */
    public void addBikeCallBack(OnBikeCallback callBack) {
        sdkInstance.addBikeCallBack(callBack);
    }

    public void removeBikeCallBack(OnBikeCallback callBack) {
        sdkInstance.removeBikeCallBack(callBack);
    }

    public void addAppBikeCallBack(OnAppBikeCallback callBack) {
        sdkInstance.addAppBikeCallBack(callBack);
    }

    public void removeAppBikeCallBack(OnAppBikeCallback callBack) {
        sdkInstance.removeAppBikeCallBack(callBack);
    }

    /**
     * These BLE check, OTA-finish and reconnection hooks all pass straight through to the SDK
     * manager.
     */
    public void checkBLEFinish(boolean needUpdate) {
        sdkInstance.checkBLEFinish(needUpdate);
    }

    public void checkBLEError() {
        sdkInstance.checkBLEError();
    }

    public void updateBLEFinish(boolean isSuccessOTA) {
        sdkInstance.updateBLEFinish(isSuccessOTA);
    }

    public void cancelReconnection() {
        sdkInstance.cancelReconnection();
    }

    public void doClickReconnection() {
        sdkInstance.doClickReconnection();
    }

    public void shouwReconnectionDialog(Dialog mReconnectionDialog) {
        sdkInstance.shouwReconnectionDialog(mReconnectionDialog);
    }
}
