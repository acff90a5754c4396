/*
 * Stand-in for Google Play services' GeoDataApi (not the real library): autocomplete over the
 * stand-in's place list (places.json beside this file): places whose name or area contains the
 * query, ignoring case. The bounds would only bias the order and are not used.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    private JSONArray places;

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> found = new ArrayList<AutocompletePrediction>();
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        JSONArray all = places();
        for (int i = 0; wanted.length() > 0 && i < all.length(); i++) {
            String primary = all.optJSONObject(i).optString("primary");
            String secondary = all.optJSONObject(i).optString("secondary");
            if (primary.toLowerCase(Locale.ROOT).contains(wanted) || secondary.toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(new AutocompletePrediction(primary, secondary));
            }
        }
        // The filter is ignored as well, and the status is always success. A query here therefore
        // never reports an error, whereas the library's result can carry a failure status.
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(new Status(0), found));
    }

    private synchronized JSONArray places() {
        if (places == null) {
            places = new JSONArray();
            InputStream in = GeoDataApi.class.getResourceAsStream("places.json");
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    places = new JSONArray(out.toString("UTF-8"));
                } catch (Exception e) {
                    places = new JSONArray();
                }
            }
        }
        return places;
    }
}
