/*
 * Builds HomeFragmentInjected rather than HomeFragment itself, handing over the argument bundle
 * collected by FragmentBuilder.
 */
package com.ralnomex.corporate.ui.screens.home;

import org.androidannotations.api.builder.FragmentBuilder;

public class HomeFragmentBuilder extends FragmentBuilder<HomeFragmentBuilder, HomeFragment> {

    @Override
    public HomeFragment build() {
        HomeFragmentInjected fragment = new HomeFragmentInjected();
        fragment.setArguments(args);
        return fragment;
    }
}
