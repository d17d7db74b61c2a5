/*
 * Declares no methods; it is passed as the options argument of CountriesSource.requestCountries.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CountriesOptions {
}
