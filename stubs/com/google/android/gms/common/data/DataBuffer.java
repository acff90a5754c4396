/*
 * Stand-in for Google Play services' DataBuffer (not the real library): a list of results that is
 * released after use.
 */
package com.google.android.gms.common.data;

public interface DataBuffer<T> {

    int getCount();

    T get(int position);

    void release();
}
