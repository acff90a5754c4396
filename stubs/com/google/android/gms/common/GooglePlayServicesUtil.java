/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not the real library): the stand-in
 * services are always there, so the check reports SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
