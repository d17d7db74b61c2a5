/*
 * Handles a tap on a row's delete button by passing the position captured in getView to the
 * adapter's ItemDeleteListener.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final ShoppingBagAdapter adapter;

    final int position;

    DeleteClickListener(ShoppingBagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.removeItem(position);
    }

}
