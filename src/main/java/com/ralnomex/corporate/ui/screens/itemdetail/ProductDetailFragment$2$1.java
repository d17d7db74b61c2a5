/*
 * Handles the positive button of the lookup-failure dialog: it closes the dialog, shows the loader
 * and runs the lookup again with the same query.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.content.DialogInterface;

import com.ralnomex.corporate.request.lookup.LookupCommand;
import com.ralnomex.corporate.request.lookup.LookupParams;

class ProductDetailFragment$2$1 implements DialogInterface.OnClickListener {
    final LookupParams lookupParams;
    final ProductDetailFragment$2 outer ;

    ProductDetailFragment$2$1(ProductDetailFragment$2 outer, LookupParams lookupParams) {
        this.outer = outer;
        this.lookupParams = lookupParams;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        outer.fragment.loaderView.show();
        // Reusing fragment.requestKey lets the new result pass the key check in the result
        // handler.
        outer.fragment.eventBus.execute(LookupCommand.class, outer.fragment.requestKey, new LookupParams(this.lookupParams.getQuery()));
    }
}
