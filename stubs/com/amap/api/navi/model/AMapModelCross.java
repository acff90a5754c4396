/*
 * Stand-in for the AMap navigation SDK's AMapModelCross (not the real library): appears only in
 * AMapNaviListener callbacks that the stand-in navigator never makes.
 */
package com.amap.api.navi.model;

public class AMapModelCross {
}
