/*
 * Stand-in for the AMap location SDK's AMapLocationClient (not the real library): fixes come from
 * Android's LocationManager (GPS and/or network provider as the option's mode says; on start the
 * newest last known location is reported first; every fix Android reports is passed on, the
 * interval is not applied). Each fix is handed to the listener on the main thread as an
 * AMapLocation with city, city code and address from PlaceData (Android's Geocoder, else the
 * listed city). Without location permission the listener gets error 12. A test or a run moves the
 * phone with Robolectric's ShadowLocationManager (setLastKnownLocation / simulateLocation).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

import java.io.IOException;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocationListener listener;
    private volatile boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        started = true;
        Location newest = null;
        try {
            for (String provider : providers()) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, providerListener, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                        newest = last;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
            failure.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            failure.errorInfo = "缺少定位权限";
            post(failure);
            return;
        }
        if (newest != null) {
            final Location last = newest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last, AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE);
                }
            });
        }
    }

    private String[] providers() {
        switch (option.locationMode) {
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Runs on the main thread. */
    private void deliver(Location location, int locationType) {
        if (!started) {
            return;
        }
        if (option.onceLocation) {
            stopLocation();
        }
        AMapLocation result = new AMapLocation(location);
        result.locationType = locationType;
        try {
            String[] place = PlaceData.reverseGeocode(context, location.getLatitude(), location.getLongitude());
            result.city = place[0];
            result.cityCode = place[1];
            result.address = place[2];
        } catch (IOException e) {
            // no geocoder reachable: city, code and address stay empty
        }
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(result);
        }
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }
}
