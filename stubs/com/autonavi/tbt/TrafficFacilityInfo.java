/*
 * Stand-in for the AMap navigation engine's TrafficFacilityInfo (not the real library): appears
 * only in an AMapNaviListener callback that the stand-in navigator never makes.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
