/*
 * Stand-in for the AMap search SDK's GeocodeResult (not the real library): the answer to a forward
 * geocode, which the app never asks for; only its type is needed.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    GeocodeResult() {
    }
}
