/*
 * Passes the tapped row's position to openItemDetail on the shopping bag screen; the row view and
 * id are ignored.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ShoppingBagFragment2 screen;

	ItemClickListener(ShoppingBagFragment2 screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		screen.openItemDetail(position);
	}

}
