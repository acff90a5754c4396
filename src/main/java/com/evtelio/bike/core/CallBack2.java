/*
 * Callback reporting either two result values on success or an exception.
 */
package com.evtelio.bike.core;

public interface CallBack2<T1, T2> {
    public void onSuccess(T1 data1, T2 data2);
    public void onError(Exception e);
}
