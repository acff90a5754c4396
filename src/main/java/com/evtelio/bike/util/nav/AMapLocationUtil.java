/*
 * Singleton that owns two AMap location clients: one for general fixes (single, continuous or
 * logging-only) and one for riding, whose fixes are appended into a longitude,latitude path string
 * while riding status is on. Callers set riding status, start route location, read getSimplePath,
 * and reset or restart it for the next ride; start and stop calls on each client are independent.
 */
package com.evtelio.bike.util.nav;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evtelio.bike.util.CommonUtils;

/**
 * 高德地图定位相关类
 *
 */

public class AMapLocationUtil {
    /**
     * General client and its options; both are set up once in the constructor and reused by every
     * start method.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Context mContext;

    private static AMapLocationUtil instance;

    /**
     * Separate riding client, so route tracking keeps its own listener apart from the general
     * fixes.
     */
    private AMapLocationClient mRoutelocationClient;
    private AMapLocationClientOption mRouteLocationOption;
    
    /**
     * Counts fixes appended after the first point of the current path; reset to 0 when a new path
     * begins.
     */
    private int recordLocationNum;
    private String simplePath;
    /**
     * Only while true are riding fixes recorded into simplePath.
     */
    private boolean ridingStatus;

    /**
     * Lazy, unsynchronized singleton; the Context from the first call is kept and later arguments
     * are ignored.
     */
    public static AMapLocationUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new AMapLocationUtil(mContext);
        }
        return instance;
    }

    private AMapLocationUtil(Context mContext) {
        this.mContext = mContext;
        mlocationClient = new AMapLocationClient(this.mContext);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置请求间隔时间
        mLocationOption.setInterval(2000);

        //传递mLocationOption对象，配置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        // The riding client gets the same high-accuracy mode and 2000 ms interval as the general
        // one.
        initRoute();
    }

    private void initRoute() {
        mRoutelocationClient = new AMapLocationClient(mContext);
        mRouteLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mRouteLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置请求间隔时间
        mRouteLocationOption.setInterval(2000);

        //传递mLocationOption对象，配置定位参数
        mRoutelocationClient.setLocationOption(mRouteLocationOption);
    }

    //获取当前的定位信息
    public void getCurrentLocation(final AMapLocationListener listener) {
        // A null listener leaves whatever listener the client already had in place.
        if (listener != null) {

            mlocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    listener.onLocationChanged(aMapLocation);
                }
            });

        }

        // These edit the same option object handed to the client in the constructor;
        // setLocationOption is not called again.
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        //开始定位
        mlocationClient.startLocation();
    }


    //获取连续的定位信息
    public void getAllTimeCurrentLocation(AMapLocationListener listener) {
        if (listener != null) {
            mlocationClient.setLocationListener(listener);
        }
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(false);
        //开始定位
        mlocationClient.startLocation();
    }

    //开启连续定位监听
    public void startLocation() {
        mLocationOption.setInterval(10000);
        mLocationOption.setOnceLocation(false);
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                CommonUtils.log("onLocationChanged" + aMapLocation.getLatitude()  + ":" + aMapLocation.getLongitude());
            }
        });
        mlocationClient.startLocation();
    }

    //开启骑行监听
    public void startRouteLocation () {
        // Clearing the path makes the first fix of this ride start a fresh string.
        simplePath = null;
        mRouteLocationOption.setInterval(10000);
        //设置定位监听
        mRoutelocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                CommonUtils.log("RouteLocationOnLocationChanged" + aMapLocation.getLatitude()  + ":" + aMapLocation.getLongitude());
                didUpdateLocationWithLng(String.valueOf(aMapLocation.getLongitude()),String.valueOf(aMapLocation.getLatitude()));
            }
        });
        mRoutelocationClient.startLocation();

    };

    //停止骑行监听

    public void stopRouteLocation() {
        if (mRoutelocationClient != null) {
            mRoutelocationClient.stopLocation();
        }
    }

    //停止定位
    public void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }
    
    public String getSimplePath() {
        return simplePath;
    }
    
    /**
     * An empty string and null are both empty to TextUtils.isEmpty, so either reset makes the next
     * fix restart the path.
     */
    public void resetSimplePath() {
        simplePath = "";
    }
    
    public void setRidingStatus(boolean isRiding) {
        ridingStatus = isRiding;
    }
    
    public void didUpdateLocationWithLng(String lng, String lat) {
        if (ridingStatus) {
            // Example: fixes (120.1,30.2) then (120.3,30.4) give "120.1,30.2;120.3,30.4;" with
            // recordLocationNum 1.
            if (!TextUtils.isEmpty(simplePath)) {
                recordLocationNum += 1;
                // 格式：<经度>,<纬度>;[<经度>,<纬度>;]
                simplePath = String.format("%s%s,%s;",simplePath,lng,lat);
            } else {
                recordLocationNum = 0;
                simplePath = String.format("%s,%s;",lng,lat);
            }
        }
        
    }
}
