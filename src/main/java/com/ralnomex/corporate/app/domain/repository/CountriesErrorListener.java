/*
 * Error callback handed to CountriesSource.requestCountries; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CountriesErrorListener {
    void onError(Exception exception);
}
