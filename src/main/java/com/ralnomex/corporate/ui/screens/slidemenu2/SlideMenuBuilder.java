package com.ralnomex.corporate.ui.screens.slidemenu2;

public class SlideMenuBuilder extends org.a.a.a.b_2<SlideMenuBuilder, SlideMenuFragment> {
    /**
     * Always returns a SlideMenuScreen, with a set as its arguments.
     */
    public SlideMenuFragment a() {

        SlideMenuScreen s = new SlideMenuScreen();
        s.setArguments(a);
        return s;

    }
}
