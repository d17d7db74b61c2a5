/*
 * Success callback for CountriesSource, receiving Address2 entries and a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.profile.Address2;

import java.util.List;

public interface CountriesSuccessListener {
    void onSuccess(List<Address2> list, boolean flag);
}
