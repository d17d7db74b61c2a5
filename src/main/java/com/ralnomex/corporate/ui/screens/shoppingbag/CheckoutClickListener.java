/*
 * Forwards a tap to the shopping bag screen's checkout; it is attached to the transact button.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag;

import android.view.View;

class CheckoutClickListener implements View.OnClickListener {

	final ShoppingBagFragment2 screen;

	CheckoutClickListener(ShoppingBagFragment2 screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		this.screen.checkout();
	}

}
