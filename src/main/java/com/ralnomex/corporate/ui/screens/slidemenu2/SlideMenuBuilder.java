package com.ralnomex.corporate.ui.screens.slidemenu2;

import org.androidannotations.api.builder.FragmentBuilder;

public class SlideMenuBuilder extends FragmentBuilder<SlideMenuBuilder, SlideMenuFragment> {
    /**
     * Always returns a SlideMenuScreen, with args set as its arguments.
     */
    @Override
    public SlideMenuFragment build() {

        SlideMenuScreen s = new SlideMenuScreen();
        s.setArguments(args);
        return s;

    }
}
