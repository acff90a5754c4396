/*
 * Wraps the AMap navigation singleton for walking-route guidance. Callers set a start location and
 * a destination, compute a route, and then start, pause or stop guidance. Navigation events such
 * as route results, leaving the route and arrival are forwarded to a MapNavListener. Each prompt
 * text reported by TTSController is sorted into a NavDirection and passed to a TsiNavListener. The
 * shared flags isNaving and isOutOfRoute control the reset after arrival or stop, and the one-shot
 * route recalculation that fetches a fresh location, routes to the stored destination and restarts
 * guidance after a delay.
 */
package com.evtelio.bike.util.nav;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.database.model.LocationHistoryInfo;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.TTSController;

public class AMapNaviUtil {

    /**
     * Shared AMap navigation instance obtained in the constructor; every route calculation and
     * guidance call goes through it.
     */
    private AMapNavi aMapNavi;
    private Context mContext;
    /**
     * Origin of the current trip: set by callers, replaced by the latest fix during recalculation,
     * and set to null when navigation resets.
     */
    private AMapLocation startLocation;
    /**
     * Destination whose lat and len strings are parsed with Double.valueOf during recalculation,
     * so it must be set before a yaw recalculation runs.
     */
    private LocationHistoryInfo endHistoryInfo;
    /**
     * Set when the route is left and cleared by the first location fix that handles it, so one yaw
     * leads to one recalculation.
     */
    private boolean isOutOfRoute;
    private EvtelioApplication mApplication;
    private TTSController ttsManager;
    private TsiNavListener listener;
    private MapNavListener navListener;
    private static AMapNaviUtil instance = null;
    /**
     * True from startNav until a reset; it guards stopNav, resetNavSetting and the delayed restart
     * after recalculation.
     */
    private boolean isNaving;


    /**
     * Lazy synchronized singleton: only the context from the first call is kept, and later calls
     * ignore their argument.
     */
    public static synchronized AMapNaviUtil getInstance(Context mContext){
        if(instance == null){
            instance = new AMapNaviUtil(mContext);
        }
        return instance;
    }

    public LocationHistoryInfo getEndHistoryInfo() {
        return endHistoryInfo;
    }

    public void setEndHistoryInfo(LocationHistoryInfo endHistoryInfo) {
        this.endHistoryInfo = endHistoryInfo;
    }

    public AMapLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(AMapLocation startLocation) {
        this.startLocation = startLocation;
    }

    public boolean getIsNaving() {
        return isNaving;
    }

    public void setNaving(boolean naving) {
        isNaving = naving;
    }

    private AMapNaviUtil(Context mContext){
        this.mContext = mContext;
        isOutOfRoute = false;
        mApplication = EvtelioApplication.getInstance();
        ttsManager = TTSController.getInstance(mContext);
        ttsManager.init();
        // Every text the speech controller reports is turned into a NavDirection and passed to the
        // Tsi listener, if one is set.
        ttsManager.setTtsListener(new TTSListener() {
            @Override
            public void playText(String playText) {
                if(listener!=null){
                    listener.direction(getNavDir(playText));
                }
            }
        });
        isNaving = false;
        aMapNavi = AMapNavi.getInstance(mContext);
        // The speech controller also receives all navigation events, alongside the anonymous
        // listener added below.
        aMapNavi.addAMapNaviListener(ttsManager);
        aMapNavi.setEmulatorNaviSpeed(150);
        aMapNavi.addAMapNaviListener(new AMapNaviListener() {
            @Override
            public void onInitNaviFailure() {

            }

            @Override
            public void onInitNaviSuccess() {

            }

            @Override
            public void onStartNavi(int i) {

            }

            @Override
            public void onTrafficStatusUpdate() {

            }

            // Location updates during guidance are only logged, and null updates are skipped.
            @Override
            public void  onLocationChange(AMapNaviLocation aMapNaviLocation) {
                if(aMapNaviLocation!=null){
                    CommonUtils.log("aMapNaviLocation" + aMapNaviLocation.getCoord().getLatitude()+":"+aMapNaviLocation.getCoord().getLongitude());
                }
            }

            @Override
            public void onGetNavigationText(int i, String s) {
                CommonUtils.log("onGetNavigationText", s);
            }

            @Override
            public void onGetNavigationText(String s) {

            }

            // Arrival is announced, and then after 2000 ms on the current thread's Looper the
            // state is reset and navListener is notified; if stopNav already reset, the reset does
            // nothing but the listener is still told.
            @Override
            public void onEndEmulatorNavi() {
                ttsManager.playText("您已到达目的地");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetNavSetting();
                        if(navListener!=null){
                            navListener.onArriveDestination();
                        }
                    }
                },2000);

            }

            // Handled with the same steps as the emulator end above.
            @Override
            public void onArriveDestination() {
                ttsManager.playText("您已到达目的地");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetNavSetting();
                        if(navListener!=null){
                            navListener.onArriveDestination();
                        }
                    }
                },2000);
            }

            @Override
            public void onCalculateRouteFailure(int i) {
                if(navListener!=null){
                    navListener.onCalculateRouteFailure(i);
                }
            }

            // Leaving the route sets isOutOfRoute, notifies navListener, and then recalculates
            // from a fresh location fix.
            @Override
            public void onReCalculateRouteForYaw() {
                isOutOfRoute = true;
                if(navListener!=null){
                    navListener.onReCalculateRouteForYaw();
                }
                reCalculateRoute();
            }

            @Override
            public void onReCalculateRouteForTrafficJam() {

            }

            @Override
            public void onArrivedWayPoint(int i) {

            }

            @Override
            public void onGpsOpenStatus(boolean b) {

            }

            @Override
            public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

            }

            @Override
            public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {

            }

            @Override
            public void hideCross() {

            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {

            }

            @Override
            public void hideModeCross() {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

            }

            @Override
            public void hideLaneInfo() {

            }

            // Only the fact of success is forwarded; the route id array is not passed on.
            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                if(navListener!=null){
                    navListener.onCalculateRouteSuccess();
                }
            }

            @Override
            public void notifyParallelRoad(int i) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

            }

            @Override
            public void onPlayRing(int i) {

            }
        });
    }

    /**
     * Accepts null, which silences all MapNavListener callbacks.
     */
    public void setAmapNaviListener(MapNavListener listener){
        navListener = listener;
    }

    /**
     * A null argument is ignored, so once a Tsi listener is set it cannot be cleared through this
     * method.
     */
    public void setaMapNaviTsiListener(TsiNavListener listener){
        if(listener!=null)
            this.listener = listener;
    }

    /**
     * isNaving is set after starting, which later enables stopNav's announcement and the reset of
     * trip state.
     */
    public void startNav(){
        aMapNavi.startNavi(1);
        isNaving = true;
    }

    /**
     * Runs the same steps as onReCalculateRouteForYaw after 10000 ms, posted on the calling
     * thread's Looper.
     */
    public void testRecalute(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isOutOfRoute = true;
                if(navListener!=null){
                    navListener.onReCalculateRouteForYaw();
                }
                reCalculateRoute();
            }
        },10000);
    }

    public void pauseNav(){
        aMapNavi.pauseNavi();
    }

    public void destoryNav(){
        aMapNavi.destroy();
    }


    /**
     * Announces the end and stops guidance only while navigating; at other times the whole call
     * does nothing, since the reset checks the same flag.
     */
    public void stopNav(){
        if(isNaving){
            ttsManager.playText("导航已结束");
            aMapNavi.stopNavi();
        }
        resetNavSetting();

    }

    /**
     * Runs only while navigating, so a stopNav followed by a delayed arrival reset clears state
     * just once. It stops the application's location updates and clears both trip endpoints.
     */
    private void resetNavSetting(){
        if(isNaving){
            if(mApplication!=null){
                mApplication.getMapLocationUtil().stopLocation();
            }
            isOutOfRoute = false;
            isNaving = false;
            setEndHistoryInfo(null);
            setStartLocation(null);
        }
    }


    /**
     * Requests a walking route between the two points and returns that call's boolean; the route
     * outcome reaches navListener through the success and failure callbacks.
     */
    public boolean calculateDriveRoute(NaviLatLng mStartPoint, NaviLatLng mEndPoint){
        boolean isSuccess = aMapNavi.calculateWalkRoute(mStartPoint, mEndPoint);
        return  isSuccess;
    }

    public  AMapNaviPath getNaviPath(){
        AMapNaviPath naviPath =  aMapNavi.getNaviPath();
        return naviPath;
    }


    public AMapNavi getaMapNavi(){
        return aMapNavi;
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, "前方路口右转" does not start
     * with 右转 or 左转 and lacks 请留意, but it contains 前方, so it yields STRAIGHT_DIRECTION. "请留意前方"
     * yields ERROR_DIRECTION because the replan check comes first. Anything unmatched, including
     * an empty string, falls through to BACK_DIRECTION.
     */
    private NavDirection getNavDir(String soundString) {
        NavDirection direction;
        if (isTurnRight(soundString))
            direction = NavDirection.RIGHT_DIRECTION;
        else if (isTurnLeft(soundString))
            direction = NavDirection.LEFT_DIRECTION;
        else if (isReplan(soundString))
            direction = NavDirection.ERROR_DIRECTION;
        else if (isFoward(soundString))
            direction = NavDirection.STRAIGHT_DIRECTION;
        else if(isEndNavigation(soundString))
            direction = NavDirection.END_NAVIGATION;
        else direction = NavDirection.BACK_DIRECTION;
        return direction;
    }

    /**
     * Only the first two characters are compared, so a turn mentioned later in the prompt does not
     * count; strings shorter than two characters return false instead of throwing.
     */
    private boolean isTurnRight(String string) {
        return string.length() >= 2 && TextUtils.equals(string.substring(0, 2), "右转");
    }

    private boolean isTurnLeft(String string) {
        return string.length() >= 2 && TextUtils.equals(string.substring(0, 2), "左转");
    }

    /**
     * Matched anywhere in the text, unlike the turn checks, which look only at the start.
     */
    private boolean isReplan(String string) {
        return string.contains("请留意");
    }

    private boolean isFoward(String string) {
        return string.contains("前方") || string.contains("直行");
    }

    private boolean isEndNavigation(String string){
        return string.contains("目的地");
    }

    /**
     * Asks the application's location util for the current position. The isOutOfRoute check lets
     * only a fix that follows a yaw act, and clearing the flag first keeps later fixes from
     * starting another calculation.
     */
    public void reCalculateRoute() {
        mApplication.getMapLocationUtil().getCurrentLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (isOutOfRoute) {
                    isOutOfRoute = false;
                    startLocation = aMapLocation;
                    ttsManager.playText("您已偏离,路线重新计算中");
                    NaviLatLng mNaviStart = new NaviLatLng(startLocation.getLatitude(), startLocation.getLongitude());
                    // A non-numeric lat or len value makes Double.valueOf throw
                    // NumberFormatException here.
                    NaviLatLng mNaviEnd = new NaviLatLng(Double.valueOf(endHistoryInfo.lat).doubleValue(), Double.valueOf(endHistoryInfo.len).doubleValue());
                    aMapNavi.calculateWalkRoute(mNaviStart, mNaviEnd);
                    // give the route calculation time before restarting navigation
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Guidance restarts only if navigation was not stopped during the 3000
                            // ms wait.
                            if (isNaving) {
                                startNav();
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

}
