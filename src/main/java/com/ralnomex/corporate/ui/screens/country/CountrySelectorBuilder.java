/*
 * Builds the country selector by creating a CountrySelectorScreen, the subclass that binds views
 * and dependencies, and handing it the collected arguments bundle.
 */
package com.ralnomex.corporate.ui.screens.country;

import org.androidannotations.api.builder.FragmentBuilder;

public class CountrySelectorBuilder extends
        FragmentBuilder<CountrySelectorBuilder, CountrySelectorFragment> {

    @Override
    public CountrySelectorFragment build() {
        final CountrySelectorScreen fragment = new CountrySelectorScreen();
        fragment.setArguments(args);
        return fragment;
    }
}
