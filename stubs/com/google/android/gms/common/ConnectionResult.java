/*
 * Stand-in for Play services' ConnectionResult (the Play services app is not on this host): the outcome of a connect.
 * The stand-in client always connects, so none is made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
