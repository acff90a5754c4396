/*
 * Callback reporting either three result values on success or an exception.
 */
package com.evtelio.bike.core;

public interface CallBack3<T1, T2, T3> {
    public void onSuccess(T1 data1, T2 data2, T3 data3);
    public void onError(Exception e);
}
