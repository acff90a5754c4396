/*
 * Stand-in for Google Play services' UiSettings (not the real library): keeps the my-location
 * button setting; no controls are drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
