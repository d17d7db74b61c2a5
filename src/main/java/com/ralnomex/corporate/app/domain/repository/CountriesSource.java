/*
 * Starts a countries request that reports Address2 items to the success listener or an exception
 * to the error listener, and returns its StepChain.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CountriesSource {
    com.ralnomex.corporate.request.core.StepChain requestCountries(CountriesSuccessListener countriesSuccessListener, CountriesErrorListener countriesErrorListener, CountriesOptions countriesOptions);
}
