/*
 * Builds a ConditionFragment carrying the builder's argument bundle, returned as its
 * LicenseFragment base type.
 */
package com.ralnomex.corporate.ui.screens.license;

import org.androidannotations.api.builder.FragmentBuilder;

public class ConditionFragmentBuilder
        extends FragmentBuilder<ConditionFragmentBuilder, LicenseFragment> {

    @Override
    public LicenseFragment build() {
        ConditionFragment fragment = new ConditionFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
