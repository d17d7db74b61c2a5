package com.ralnomex.corporate.ui.screens.shop;

import com.ralnomex.corporate.location.model.Venue;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * A fragment builder for the {@link ShopDetailFragment} screen.
 */
public class ShopDetailFragmentBuilder extends FragmentBuilder<ShopDetailFragmentBuilder, ShopDetailFragment> {

	/**
	 * Build a {@link ShopDetailFragment} screen.
	 */
	@Override
	public ShopDetailFragment build() {
		// Always builds the ShopDetailScreen subclass, whose onCreate reads these arguments into
		// shop.
		ShopDetailScreen shopDetailFragment_ = new ShopDetailScreen();
		shopDetailFragment_.setArguments(args);
		return shopDetailFragment_;
	}

	public ShopDetailFragmentBuilder setShop(Venue shop) {
		// "shop" is the key injectArguments reads. Returns the builder so calls can be chained
		// before build.
		args.putSerializable("shop", shop);
		return this;
	}
}
