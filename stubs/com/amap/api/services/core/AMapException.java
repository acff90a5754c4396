/*
 * Stand-in for the AMap search SDK's AMapException (not the real library): an exception carrying
 * the SDK's error message.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
