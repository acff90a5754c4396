/*
 * Stand-in for the AMap navigation SDK's RouteOverLay (not the real library): draws a route on an
 * AMap as the SDK does, as a line from start to end plus a start and an end marker with the given
 * bitmaps.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {

    private final AMap map;
    private AMapNaviPath path;
    private Bitmap startBitmap;
    private Bitmap endBitmap;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void addToMap() {
        if (path == null) {
            return;
        }
        LatLng start = toLatLng(path.getStartPoint());
        LatLng end = toLatLng(path.getEndPoint());
        map.addPolyline(new PolylineOptions().add(start, end));
        map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromBitmap(startBitmap)));
        map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromBitmap(endBitmap)));
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
