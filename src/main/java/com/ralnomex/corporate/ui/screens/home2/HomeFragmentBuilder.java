/*
 * Fluent builder that stores the section name and link URL as arguments and returns a
 * MaintenanceFragment, the subclass that reads those keys back in readArguments.
 */
package com.ralnomex.corporate.ui.screens.home2;

import org.androidannotations.api.builder.FragmentBuilder;

public class HomeFragmentBuilder extends FragmentBuilder<HomeFragmentBuilder, HomeFragment> {

    public HomeFragment build() {
        HomeFragment   fragment_ = new MaintenanceFragment();
        fragment_.setArguments(args);
        return fragment_;
    }

    public HomeFragmentBuilder setSection(String value) {
        args.putString("lottusseSection", value);
        return this;
    }

    public HomeFragmentBuilder setUrl(String value) {
        args.putString("url", value);
        return this;
    }
}
