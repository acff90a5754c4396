/*
 * Stand-in for the AMap search SDK's GeocodeSearch (not the real library): reverse geocoding
 * through Android's Geocoder (PlaceData), answered on the main thread with the SDK's codes: 1000
 * and the address (the listed city where the Geocoder knows none, "" outside them), or 1806 and no
 * result when the Geocoder cannot be reached.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

import java.io.IOException;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code;
        try {
            String[] place = PlaceData.reverseGeocode(context, query.point.getLatitude(), query.point.getLongitude());
            result = new RegeocodeResult(new RegeocodeAddress(place[2]));
            code = 1000;
        } catch (IOException e) {
            code = 1806;
        }
        final RegeocodeResult answer = result;
        final int rCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(answer, rCode);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
