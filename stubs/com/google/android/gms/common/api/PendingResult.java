/*
 * Stand-in for Google Play services' PendingResult (not the real library): the stand-in answers at
 * once, so await returns the result straight away.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
