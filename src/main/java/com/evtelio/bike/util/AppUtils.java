/*
 * Passes the message to CommonUtils.log with the default tag, so it is written only while that
 * logging is on.
 */
package com.evtelio.bike.util;

public class AppUtils {

    public static void log(String msg) {
        CommonUtils.log(msg);
    }
}
