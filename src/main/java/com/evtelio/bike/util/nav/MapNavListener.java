/*
 * Callbacks for route calculation results, leaving the route, and reaching the destination.
 */
package com.evtelio.bike.util.nav;

public interface MapNavListener {

    public void onCalculateRouteSuccess();

    public void onCalculateRouteFailure(int errorInfo);

    public void onReCalculateRouteForYaw();

    public void onArriveDestination();
}
