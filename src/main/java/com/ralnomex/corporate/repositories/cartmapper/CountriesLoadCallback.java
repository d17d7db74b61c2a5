/*
 * Turns the delivery country list returned for CountriesLoadTask into Region2 objects and hands
 * them to the task's countrySink. Each Country supplies its name, and its isocode becomes the
 * region code, in the order the service returned them. Null data or a service error goes to the
 * request ErrorCallback as a RepositoryException, and every path ends with abort.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.CountryList;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.profile.Region2;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

import java.util.ArrayList;

class CountriesLoadCallback implements ResponseReceiver<CountryList> {
    final CountriesLoadTask parent;
    final StepCallback callback;

    CountriesLoadCallback(CountriesLoadTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<CountryList> response)
    {
        // Built before the null check, but used only when data is present.
        ArrayList<Region2> regions = new ArrayList<Region2>();

        if (response.getData() == null) {
            parent.request.onError(new RepositoryException(-1, "Hybris SDK error", null));
            callback.abort();
            return;
        }

        // An empty country list yields an empty regions list, which is still delivered with true.
        // Example: two countries give two Region2 entries in the same order, each with name and
        // isocode copied across.
        for (Country country : response.getData().getCountries()) {

            Region2 region = new Region2();
            region.setName(country.getName());
            region.setCode(country.getIsocode());
            regions.add(region);
        }

        parent.countrySink.onResult(regions, true);

        callback.abort();
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
