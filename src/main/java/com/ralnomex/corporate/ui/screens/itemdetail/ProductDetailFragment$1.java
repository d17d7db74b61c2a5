/*
 * Applies a finished command's result to a ProductDetailFragment and picks the branch by the
 * command's type. Each branch checks the command's key against fragment.requestKey, so results
 * from other requests are ignored. A FetchTask updates the shop label and shows a toast. A
 * SearchCommand copies a size into the selected product's matching variant. A LookupCommand
 * replaces or seeds the products list and then redraws the popups, the product and the pager.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.widget.Toast;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.lookup.LookupCommand;
import com.ralnomex.corporate.request.lookup.LookupResult;
import com.ralnomex.corporate.request.lookup.SearchCommand;
import com.ralnomex.corporate.request.lookup.SearchResult;
import com.ralnomex.corporate.task.place.FetchResult;
import com.ralnomex.corporate.task.place.FetchTask;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.util.AppUtils;

import java.util.Iterator;

class ProductDetailFragment$1 implements Runnable {
    /**
     * The three fields are captured when the runnable is built, but run() reads the fragment's
     * state at the time it runs.
     */
    final ProductDetailFragment fragment;
    final Command command;
    final BaseResult result;

    ProductDetailFragment$1(ProductDetailFragment fragment, Command command, BaseResult result) {
        this.fragment = fragment;
        this.command = command;
        this.result = result;
    }

    public void run() {
        if(command instanceof FetchTask) {
            if(fragment.requestKey.equals(command.getKey())) {
                fragment.loaderView.hide();
                FetchResult fetchResult = (FetchResult)this.result;
                // The top bar's shop label is set to the count carried by the fetch result's
                // venue.
                TopBarView.setShopLabel(fetchResult.getVenue().getCount());
                if(fragment.getActivity() != null) {
                    // The 1 is Toast.LENGTH_LONG; the toast is skipped once the fragment has no
                    // activity.
                    Toast.makeText(fragment.getActivity(), AppUtils.getTranslation("shoppingbag", "productAdded"), 1).show();
                }
            }
        } else if(command instanceof SearchCommand) {
            if(fragment.requestKey.equals(command.getKey())) {
                SearchResult searchResult = (SearchResult)this.result;
                // Returns before any list access when the fragment is detached, selectedIndex is
                // negative or past the end, or the selected product has no variants.
                if(fragment.getActivity() == null || fragment.selectedIndex < 0 || fragment.products.size() <= fragment.selectedIndex || fragment.products.get(fragment.selectedIndex).getVariants().size() <= 0) {
                    return;
                }

                Iterator<Variant> iterator = fragment.products.get(fragment.selectedIndex).getVariants().iterator();

                while(iterator.hasNext()) {
                    Variant v = iterator.next();
                    // Only the first variant whose colour equals the result's colour takes the new
                    // size. For variants red, blue, red and a red result, only the first red
                    // changes, because of the break below.
                    if(v.getColor().equals(searchResult.getResult().getColor())) {
                        v.setSize(searchResult.getResult().getSize());
                        if(fragment.productPopup != null) {
                            fragment.productPopup.update(fragment.products.get(fragment.selectedIndex));
                        }
                        break;
                    }
                }
            }
        } else if(command instanceof LookupCommand && fragment.requestKey.equals(command.getKey())) {
            fragment.loaderView.hide();
            LookupResult lResult = (LookupResult)this.result;
            Product2 product = lResult.getResult();
            // With no products held and a productCode set, the lookup result becomes the only
            // product and is selected at index 0.
            if(fragment.products.size() == 0 && fragment.productCode != null) {
                fragment.products.clear();
                fragment.products.add(product);
                fragment.selectedIndex = 0;
            } else {
                // Otherwise the result counts only if its SKU equals the selected product's SKU. A
                // lookup for any other SKU is dropped and leaves the list unchanged.
                if(!fragment.products.get(fragment.selectedIndex).getSku().equals(product.getSku())) {
                    return;
                }

                fragment.products.set(fragment.selectedIndex, product);
            }



            // The detail popup is rebound, with the product and its giftable value, only once
            // detailLoaded is set.
            if(fragment.detailLoaded && fragment.detailPopup != null) {
                fragment.detailPopup.bind(fragment.products.get(fragment.selectedIndex), fragment.products.get(fragment.selectedIndex).getGiftable());
                fragment.detailPopup.refresh();
            }

            // The pager adapter is notified before setCurrentItem, so the pager holds the new data
            // before it moves to selectedIndex.
            fragment.showProduct();
            fragment.onRefresh();
            fragment.pagerAdapter.notifyDataSetChanged();
            fragment.imagePager.setCurrentItem(fragment.selectedIndex);
        }

    }
}
