/*
 * Holds the name of the app's custom JPUSH_MESSAGE permission as a constant string.
 */
package com.evtelio.bike;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evtelio.bike.permission.JPUSH_MESSAGE";
    }
}
