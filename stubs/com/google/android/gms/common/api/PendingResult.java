/*
 * Stand-in for Play services' PendingResult: the stand-in APIs finish their work at once, so the
 * result is already there and the callback is called when it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
