/*
 * Stand-in for the AMap SDK's AMapGestureListener (not the real library): touch gestures on the
 * map. The stand-in map takes no touches, so nothing calls it.
 */
package com.amap.api.maps.model;

public interface AMapGestureListener {

    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
