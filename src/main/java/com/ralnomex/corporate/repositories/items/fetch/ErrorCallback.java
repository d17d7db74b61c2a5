/*
 * Receives any failure from a load, whether a network, SDK or mapping exception.
 */
package com.ralnomex.corporate.repositories.items.fetch;

public interface ErrorCallback {

    void onError(Exception error);

}
