package com.ralnomex.corporate.ui.screens.shop;

import com.ralnomex.corporate.location.model.Venue;

public class ShopRouteScreenBuilder extends org.a.a.a.b_2<ShopRouteScreenBuilder,ShopMapFragment> {

    public ShopMapFragment a(){
        // The "shop" key written by setShop is the one ShopRouteScreen reads in
        // injectFragmentArguments.
        ShopRouteScreen fragment = new ShopRouteScreen();
        fragment.setArguments(a);
        return fragment;
    }

    public ShopRouteScreenBuilder setShop(Venue value) {
        a.putSerializable("shop", value);
        return this;
    }
}
