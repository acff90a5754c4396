/*
 * A single shared instance turns navigation texts into speech. getInstance fixes the application
 * context, init creates the TextToSpeech engine, and its onInit callback sets Chinese and marks
 * the engine ready; from then on playText queues speech. Registered with the navigator, it reacts
 * only to the typed onGetNavigationText callback, which feeds playText; every other navigation
 * callback does nothing.
 */
package com.evtelio.bike.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.evtelio.bike.util.nav.TTSListener;

import java.util.Locale;

/**
 * Speaks navigation texts through the phone's text-to-speech engine. As a navigation listener it
 * speaks every instruction text the navigator produces; every text it plays also goes to the
 * TTSListener.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

    private static TTSController instance;
    private final Context mContext;
    private TextToSpeech mTts;
    private boolean isReady;
    private TTSListener mTtsListener;

    private TTSController(Context context) {
        // Holding the application context rather than the caller's keeps the long-lived instance
        // from holding on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored. synchronized stops
     * two threads from each creating an instance.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    /**
     * Starts the speech engine; texts played before it is ready are only passed to the listener.
     */
    public void init() {
        // Repeat calls reuse the engine, so onInit runs once per engine.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, this);
        }
    }

    @Override
    public void onInit(int status) {
        // If the engine fails to start, isReady stays false for good and each later text reaches
        // only the listener.
        if (status == TextToSpeech.SUCCESS) {
            // The language is set before isReady, so the first queued text already uses it.
            mTts.setLanguage(Locale.CHINESE);
            isReady = true;
        }
    }

    public void setTtsListener(TTSListener listener) {
        mTtsListener = listener;
    }

    public void playText(String text) {
        if (isReady) {
            // QUEUE_ADD appends after anything still being spoken, so successive instructions play
            // in order instead of cutting each other off.
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
        // The listener is called whether or not the engine spoke.
        if (mTtsListener != null) {
            mTtsListener.playText(text);
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // The type argument is ignored; every instruction text is handled alike.
        playText(text);
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
    }

    @Override
    public void onPlayRing(int type) {
    }
}
