/*
 * Stand-in for the AMap SDK's LocationSource (not the real library): the app supplies fixes to
 * the map's own-location layer through it.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
