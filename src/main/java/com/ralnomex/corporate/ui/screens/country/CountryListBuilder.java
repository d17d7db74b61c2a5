/*
 * Makes the country/language list screen: build returns a CountryListInjectedFragment that carries
 * the builder's argument bundle, and setCountryList stores the mode flag that the fragment reads
 * back in onCreate.
 */
package com.ralnomex.corporate.ui.screens.country;

import org.androidannotations.api.builder.FragmentBuilder;

public class CountryListBuilder
        extends FragmentBuilder<CountryListBuilder, CountryListFragment>{

    @Override
    public CountryListFragment build()
    {
        CountryListInjectedFragment fragmentInjected = new CountryListInjectedFragment();
        fragmentInjected.setArguments(args);
        return fragmentInjected;
    }

    public CountryListBuilder setCountryList(boolean isCountryList)
    {
        // The key must match the one readFragmentArguments checks in CountryListInjectedFragment.
        args.putBoolean("isCountryList", isCountryList);
        return this;
    }
}
