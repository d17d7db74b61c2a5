package com.ralnomex.corporate.ui.screens.itemdetail;

import android.support.v7.app.k;

import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.lookup.LookupCommand;
import com.ralnomex.corporate.request.lookup.LookupParams;
import com.ralnomex.corporate.task.place.FetchTask;
import com.ralnomex.corporate.util.AppUtils;

/**
 * Posted when a command fails. Only failures carrying fragment.requestKey are reported.
 */
class ProductDetailFragment$2 implements Runnable {
    final ProductDetailFragment fragment;
    final Command command;
    final Params params;

    ProductDetailFragment$2(ProductDetailFragment fragment, Command command, Params params) {
        this.fragment = fragment;
        this.command = command;
        this.params = params;
    }

    public void run() {
        if(command instanceof FetchTask) {
            if(fragment.requestKey.equals(command.getKey())) {
                // The loader is hidden before the error is shown.
                fragment.loaderView.hide();
                k alertDialog = new k(fragment.getActivity());
                alertDialog.a(AppUtils.getTranslation("common", "error")).b(AppUtils.getTranslation("shoppingbag", "errorAdd")).a(true).a(AppUtils.getTranslation("common", "ok"), null);
                alertDialog.b();
                alertDialog.c();
                return;
            }
        } else if(command instanceof LookupCommand && fragment.requestKey.equals(command.getKey())) {
            fragment.loaderView.hide();
            // A lookup error is shown only when nothing has loaded yet through a product code;
            // otherwise only the loader is hidden.
            if(fragment.products.size() == 0 && fragment.productCode != null) {
                final LookupParams lookupParams = (LookupParams)this.params;
                k alertDialog = new k(fragment.getActivity());
                // ProductDetailFragment$2$1 retries with the same query; ProductDetailFragment$2$2
                // leaves the screen.
                alertDialog.b(AppUtils.getTranslation("common", "alertErrorDownloadData")).b(AppUtils.getTranslation("common", "cancel"), new ProductDetailFragment$2$2(this)).a(AppUtils.getTranslation("common", "ok"), new ProductDetailFragment$2$1(this, lookupParams));
                alertDialog.b();
                alertDialog.c();
            }
        }

    }
}
