package com.ralnomex.corporate.ui.screens.shoppingbag;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * A fragment builder for the {@link ShoppingBagFragment} screen.
 */
public class ShoppingBagFragmentBuilder extends FragmentBuilder<ShoppingBagFragmentBuilder, ShoppingBagFragment> {

	/**
	 * Build a {@link ShoppingBagFragment} screen.
	 */
	@Override
	public ShoppingBagFragment build() {
		// Always builds the ShoppingBagFragment2 subclass, so field setup and view binding run.
		// The arguments collected by the builder become the fragment arguments.
		ShoppingBagFragment2 shoppingBagFragment_ = new ShoppingBagFragment2();
		shoppingBagFragment_.setArguments(args);
		return shoppingBagFragment_;
	}

}
