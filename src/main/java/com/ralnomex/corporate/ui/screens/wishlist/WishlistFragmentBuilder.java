/*
 * Creates a WishlistFragment_ that carries the builder's argument bundle and returns it as a
 * WishlistFragment.
 */
package com.ralnomex.corporate.ui.screens.wishlist;

import org.androidannotations.api.builder.FragmentBuilder;

public class WishlistFragmentBuilder
    extends FragmentBuilder<WishlistFragmentBuilder, WishlistFragment>
{

    @Override
    public WishlistFragment build() {
        WishlistFragment_ fragment = new WishlistFragment_();
        fragment.setArguments(args);
        return fragment;
    }

}
