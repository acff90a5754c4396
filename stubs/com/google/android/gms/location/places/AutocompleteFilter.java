/*
 * Stand-in for Google Play services' AutocompleteFilter (not the real library): the app passes
 * none (null), so it has no members.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
