/*
 * Step that asks the commerce service helper for delivery countries. It routes the reply to
 * CountriesLoadCallback, which fills countrySink or reports through request.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.app.domain.repository.RegionListCallback;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class CountriesLoadTask implements Step {
    final HybrisRepository repository;
    final RegionListCallback countrySink;
    final ErrorCallback request;
    final String cartGuid;

    CountriesLoadTask(HybrisRepository repository, RegionListCallback countrySink, ErrorCallback request) {
        this.repository = repository;
        this.countrySink = countrySink;
        this.request = request;

        // Left null for every call; getDeliveryCountries receives it as is.
        cartGuid = null;
    }

    /**
     * Does not read o; requestRegions builds a chain holding only this step.
     */
    @Override
    public void run(Object o, final StepCallback callback) {

        CommerceServiceProvider.getInstance().getServiceHelper().getDeliveryCountries(new CountriesLoadCallback(this, callback),
                cartGuid,
                false,
                null,
                null);
    }
}
