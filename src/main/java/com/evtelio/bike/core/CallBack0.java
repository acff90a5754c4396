/*
 * Callback with no result value, reporting either success or an exception.
 */
package com.evtelio.bike.core;

public interface CallBack0 {
    public void onSuccess();
    public void onError(Exception e);
}
