/*
 * Creates a ShopsFragment, gives it the builder's argument bundle and returns it typed as
 * ShopLocatorFragment.
 */
package com.ralnomex.corporate.ui.screens.shop;

import org.androidannotations.api.builder.FragmentBuilder;

public class ShopsFragmentBuilder
    extends
    FragmentBuilder<ShopsFragmentBuilder, ShopLocatorFragment>
{

    @Override
    public ShopLocatorFragment build() {

        final ShopLocatorFragment screen = (ShopLocatorFragment) new ShopsFragment();
        screen.setArguments(args);
        return screen;
    }

}
