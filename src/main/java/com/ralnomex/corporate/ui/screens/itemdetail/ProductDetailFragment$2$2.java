/*
 * Handles the negative button of the lookup-failure dialog: it cancels the dialog and navigates
 * back.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.content.DialogInterface;

import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;

class ProductDetailFragment$2$2 implements DialogInterface.OnClickListener {

    final ProductDetailFragment$2 outer;

    ProductDetailFragment$2$2(ProductDetailFragment$2 outer) {
        this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Goes back from the fragment's current activity.
        ScreenNavigator.goBack(outer.fragment.getActivity());
    }
}
