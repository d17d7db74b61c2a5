/*
 * Handles a failed command for ProductDetailFragment and ignores failures whose key differs from
 * fragment.requestKey, as the success handler does. A failed FetchTask hides the loader and shows
 * an error dialog with a single OK button. A failed LookupCommand hides the loader. It then shows
 * a retry-or-back dialog only when nothing is displayed yet, and ProductDetailFragment$2$1 and
 * ProductDetailFragment$2$2 handle that dialog's buttons.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.support.v7.app.AlertDialog;

import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.lookup.LookupCommand;
import com.ralnomex.corporate.request.lookup.LookupParams;
import com.ralnomex.corporate.task.place.FetchTask;
import com.ralnomex.corporate.util.AppUtils;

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
                fragment.loaderView.hide();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                // The positive button has a null listener, so tapping it only dismisses the
                // dialog.
                alertDialog.setTitle(AppUtils.getTranslation("common", "error")).setMessage(AppUtils.getTranslation("shoppingbag", "errorAdd")).setCancelable(true).setPositiveButton(AppUtils.getTranslation("common", "ok"), null);
                alertDialog.create();
                alertDialog.show();
                return;
            }
        } else if(command instanceof LookupCommand && fragment.requestKey.equals(command.getKey())) {
            fragment.loaderView.hide();
            // When products are already held, the failure only hides the loader and the current
            // product stays on screen.
            if(fragment.products.size() == 0 && fragment.productCode != null) {
                // This assumes a LookupCommand's params are LookupParams; they are passed to the
                // retry listener so it can reuse the same query.
                final LookupParams lookupParams = (LookupParams)this.params;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                alertDialog.setMessage(AppUtils.getTranslation("common", "alertErrorDownloadData")).setNegativeButton(AppUtils.getTranslation("common", "cancel"), new ProductDetailFragment$2$2(this)).setPositiveButton(AppUtils.getTranslation("common", "ok"), new ProductDetailFragment$2$1(this, lookupParams));
                alertDialog.create();
                alertDialog.show();
            }
        }

    }
}
