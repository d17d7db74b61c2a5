/*
 * Creates a SlideMenuScreen, gives it the builder's argument bundle and returns it typed as
 * SlideMenuFragment.
 */
package com.ralnomex.corporate.ui.screens.slidemenu;

import org.androidannotations.api.builder.FragmentBuilder;

public class SlideMenuScreenBuilder
        extends
        FragmentBuilder<SlideMenuScreenBuilder, SlideMenuFragment>
{

    @Override
    public SlideMenuFragment build() {

        final SlideMenuFragment screen = (SlideMenuFragment) new SlideMenuScreen();
        screen.setArguments(args);
        return screen;
    }

}
