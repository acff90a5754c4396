/*
 * Part of the AMap stand-ins (not the real library; the SDK asks AMap's servers instead): the
 * small place list in places.json beside this file (cities with their AMap city codes and centres,
 * and points of interest), a keyword search over it, and reverse geocoding through Android's
 * Geocoder with the nearest listed city as fallback.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlaceData {

    /** A point farther than this from every listed city centre is in no listed city. */
    private static final double CITY_RADIUS_METRES = 60000;

    private static JSONObject data;

    private PlaceData() {
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            data = new JSONObject();
            InputStream in = PlaceData.class.getResourceAsStream("places.json");
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    data = new JSONObject(out.toString("UTF-8"));
                } catch (Exception e) {
                    data = new JSONObject();
                }
            }
        }
        return data;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Places whose name contains the keyword; those in the given city (code or name) come first.
     */
    public static List<PoiItem> searchPois(String keyword, String city) {
        List<PoiItem> inCity = new ArrayList<PoiItem>();
        List<PoiItem> others = new ArrayList<PoiItem>();
        JSONArray pois = data().optJSONArray("pois");
        if (keyword == null || keyword.trim().length() == 0 || pois == null) {
            return inCity;
        }
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            if (!poi.optString("title").contains(keyword.trim())) {
                continue;
            }
            String cityName = poi.optString("city");
            PoiItem item = new PoiItem(poi.optString("title"),
                    new LatLonPoint(poi.optDouble("lat"), poi.optDouble("lng")), cityName, poi.optString("adName"));
            if (city != null && (city.equals(cityName) || city.equals(cityCodeOf(cityName)))) {
                inCity.add(item);
            } else {
                others.add(item);
            }
        }
        inCity.addAll(others);
        return inCity;
    }

    /** The AMap city code of a listed city, "" for any other name. */
    public static String cityCodeOf(String cityName) {
        JSONArray cities = data().optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            if (city.optString("name").equals(cityName)) {
                return city.optString("code");
            }
        }
        return "";
    }

    private static String nearestCity(double lat, double lng) {
        String name = "";
        double best = CITY_RADIUS_METRES;
        JSONArray cities = data().optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            double d = distance(lat, lng, city.optDouble("lat"), city.optDouble("lng"));
            if (d <= best) {
                best = d;
                name = city.optString("name");
            }
        }
        return name;
    }

    /**
     * {city, city code, address} of a point. City and address come from Android's Geocoder; where
     * it knows no city the nearest listed city is taken, and where it knows no address the city
     * stands for it. Throws IOException when the Geocoder cannot be reached.
     */
    public static String[] reverseGeocode(Context context, double lat, double lng) throws IOException {
        String city = "";
        String address = "";
        if (Geocoder.isPresent()) {
            List<Address> addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address first = addresses.get(0);
                city = first.getLocality() != null ? first.getLocality() : "";
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
                    lines.append(first.getAddressLine(i));
                }
                address = lines.toString();
            }
        }
        if (city.length() == 0) {
            city = nearestCity(lat, lng);
        }
        if (address.length() == 0) {
            address = city;
        }
        return new String[]{city, cityCodeOf(city), address};
    }
}
