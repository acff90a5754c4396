/*
 * Stand-in for the AMap SDK's MyLocationStyle (not the real library): how the own-location dot
 * would be drawn; kept only.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private int myLocationType;
    private float strokeWidth;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
