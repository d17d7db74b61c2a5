/*
 * Forwards a tap on a view to the shop detail screen's callPhone, which opens the dialer.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.view.View;

class CallClickListener implements View.OnClickListener {

	final ShopDetailScreen fragment;

	CallClickListener(ShopDetailScreen fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.callPhone();
	}

}
