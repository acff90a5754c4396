/*
 * Stand-in for the AMap navigation SDK's NaviInfo (not the real library): progress along the
 * route: metres left to the destination and the turn icon, with the SDK's icon numbers
 * (2 left, 3 right, 9 straight on, 15 arrived).
 */
package com.amap.api.navi.model;

public class NaviInfo {

    private final int pathRetainDistance;
    private final int iconType;

    public NaviInfo(int pathRetainDistance, int iconType) {
        this.pathRetainDistance = pathRetainDistance;
        this.iconType = iconType;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getIconType() {
        return iconType;
    }
}
