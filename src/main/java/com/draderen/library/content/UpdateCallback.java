/*
 * Receives the outcome of one site update: success, or an error.
 */
package com.draderen.library.content;

public interface UpdateCallback {
    void onSuccess();
    void onError(LottusseException exception);
}
