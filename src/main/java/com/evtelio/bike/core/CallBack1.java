/*
 * Callback reporting either one result value on success or an exception.
 */
package com.evtelio.bike.core;

public interface CallBack1<T1> {
    public void onSuccess(T1 data);
    public void onError(Exception e);
}
