/*
 * Builds a ShopRouteScreen carrying the venue under the "shop" argument key, the key that
 * ShopRouteScreen reads in injectFragmentArguments.
 */
package com.ralnomex.corporate.ui.screens.shop;

import com.ralnomex.corporate.location.model.Venue;

import org.androidannotations.api.builder.FragmentBuilder;

public class ShopRouteScreenBuilder extends FragmentBuilder<ShopRouteScreenBuilder,ShopMapFragment> {

    @Override
    public ShopMapFragment build(){
        ShopRouteScreen fragment = new ShopRouteScreen();
        fragment.setArguments(args);
        return fragment;
    }

    public ShopRouteScreenBuilder setShop(Venue value) {
        args.putSerializable("shop", value);
        return this;
    }
}
