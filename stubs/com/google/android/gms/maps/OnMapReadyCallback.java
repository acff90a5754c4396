/*
 * Stand-in for Google Play services' OnMapReadyCallback (not the real library): told when the
 * fragment's GoogleMap is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
