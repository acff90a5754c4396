/*
 * Stand-in for the maker's Bluetooth SDK (CallBack1): the answer to one connect attempt, on the main
 * thread. Not the real library.
 */
package com.evtelio.bluetoothandroid.listener;

public interface CallBack1<T> {
    void onSuccess(T t);

    void onError(Exception e);
}
