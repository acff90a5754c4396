/*
 * Stand-in for the AMap search SDK's PoiItem (not the real library): one place from the stand-in's
 * place list (places.json): name, coordinate, city and district.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final LatLonPoint latLonPoint;
    private final String cityName;
    private final String adName;

    PoiItem(String title, LatLonPoint latLonPoint, String cityName, String adName) {
        this.title = title;
        this.latLonPoint = latLonPoint;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
