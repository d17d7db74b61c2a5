package com.ralnomex.corporate.ui.screens.license;

public class ConditionFragmentBuilder
        extends org.a.a.a.b_2<ConditionFragmentBuilder, LicenseFragment> {

    public LicenseFragment createFragment() {
        // Returns the subclass so its view binding runs; callers see only LicenseFragment.
        ConditionFragment fragment = new ConditionFragment();
        fragment.setArguments(a);
        return fragment;
    }

}
