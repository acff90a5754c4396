/*
 * Stand-in for the AMap navigation SDK's AMapNavi (not the real library): a route is the straight
 * line between the two points given (length by great-circle distance). While navigating, each fix
 * from Android's LocationManager (GPS and network providers) is reported to the listeners on the
 * main thread: onLocationChange, onNaviInfoUpdate (metres left, turn icon from the rider's heading
 * against the bearing to the destination: 2 left, 3 right, 9 straight on), a spoken instruction
 * through onGetNavigationText(1, text) whenever the turn changes ("右转…", "左转…", "前方直行…"),
 * onReCalculateRouteForYaw once when the rider is more than 100 m off the line, and
 * onArriveDestination within 20 m of the end, which also ends navigation. A test drives it with
 * Robolectric's ShadowLocationManager.simulateLocation. The emulator mode is not simulated.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PlaceData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    private static final int ROUTE_ID = 12;
    private static final int ARRIVE_METRES = 20;
    private static final int YAW_METRES = 100;
    private static final int ICON_LEFT = 2;
    private static final int ICON_RIGHT = 3;
    private static final int ICON_STRAIGHT = 9;
    private static final int ICON_ARRIVED = 15;

    private static AMapNavi instance;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private AMapNaviPath path;
    private boolean yawReported;
    private Location previous;
    private int lastIcon;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEmulatorNaviSpeed(int speed) {
    }

    /**
     * Any two non-null points give a route, so onCalculateRouteFailure is never called here,
     * whereas the SDK reports failed plans through it.
     */
    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        int length = (int) Math.round(PlaceData.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()));
        path = new AMapNaviPath(from, to, length);
        yawReported = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteSuccess(new int[]{ROUTE_ID});
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public boolean startNavi(int type) {
        if (path == null) {
            return false;
        }
        locationManager.removeUpdates(providerListener);
        previous = null;
        lastIcon = 0;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, providerListener, Looper.getMainLooper());
            }
        }
        for (AMapNaviListener l : listeners) {
            l.onStartNavi(type);
        }
        return true;
    }

    /**
     * Same as stopNavi: location updates stop and only startNavi brings them back, unlike the SDK,
     * whose paused navigation goes on with resumeNavi.
     */
    public void pauseNavi() {
        locationManager.removeUpdates(providerListener);
    }

    public void stopNavi() {
        locationManager.removeUpdates(providerListener);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        path = null;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private void onFix(Location here) {
        if (path == null) {
            return;
        }
        NaviLatLng end = path.getEndPoint();
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(new AMapNaviLocation(new NaviLatLng(here.getLatitude(), here.getLongitude())));
        }
        int remaining = (int) Math.round(PlaceData.distance(here.getLatitude(), here.getLongitude(), end.getLatitude(), end.getLongitude()));
        if (remaining <= ARRIVE_METRES) {
            stopNavi();
            for (AMapNaviListener l : listeners) {
                l.onNaviInfoUpdate(new NaviInfo(0, ICON_ARRIVED));
                l.onArriveDestination();
            }
            return;
        }
        // The yaw is only reported: path stays the same line and no new route is planned, unlike
        // the SDK, which recalculates after a yaw; later yaws go unreported until
        // calculateWalkRoute runs again.
        if (!yawReported && offLine(here) > YAW_METRES) {
            yawReported = true;
            for (AMapNaviListener l : listeners) {
                l.onReCalculateRouteForYaw();
            }
            return;
        }
        float heading = Float.NaN;
        if (here.hasBearing()) {
            heading = here.getBearing();
        } else if (previous != null && previous.distanceTo(here) > 1f) {
            heading = previous.bearingTo(here);
        }
        previous = here;
        int icon = ICON_STRAIGHT;
        if (!Float.isNaN(heading)) {
            Location target = new Location(LocationManager.GPS_PROVIDER);
            target.setLatitude(end.getLatitude());
            target.setLongitude(end.getLongitude());
            float delta = ((here.bearingTo(target) - heading) % 360f + 540f) % 360f - 180f;
            if (delta > 30f) {
                icon = ICON_RIGHT;
            } else if (delta < -30f) {
                icon = ICON_LEFT;
            }
        }
        for (AMapNaviListener l : listeners) {
            l.onNaviInfoUpdate(new NaviInfo(remaining, icon));
        }
        if (icon != lastIcon) {
            lastIcon = icon;
            String text = icon == ICON_RIGHT ? "右转后直行" + remaining + "米到达目的地"
                    : icon == ICON_LEFT ? "左转后直行" + remaining + "米到达目的地"
                    : "前方直行" + remaining + "米到达目的地";
            for (AMapNaviListener l : listeners) {
                l.onGetNavigationText(1, text);
            }
        }
    }

    /** Metres from the point to the route's straight line (flat projection around the start). */
    private double offLine(Location here) {
        NaviLatLng a = path.getStartPoint();
        NaviLatLng b = path.getEndPoint();
        double metresPerDegree = 6371000.0 * Math.PI / 180.0;
        double cos = Math.cos(Math.toRadians(a.getLatitude()));
        double bx = (b.getLongitude() - a.getLongitude()) * cos * metresPerDegree;
        double by = (b.getLatitude() - a.getLatitude()) * metresPerDegree;
        double px = (here.getLongitude() - a.getLongitude()) * cos * metresPerDegree;
        double py = (here.getLatitude() - a.getLatitude()) * metresPerDegree;
        double lengthSquared = bx * bx + by * by;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / lengthSquared));
        return Math.hypot(px - t * bx, py - t * by);
    }
}
