package com.ralnomex.corporate.ui.screens.country;

public class CountryListBuilder
        extends org.a.a.a.b_2<CountryListBuilder, CountryListFragment>{

    /**
     * Always returns the injected subclass, so arguments and views get bound.
     */
    public CountryListFragment a()
    {
        CountryListInjectedFragment fragmentInjected = new CountryListInjectedFragment();
        fragmentInjected.setArguments(a);
        return fragmentInjected;
    }

    public CountryListBuilder setCountryList(boolean isCountryList)
    {
        // This key must match the one readFragmentArguments reads.
        a.putBoolean("isCountryList", isCountryList);
        return this;
    }
}
