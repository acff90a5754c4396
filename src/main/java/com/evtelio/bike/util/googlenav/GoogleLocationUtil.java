package com.evtelio.bike.util.googlenav;

import android.location.Address;
import android.location.Geocoder;

import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.util.CommonUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GoogleLocationUtil {

    /**
     * Looks the place name up with the phone's geocoder. Blocks, so it runs off the UI thread;
     * null when nothing is found or the lookup fails.
     */
    public static LatLng getLocationInfo(String keyword) {
        try {
            List<Address> addresses = new Geocoder(EvtelioApplication.getInstance()).getFromLocationName(keyword, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                return new LatLng(address.getLatitude(), address.getLongitude());
            }
        } catch (Exception e) {
            CommonUtils.log("GoogleLocationUtil", "getLocationInfo : " + e);
        }
        return null;
    }
}
