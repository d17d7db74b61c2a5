/*
 * Forwards a tap on a view to the shop detail screen's sendEmail, which composes a mail to the
 * shown address.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.view.View;

class EmailClickListener implements View.OnClickListener {

	final ShopDetailScreen fragment;

	EmailClickListener(ShopDetailScreen fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.sendEmail();
	}

}
