/*
 * Reads the "country" array of the global structured content "countrylang" and turns each entry
 * into an Address2 through CountryParser. The list goes to the success listener, or any exception
 * goes to the error listener. requestCountries only builds a one-step StepChain and returns it, so
 * nothing is read until that step's run is invoked. A ContentManager must be set through
 * setContentManager before requesting, otherwise the request call throws at once.
 */
package com.ralnomex.corporate.repositories.countries;

import com.draderen.library.content.ContentManager;
import com.draderen.library.content.StructuredContent;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.app.domain.repository.CountriesErrorListener;
import com.ralnomex.corporate.app.domain.repository.CountriesOptions;
import com.ralnomex.corporate.app.domain.repository.CountriesSource;
import com.ralnomex.corporate.app.domain.repository.CountriesSuccessListener;
import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.repositories.countries.parsers.CountryParser;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the countries source interface using structured content as data source.
 */
public class CountriesRepository implements CountriesSource {

    protected ContentManager contentManager;
    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /**
     * This check runs synchronously in requestCountries, before any step exists, so a missing
     * ContentManager reaches the caller as an exception rather than through the error listener.
     */
    private void requireContentManager() {
        if (contentManager == null) {
            throw new IllegalStateException("Sampleco instance is not set. You must set it before using this repository");
        }
    }

    @Override
    public StepChain requestCountries(final CountriesSuccessListener successListener, final CountriesErrorListener errorListener,
                                   CountriesOptions options) {

        requireContentManager();

        StepChain chain = new StepChain();

        // Step that reads the countries from the structured content and parses them
        Step step = new Step() {
            @Override
            public void run(Object previousResult, StepCallback callback) {
                // Any exception while reading or parsing lands in the catch, such as a country
                // entry lacking its "languages" array. One bad entry therefore fails the whole
                // request, and the success listener never receives a partial list.
                try {

                    final List<Address2> result = new ArrayList<Address2>();

                    // Query the global structured content called "countrylang"
                    StructuredContent content = contentManager.getGlobalContent("countrylang");
                    JSONArray data = content.getArray("country");

                    // Entries keep the order of the array; a three-element array yields a list of
                    // three Address2 objects.
                    for (int i = 0, count = data.length(); i < count; i++) {
                        result.add(CountryParser.parseCountry(data.getJSONObject(i)));
                    }

                    // Either listener may be null, in which case that outcome is dropped. result
                    // and e are final so the Runnables handed to AppUtils.runOnMainThread can
                    // capture them.
                    if (successListener != null) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                successListener.onSuccess(result, true);
                            }
                        });
                    }
                }
                catch (final Exception e) {
                    if (errorListener != null) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                errorListener.onError(e);
                            }
                        });
                    }
                }
            }
        };
        chain.addStep(step);
        return chain;
    }
}
