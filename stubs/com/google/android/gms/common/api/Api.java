/*
 * Stand-in for Play services' Api: an API that a GoogleApiClient is built with (the stand-in client needs none).
 */
package com.google.android.gms.common.api;

public final class Api {
}
