/*
 * Shows a pageable list of products with prices, a buy button and detail and size popups, and
 * drives cart, wishlist, lookup and share actions through an actor mediator. setUpContent
 * registers the fragment for four command types, builds the pager over products and, when only a
 * product code is known, starts a lookup; onDestroyView removes the same four listeners. Requests
 * are tagged with requestKey, and their results come back in onActorSuccess or onActorError, which
 * move to the main thread, hide the loader and update products, variants or the top bar.
 * selectedIndex is the shared cursor into products that nearly every handler reads, so it must
 * stay inside the list. Sharing passes a storage permission check, then copies a cached image to
 * one public file before handing it to Twitter, Instagram or email, with a text or alert fallback
 * when that fails.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.draderen.library.util.AlertDialogs;
import com.draderen.library.helpers.StreamUtils;
import com.draderen.library.share.ShareHelper;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.task.place.FetchRequest;
import com.ralnomex.corporate.task.place.FetchResult;
import com.ralnomex.corporate.task.place.FetchTask;
import com.ralnomex.corporate.request.lookup.LookupCommand;
import com.ralnomex.corporate.request.lookup.LookupParams;
import com.ralnomex.corporate.request.lookup.LookupResult;
import com.ralnomex.corporate.request.lookup.SearchCommand;
import com.ralnomex.corporate.request.lookup.SearchParams;
import com.ralnomex.corporate.request.lookup.SearchResult;
import com.ralnomex.corporate.request.sync.IndexedSyncTask;
import com.ralnomex.corporate.request.sync.SyncRequest;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.items.fetch.ItemRepository;
import com.ralnomex.corporate.ui.commonviews.InfoMessage;
import com.ralnomex.corporate.ui.commonviews.ItemActionCallback;
import com.ralnomex.corporate.ui.commonviews.ItemActionView;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.MoreDetailView;
import com.ralnomex.corporate.ui.commonviews.SizeDetailView;
import com.ralnomex.corporate.ui.commonviews.SizeListListener;
import com.ralnomex.corporate.ui.commonviews.SizeListView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.itemdetail.adapter.ItemDetailListener;
import com.ralnomex.corporate.ui.screens.itemdetail.adapter.ItemDetailPagerAdapter;
import com.ralnomex.corporate.ui.screens.itemdetail.view.PageIndicatorHorizontal;
import com.ralnomex.corporate.ui.screens.products.ProductListFragment;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Product detail screen that listens for pager changes, actor results, translation refreshes,
 * popup callbacks and top bar clicks, and sends commands through eventBus.
 */
public class ProductDetailFragment extends Fragment implements
        ViewPager.OnPageChangeListener, ActorListener, RefreshListener, ItemActionCallback, SizeListListener,
        TopBarListener, ItemDetailListener {
    /**
     * Parent view for the loader and for both popups; showLoader, showDetailPopup and
     * showInfoPopup add their views here, and the close handlers remove them.
     */
    RelativeLayout overlayContainer;
    /**
     * Bottom bar with the info, sizes and buy buttons. setUpContent hides it, and showProduct
     * shows it once there is a product to show.
     */
    LinearLayout actionBar;
    ViewPager imagePager;
    PageIndicatorHorizontal pageIndicator;
    TextView priceText;
    TextView originalPriceText;
    View priceDivider;
    RelativeLayout priceContainer;
    Button infoButton;
    Button sizesButton;
    Button buyButton;
    /**
     * Mediator that registers this fragment as a listener per command type and creates actors for
     * lookups, searches, cart fetches and wishlist syncs.
     */
    InteractorsMediator eventBus;
    /**
     * Source of the disk cache that maps an image URL to a cached file for the share methods.
     */
    MainApplication diskCache;
    /**
     * Session values read on demand: country type, country id and language id, which decide price
     * visibility, the cart path and request parameters.
     */
    MainPreferences userSession;
    ItemDetailPagerAdapter pagerAdapter;
    LoadingView loaderView;
    /**
     * Detail popup currently shown, or null when closed; showDetailPopup uses null to decide
     * between opening and closing it.
     */
    ItemActionView detailPopup;
    /**
     * Size popup currently shown, or null when closed; showInfoPopup toggles it on the same null
     * test.
     */
    SizeListView productPopup;
    ListSource shareMenu;
    /**
     * Products the pager pages through. When it is empty and productCode is set, a lookup by that
     * code later adds the single result.
     */
    ArrayList<Product2> products = new ArrayList<Product2>();
    /**
     * Code used to load the product when products is empty; the lookup success and error branches
     * both test it to tell this case apart.
     */
    String productCode;
    String categoryName;
    Category2 categoryInfo;
    /**
     * Tag passed with every actor request this fragment makes. It is built from the instance hash
     * in the constructor.
     */
    String requestKey;
    /**
     * Index of the product on screen. onPageSelected updates it, and every
     * products.get(selectedIndex) assumes it lies in range.
     */
    int selectedIndex = 0;
    /**
     * Stays true until the first non-null search result arrives; after that, a result seen while a
     * ProductListFragment fills the container can show the sizes button.
     */
    boolean initialLoad = true;
    /**
     * Share target picked in the share list: 0 Facebook, 1 Twitter, 2 Instagram, 3 email.
     * shareSelected ignores any other value.
     */
    int shareOption;
    /**
     * Loading dialog shown while an image is copied for sharing; the copy methods and onStop
     * dismiss it and reset it to null.
     */
    ProgressDialog progressDialog;
    /**
     * Analytics parameters filled by trackItemView and reused by every later interaction event for
     * the same product.
     */
    Bundle analyticsBundle = new Bundle();
    /**
     * Analytics screen path such as "category/subcategory/name", rebuilt by trackItemView each
     * time a product is shown.
     */
    String analyticsPath = "";
    String productName = "";
    /**
     * True after openDetailInfo has sent a lookup for the current detail popup; onAddRequested
     * clears it when the popup closes, so the next opening looks up again.
     */
    boolean detailLoaded = false;

    public ProductDetailFragment() {
        super();
        // The instance survives activity re-creation, so products, selectedIndex and requestKey
        // keep their values across configuration changes.
        setRetainInstance(true);
        // A per-instance key, so the mediator can tell this fragment's requests apart from other
        // requests.
        requestKey = String.valueOf(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a new loader view and adds it to the overlay each time it is called. setUpContent
     * calls it before anything calls loaderView.showLoader.
     */
    private void showLoader() {
        loaderView = LoaderView_.build(getActivity());
        overlayContainer.addView(loaderView);
    }

    /**
     * Sets up the screen once its views and session are in place. Listeners are registered before
     * any actor is created, so no result can come back to an unregistered fragment.
     */
    void setUpContent() {
        // Price views and the buy button are hidden when the country type and id are not allowed,
        // and shown otherwise; showProduct applies the same rule again for the loaded product.
        if (!AppUtils.isTypeAllowed(userSession.getCountryType().get(), userSession.getCountryId().get())) {
            priceText.setVisibility(View.INVISIBLE);
            originalPriceText.setVisibility(View.INVISIBLE);
            priceDivider.setVisibility(View.INVISIBLE);
            priceContainer.setVisibility(View.INVISIBLE);
            buyButton.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            originalPriceText.setVisibility(View.VISIBLE);
            priceDivider.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        }
        eventBus.addListener(this, IndexedSyncTask.class);
        eventBus.addListener(this, FetchTask.class);
        eventBus.addListener(this, SearchCommand.class);
        eventBus.addListener(this, LookupCommand.class);
        // Locks the sliding menu while the detail screen is open; onDestroyView unlocks it.
        ScreenNavigator.lockSliding();
        showLoader();
        TopBarView.setTitle("");
        actionBar.setVisibility(View.GONE);
        // With no products yet, both showProduct and onRefresh return at once; they run again when
        // a lookup fills the list.
        showProduct();
        onRefresh();
        // The adapter holds the same products list, so items added later show up after
        // notifyDataSetChanged in the lookup branch.
        pagerAdapter = new ItemDetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(products, this);
        imagePager.setAdapter(pagerAdapter);
        // Opens the pager on the product chosen before this screen was shown; it defaults to 0.
        imagePager.setCurrentItem(selectedIndex);
        imagePager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive.
        imagePager.setOffscreenPageLimit(1);
        pageIndicator.setDrawables(getResources().getDrawable(R.drawable.bullet_on),
                getResources().getDrawable(R.drawable.bullet_off));
        // Loading by code only: an empty list plus a known code shows the loader and looks the
        // product up. The result arrives in onActorSuccess, or in onActorError with a retry
        // dialog.
        if (products.size() == 0 && productCode != null) {
            loaderView.showLoader();
            eventBus.createActorWithParams(LookupCommand.class, requestKey, new LookupParams(productCode));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.removeListener(this, IndexedSyncTask.class);
        eventBus.removeListener(this, FetchTask.class);
        eventBus.removeListener(this, SearchCommand.class);
        eventBus.removeListener(this, LookupCommand.class);
        ScreenNavigator.unlockSliding();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs the item-details top bar with this fragment as its listener. The last argument
        // passes the same country check that controls price visibility.
        TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.ITEM_DETAILS, this,
                AppUtils.isTypeAllowed(userSession.getCountryType().get(),
                        userSession.getCountryId().get()));
        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Records a page view and a view_item ecommerce event for the current product, and rebuilds
     * analyticsPath and productName, which later interaction events reuse. It does nothing when
     * products is empty.
     */
    private void trackItemView() {
        if (products.size() == 0) {
            return;
        }
        final Product2 product = products.get(selectedIndex);
        // Null names become empty strings, so missing categories drop out of the path instead of
        // failing.
        final String category = (AppUtils.stripAccents(categoryName != null ? categoryName : "")).toLowerCase(java.util.Locale.US);
        final String subcategory = (AppUtils.stripAccents(categoryInfo != null && categoryInfo.getTitle() != null ? categoryInfo.getTitle() : "")).toLowerCase(java.util.Locale.US);
        productName = AppUtils.stripAccents(product.getBrand()).toLowerCase(java.util.Locale.US);
        // The path is built from the inside out. For category "shoes", subcategory "boots" and
        // name "acme" it becomes "boots/acme" and then "shoes/boots/acme"; with an empty
        // subcategory it is "shoes/acme".
        analyticsPath = productName;
        if (subcategory.length() > 0) {
            analyticsPath = subcategory + "/" + analyticsPath;
        }
        if (category.length() > 0) {
            analyticsPath = category + "/" + analyticsPath;
        }
        analyticsBundle.putString("category", category);
        analyticsBundle.putString("subcategory", subcategory);
        analyticsBundle.putString("section", category);
        analyticsBundle.putString("subsection1", subcategory);
        analyticsBundle.putString("productName", productName);
        analyticsBundle.putString("productId", product.getName());
        AnalyticsTracker.getInstance().trackView(analyticsPath, productName, "Product Details", analyticsBundle);

        Bundle mEcommerceProduct = new Bundle();
        {
            mEcommerceProduct.putString("item_id", product.getName());
            mEcommerceProduct.putString("item_name", productName);
            // Category label: "shoes" and "boots" give "shoes/boots"; only "shoes" gives "shoes/";
            // only "boots" gives "boots".
            mEcommerceProduct.putString("item_category", (category.length() > 0 ? category + "/" : "") + (subcategory.length() > 0 ? subcategory : ""));
            mEcommerceProduct.putString("item_brand", "ExampleBrand");
            mEcommerceProduct.putDouble("price", product.getRating());
            mEcommerceProduct.putString("currency", product.getUnit() != null ? product.getUnit() : "");
            mEcommerceProduct.putLong("dimension9", 1);
            // Takes getStock() when it is non-zero and getRating() otherwise. For example stock 0
            // and rating 40 give 40, and stock 30 gives 30.
            mEcommerceProduct.putLong("dimension35", product.getStock() == 0 ? product.getRating() : product.getStock());
            mEcommerceProduct.putString("dimension25", "yes");
        }
        ArrayList<Bundle> mEcommerceProducts = new ArrayList<>();
        mEcommerceProducts.add(mEcommerceProduct);
        Bundle mEcommerceData = new Bundle();
        {
            mEcommerceData.putParcelableArrayList("items", mEcommerceProducts);
            mEcommerceData.putString("item_list", "Search Results");
        }
        AnalyticsTracker.getInstance().trackEvent("view_item", analyticsPath, productName, "Product Details", "ecommerceData", "productDetail", product.getName(), 1, mEcommerceData);
    }

    /**
     * Fills the action bar, title, prices and buttons for the product at selectedIndex, and starts
     * searches for variants that have no size yet. It does nothing when the list is empty.
     */
    final void showProduct() {
        if (products.size() == 0) {
            return;
        }
        actionBar.setVisibility(View.VISIBLE);
        // Tracking runs here, so every showProduct call also refreshes analyticsPath and
        // productName.
        trackItemView();
        Typography.applyStyle(infoButton, 11);
        Typography.applyStyle(sizesButton, 11);
        Typography.applyStyle(buyButton, 5);
        Typography.applyStyle(priceText, 17);
        Typography.applyStyle(originalPriceText, 19);
        final Product2 product = products.get(selectedIndex);
        TopBarView.setTitle(product.getBrand().toUpperCase());
        if (!AppUtils.isTypeAllowed(userSession.getCountryType().get(),
                userSession.getCountryId().get())) {
            priceText.setVisibility(View.INVISIBLE);
            originalPriceText.setVisibility(View.INVISIBLE);
            priceDivider.setVisibility(View.INVISIBLE);
            priceContainer.setVisibility(View.INVISIBLE);
            buyButton.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            originalPriceText.setVisibility(View.VISIBLE);
            priceDivider.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            // priceText starts with getStock() and getOrigin(). The branch below either replaces
            // it with getRating() or keeps it and shows getRating() in originalPriceText.
            priceText.setText(Html.fromHtml(product.getStock() + " " + product.getOrigin()));
            // One price shows when the two values match or the stock value is 0. For example,
            // rating 40 with stock 30 shows "30 …" plus "40 …", while stock 0 shows only "40 …".
            if (product.getRating() == product.getStock() || product.getStock() == 0) {
                priceText.setText(Html.fromHtml(product.getRating() + " " + product.getOrigin()));
                originalPriceText.setVisibility(View.GONE);
                priceDivider.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            } else {
                originalPriceText.setVisibility(View.VISIBLE);
                priceDivider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(Html.fromHtml(product.getRating() + " " + product.getOrigin()));
            }
        }
        // The sizes button and page indicator start hidden; a later search result handled in
        // onActorSuccess can show them again.
        sizesButton.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        // Each variant with a null or empty size starts a search by its color. Results fill those
        // variants one at a time in onActorSuccess.
        if (products.get(selectedIndex).getVariants().size() > 0) {
            final List<Variant> variants = products.get(selectedIndex).getVariants();
            for (Variant variant : variants) {
                if (variant.getSize() == null || variant.getSize().length() == 0) {
                    eventBus.createActorWithParams(SearchCommand.class, requestKey, new SearchParams(variant.getColor()));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (products.size() == 0) {
            return;
        }
        infoButton.setText(AppUtils.getTranslation("detail", "info"));
        sizesButton.setText(AppUtils.getTranslation("detail", "sizes"));
        final Product2 product = products.get(selectedIndex);
        // An unavailable product gets the "noAvailable" label and a disabled buy button, so
        // addToCart cannot be reached from it.
        final String buyTitle = AppUtils.getTranslation("detail", product.getAvailable() ? "buy" : "noAvailable");
        buyButton.setEnabled(product.getAvailable());
        buyButton.setText(buyTitle);
    }

    /**
     * The first opening looks up the product by SKU while the popup is shown. Later openings,
     * until the popup is closed, only toggle the popup, because detailLoaded stays true.
     */
    void openDetailInfo() {
        if (!detailLoaded) {
            detailLoaded = true;
            showDetailPopup(products.get(selectedIndex).getGiftable());
            eventBus.createActorWithParams(LookupCommand.class, requestKey, new LookupParams(products.get(selectedIndex).getSku()));
        } else {
            showDetailPopup(products.get(selectedIndex).getGiftable());
        }
    }

    /**
     * Closes the size popup first, so only one overlay is open at a time. Then it opens the detail
     * popup, or closes it if it is already open.
     */
    private void showDetailPopup(boolean notReview) {
        AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "more info", products.get(selectedIndex).getName(), 0, analyticsBundle);
        onCloseRequested(null);
        if (detailPopup == null) {
            detailPopup = MoreDetailView.build(getActivity());
            detailPopup.setCallback(new WeakReference<ItemActionCallback>(this));
            // The popup holds the fragment through a WeakReference callback, so it does not keep
            // the fragment alive by itself.
            detailPopup.bind(products.get(selectedIndex), notReview);
            overlayContainer.addView(detailPopup);
        } else {
            onAddRequested(null);
        }
    }

    /**
     * Toggles the size popup. It first closes the detail popup, which also clears detailLoaded.
     */
    void showInfoPopup() {
        onAddRequested(null);
        if (productPopup == null) {
            productPopup = SizeDetailView.build(getActivity());
            productPopup.setCallback(new WeakReference<SizeListListener>(this));
            productPopup.bind(products.get(selectedIndex));
            overlayContainer.addView(productPopup);
        } else {
            onCloseRequested(null);
        }
    }

    /**
     * Within types 4 and 5, a product with variants opens the size popup instead, and the cart
     * request is then sent from onSizeSelected.
     */
    void addToCart() {
        int mCountryType = userSession.getCountryType().get();
        // Country types 4 and 5 add the product through the cart request, the others open the product page
        if (mCountryType == 4 || mCountryType == 5) {
            if (products.get(selectedIndex).getVariants().size() == 0) {
                final Product2 product = products.get(selectedIndex);
                AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "add to cart intention", products.get(selectedIndex).getName(), 0, analyticsBundle);
                final String category = (AppUtils.stripAccents(categoryName != null ? categoryName : "")).toLowerCase(java.util.Locale.US);
                final String subcategory = (AppUtils.stripAccents(categoryInfo != null && categoryInfo.getTitle() != null ? categoryInfo.getTitle() : "")).toLowerCase(java.util.Locale.US);
                Bundle mEcommerceProduct = new Bundle();
                {
                    mEcommerceProduct.putString("item_id", product.getName());
                    mEcommerceProduct.putString("item_name", productName);
                    mEcommerceProduct.putString("item_category", (category.length() > 0 ? category + "/" : "") + (subcategory.length() > 0 ? subcategory : ""));
                    mEcommerceProduct.putString("item_brand", "ExampleBrand");
                    mEcommerceProduct.putDouble("price", product.getRating());
                    mEcommerceProduct.putString("currency", product.getUnit() != null ? product.getUnit() : "");
                    mEcommerceProduct.putLong("quantity", 1);
                    mEcommerceProduct.putLong("dimension9", 1);
                    mEcommerceProduct.putLong("dimension35", product.getStock() == 0 ? product.getRating() : product.getStock());
                    mEcommerceProduct.putString("dimension25", "yes");

                }
                ArrayList<Bundle> mEcommerceProducts = new ArrayList<>();
                mEcommerceProducts.add(mEcommerceProduct);
                Bundle mEcommerceData = new Bundle();
                {
                    mEcommerceData.putParcelableArrayList("items", mEcommerceProducts);
                }

                AnalyticsTracker.getInstance().trackEvent("add_to_cart", analyticsPath, productName, "Product Details", "ecommerceData", "addToCart", productName, 0, mEcommerceData);

                loaderView.showLoader();
                // The FetchTask result updates the bag count and shows a toast; its failure shows
                // an error dialog. In both cases the loader is hidden again.
                eventBus.createActorWithParams(FetchTask.class, requestKey,
                        new FetchRequest(userSession.getCountryId().get(), products.get(selectedIndex).getName()));
            } else {
                showInfoPopup();
            }
        } else {
            // Outside types 4 and 5, the add-to-cart events are still recorded, and then the
            // product's description value with UTM parameters opens in a second-level page.
            final Product2 product = products.get(selectedIndex);
            AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "add to cart intention", products.get(selectedIndex).getName(), 0, analyticsBundle);
            final String category = (AppUtils.stripAccents(categoryName != null ? categoryName : "")).toLowerCase(java.util.Locale.US);
            final String subcategory = (AppUtils.stripAccents(categoryInfo != null && categoryInfo.getTitle() != null ? categoryInfo.getTitle() : "")).toLowerCase(java.util.Locale.US);
            Bundle mEcommerceProduct = new Bundle();
            {
                mEcommerceProduct.putString("item_id", product.getName());
                mEcommerceProduct.putString("item_name", productName);
                mEcommerceProduct.putString("item_category", (category.length() > 0 ? category + "/" : "") + (subcategory.length() > 0 ? subcategory : ""));
                mEcommerceProduct.putString("item_brand", "ExampleBrand");
                mEcommerceProduct.putDouble("price", product.getRating());
                mEcommerceProduct.putString("currency", product.getUnit() != null ? product.getUnit() : "");
                mEcommerceProduct.putLong("quantity", 1);
                mEcommerceProduct.putLong("dimension9", 1);
                mEcommerceProduct.putLong("dimension35", product.getStock() == 0 ? product.getRating() : product.getStock());
                mEcommerceProduct.putString("dimension25", "yes");

            }
            ArrayList<Bundle> mEcommerceProducts = new ArrayList<>();
            mEcommerceProducts.add(mEcommerceProduct);
            Bundle mEcommerceData = new Bundle();
            {
                mEcommerceData.putParcelableArrayList("items", mEcommerceProducts);
            }
            AnalyticsTracker.getInstance().trackEvent("add_to_cart", analyticsPath, productName, "Product Details", "ecommerceData", "addToCart", productName, 0, mEcommerceData);
            // The UTM parameters depend on the session's country and language ids and are added to
            // the end of the product's description string.
            String fullUrl = product.getDescription() + AppUtils.getUtmParams(userSession.getCountryId().get(), userSession.getLanguageId().get());
            ScreenNavigator.showSecondLevelPage(getActivity(), fullUrl, false);
        }
    }

    // Page scrolled
    @Override
    public void onPageScrolled(int position, float offset, int remains) {
    }

    // Page selected
    @Override
    public void onPageSelected(int index) {
        // Moves the shared cursor first, because tracking, prices, title, button labels and
        // variant searches below all read selectedIndex.
        selectedIndex = index;
        trackItemView();
        // Same price rule as showProduct, but the buy button is left alone here. priceText starts
        // with the rating and is replaced by the stock value only when the two differ and stock is
        // non-zero.
        if (AppUtils.isTypeAllowed(userSession.getCountryType().get(), userSession.getCountryId()
                .get())) {
            priceText.setVisibility(View.VISIBLE);
            originalPriceText.setVisibility(View.VISIBLE);
            priceDivider.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.VISIBLE);
            priceText.setText(Html.fromHtml(products.get(selectedIndex).getRating() + " " + products.get(selectedIndex).getOrigin()));
            if (products.get(selectedIndex).getRating() == products.get(selectedIndex).getStock() || products.get(selectedIndex).getStock() == 0) {
                originalPriceText.setVisibility(View.GONE);
                priceDivider.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
            } else {
                originalPriceText.setVisibility(View.VISIBLE);
                priceDivider.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(Html.fromHtml(products.get(selectedIndex).getStock() + " " + products.get(selectedIndex).getOrigin()));
                originalPriceText.setText(Html.fromHtml(products.get(selectedIndex).getRating() + " " + products.get(selectedIndex).getOrigin()));
            }
        } else {
            priceText.setVisibility(View.INVISIBLE);
            originalPriceText.setVisibility(View.INVISIBLE);
            priceDivider.setVisibility(View.INVISIBLE);
            priceContainer.setVisibility(View.INVISIBLE);
        }
        if (products.get(index).getVariants().size() == 0) {
            sizesButton.setVisibility(View.INVISIBLE);
        } else {
            sizesButton.setVisibility(View.VISIBLE);
        }
        // Whatever the variant test above chose, the sizes button ends up hidden; only a search
        // result in onActorSuccess can show it again.
        sizesButton.setVisibility(View.GONE);
        TopBarView.setTitle(products.get(index).getBrand());
        onRefresh();
        // Searches again for every variant of the new page that still lacks a size, so returning
        // to a page can repeat searches for variants still unfilled.
        if (products.get(selectedIndex).getVariants().size() > 0) {
            final List<Variant> variants = products.get(selectedIndex).getVariants();
            for (Variant variant : variants) {
                if (variant.getSize() == null || variant.getSize().length() == 0) {
                    eventBus.createActorWithParams(SearchCommand.class, requestKey, new SearchParams(variant.getColor()));
                }
            }
        }
    }

    // Page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActorSuccess(final Command command, final Params params, final BaseResult result) {
        // Actor callbacks are posted to the main thread before they touch views. The loader is
        // hidden for every command type, including ones this fragment did not start.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loaderView != null) {
                    loaderView.hideLoader();
                }
                // A wishlist sync only needs the buy button and labels refreshed.
                if (command instanceof IndexedSyncTask) {
                    onRefresh();
                    return;
                }
                // Search results are merged only while this fragment is still the one in
                // fragmentContainer. Each result is matched to products by color, ignoring case, and
                // fills the first variant with a null or empty size. So one result fills at most
                // one variant per matching product. product.getColor() is dereferenced here, so
                // every product in the list needs a color.
                if (command instanceof SearchCommand) {
                    if (((SearchResult) result).getResult() != null) {
                        // Checks which fragment currently fills R.id.fragmentContainer; the merge
                        // below runs only when it is a ProductDetailFragment.
                        Fragment fragment = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                        if (fragment instanceof ProductDetailFragment) {
                            // The single result is wrapped in a one-element list, so the loop body
                            // runs exactly once.
                            for (final Product2 mlproduct : Collections.singletonList(((SearchResult) result).getResult())) {
                                for (Iterator<Product2> iterator2 = products.iterator(); iterator2.hasNext(); ) {
                                    Product2 product = iterator2.next();
                                    if (product.getColor().equalsIgnoreCase(mlproduct.getColor())) {
                                        for (Iterator<Variant> iterator = product.getVariants().iterator(); iterator.hasNext(); ) {
                                            Variant variant = iterator.next();
                                            if (variant.getSize() == null || variant.getSize().length() == 0) {
                                                variant.setSize(mlproduct.getSize());
                                                variant.setQuantity(mlproduct.getStock());
                                                variant.setName(mlproduct.getName());
                                                variant.setTags(mlproduct.getTags());
                                                variant.setMultipack(mlproduct.getTags());
                                                // Stops after the first empty variant, so a second
                                                // result with the same color fills the next empty
                                                // variant.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (!initialLoad) {
                            Fragment fragment2 = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                            if (fragment2 instanceof ProductListFragment) {
                                sizesButton.setVisibility(View.VISIBLE);
                                if (pageIndicator.getVisibility() == View.GONE) {
                                    pageIndicator.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Set after any non-null search result, whichever branch ran.
                        initialLoad = false;
                    }
                } else if (command instanceof LookupCommand) {
                    // The lookup result fills the first variant of the current product whose
                    // size is null or empty. An empty result changes nothing.
                    if (((LookupResult) result).getResult() != null) {
                        final Product2 mlproduct = ((LookupResult) result).getResult();
                        // Opened by product code: the looked-up product becomes the only entry.
                        if (products.size() == 0 && productCode != null) {
                            products.add(mlproduct);
                            // Shows and labels the new product, then tells the pager adapter,
                            // which shares the products list, that an item was added.
                            showProduct();
                            onRefresh();
                            pagerAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Only the current product is filled. The result fills the first variant
                        // with an empty size, the same way search results do.
                        for (Iterator<Variant> iterator = products.get(selectedIndex).getVariants().iterator(); iterator.hasNext(); ) {
                            Variant variant = iterator.next();
                            if (variant.getSize() == null || variant.getSize().length() == 0) {
                                variant.setSize(mlproduct.getSize());
                                variant.setQuantity(mlproduct.getStock());
                                variant.setName(mlproduct.getName());
                                variant.setTags(mlproduct.getTags());
                                variant.setMultipack(mlproduct.getTags());
                                break;
                            }
                        }
                    }
                } else if (command instanceof FetchTask) {
                    // The bag label takes the returned cart's count.
                    TopBarView.setShopLabel(((FetchResult) result).getVenue().getCount());
                    Toast.makeText(getActivity(), AppUtils.getTranslation("shoppingbag", "productAdded"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActorError(final Command command, final Params params, final Exception exception) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loaderView != null) {
                    loaderView.hideLoader();
                }
                if (command instanceof SearchCommand) {
                    // Only a search whose params report position 0 shows the general error; errors
                    // at other positions stay silent.
                    final int pos = ((SearchParams) params).getPos();
                    if (pos == 0) {
                        InfoMessage.error(getActivity(), AppUtils.getTranslation("common", "generalError"));
                    }
                } else if (command instanceof FetchTask) {
                    // A cart failure shows a one-button dialog. The button has no listener, so the
                    // dialog only closes.
                    new AlertDialog.Builder(getActivity()).setTitle(AppUtils.getTranslation("common", "error"))
                            .setMessage(AppUtils.getTranslation("shoppingbag", "errorAdd"))
                            .setPositiveButton(AppUtils.getTranslation("common", "ok"), null).show();
                } else if (command instanceof LookupCommand && products.size() == 0 && productCode != null) {
                    // Nothing was loaded by the product code: OK looks it up again, Cancel leaves.
                    new AlertDialog.Builder(getActivity()).setMessage(AppUtils.getTranslation("common", "alertErrorDownloadData"))
                            .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel leaves the screen, since there is no product to show.
                                    ScreenNavigator.goBack(getActivity());
                                }
                            }).setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK shows the loader and repeats the same lookup with the
                                    // same key; a second failure opens this dialog again.
                                    loaderView.showLoader();
                                    eventBus.createActorWithParams(LookupCommand.class, requestKey, new LookupParams(productCode));
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onShopClicked(TopBarView v) {
        // The bag icon in the top bar opens the shopping bag screen.
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG );
    }

    @Override
    public void onLeftClicked(TopBarView v) {
        ((MainActivity) getActivity()).getSlidingMenu().toggle();
        // The back arrow toggles the sliding menu and then navigates back.
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onWishlistToggled(final ItemActionView itemView, boolean status) {

        String msg = "";
        if (status) {
            AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "add to wishlist",
                    products.get(selectedIndex).getName(), 0, analyticsBundle);
            msg = AppUtils.getTranslation("detail", "addwishlistAlert");
        } else {
            AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "remove from wishlist",
                    products.get(selectedIndex).getName(), 0, analyticsBundle);
            msg = AppUtils.getTranslation("detail", "removewishlistAlert");
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Sends the SKU and the new status as a sync request; its success in onActorSuccess only
        // re-runs onRefresh.
        eventBus.createActorWithParams(IndexedSyncTask.class, requestKey,
                new SyncRequest(products.get(selectedIndex).getSku(), status));

    }

    /**
     * Sharing needs write access to external storage, because the image is copied to the public
     * pictures folder. Without it, permission is requested with code 100 and the share continues
     * in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            shareSelected();
        }
    }

    /**
     * Dispatches on shareOption. Each case records a share event with the product name and target
     * suffix, for example "name:twitter", and then starts that target's flow.
     */
    public void shareSelected() {
        switch (shareOption) {
            case 0:
                AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "share", products.get(selectedIndex).getName() + ":facebook", 0, analyticsBundle);
                shareOnFacebook();
                break;
            case 1:
                AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "share", products.get(selectedIndex).getName() + ":twitter", 0, analyticsBundle);
                shareOnTwitter();
                break;
            case 2:
                AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "share", products.get(selectedIndex).getName() + ":instagram", 0, analyticsBundle);
                shareOnInstagram();
                break;
            case 3:
                AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "share", products.get(selectedIndex).getName() + ":email", 0, analyticsBundle);
                shareByEmail();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                shareSelected();
                break;
            }
        }
    }

    @Override
    public void onChildSelected(int position) {
        shareOption = position;
        checkStoragePermission();
    }

    @Override
    public void onAddRequested(ItemActionView itemView) {
        if (detailPopup != null) {
            overlayContainer.removeView(detailPopup);
            detailPopup = null;
            detailLoaded = false;
        }
    }

    @Override
    public void onDetailsShown(ItemActionView itemView) {
        // This local productName hides the field; it is computed again from the current product's
        // brand for this event only.
        String productName = AppUtils.stripAccents(products.get(selectedIndex).getBrand()).toLowerCase(java.util.Locale.US);
        AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "product information",
                products.get(selectedIndex).getName(), 0, analyticsBundle);

    }

    @Override
    public void onSizesShown(ItemActionView itemView) {
    }

    @Override
    public void onCloseRequested(SizeListView listView) {
        if (productPopup != null) {
            overlayContainer.removeView(productPopup);
            productPopup = null;
        }
    }

    @Override
    public void onSizeSelected(final Variant variant) {
        int mQuantity = variant.getQuantity();
        if (mQuantity <= 0) {
            return;
        }
        onCloseRequested(null);
        String productName = AppUtils.stripAccents(products.get(selectedIndex).getBrand()).toLowerCase(java.util.Locale.US);
        AnalyticsTracker.getInstance().trackInteraction(analyticsPath, productName, "Product Details", "product details", "add to cart intention", products.get(selectedIndex).getName(), 0, analyticsBundle);
        // Add to cart event
        final Product2 product = products.get(selectedIndex);
        final String category = (AppUtils.stripAccents(categoryName != null ? categoryName : "")).toLowerCase(java.util.Locale.US);
        final String subcategory = (AppUtils.stripAccents(categoryInfo != null && categoryInfo.getTitle() != null ? categoryInfo.getTitle() : "")).toLowerCase(java.util.Locale.US);
        Bundle mEcommerceProduct = new Bundle();
        {
            mEcommerceProduct.putString("item_id", product.getName());
            mEcommerceProduct.putString("item_name", productName);
            mEcommerceProduct.putString("item_category", (category.length() > 0 ? category + "/" : "") + (subcategory.length() > 0 ? subcategory : ""));
            mEcommerceProduct.putString("item_brand", "ExampleBrand");
            mEcommerceProduct.putDouble("price", product.getRating());
            mEcommerceProduct.putString("currency", product.getUnit() != null ? product.getUnit() : "");
            // The chosen variant's size is added as an extra dimension; a null size becomes an
            // empty string.
            mEcommerceProduct.putString("dimension8", AppUtils.stripAccents(variant.getSize() != null ? variant.getSize() : "").toLowerCase(java.util.Locale.US));
            mEcommerceProduct.putLong("quantity", 1);
            mEcommerceProduct.putLong("dimension9", 1);
            mEcommerceProduct.putLong("dimension35", product.getStock() == 0 ? product.getRating() : product.getStock());
            mEcommerceProduct.putString("dimension25", "yes");

        }
        ArrayList<Bundle> mEcommerceProducts = new ArrayList<>();
        mEcommerceProducts.add(mEcommerceProduct);
        Bundle mEcommerceData = new Bundle();
        {
            mEcommerceData.putParcelableArrayList("items", mEcommerceProducts);
        }
        AnalyticsTracker.getInstance().trackEvent("add_to_cart", analyticsPath, productName, "Product Details", "ecommerceData", "addToCart", productName, 0, mEcommerceData);
        loaderView.showLoader();
        // The cart request carries the variant's color value, where addToCart sends the product
        // name; the result is handled by the FetchTask branch in onActorSuccess.
        eventBus.createActorWithParams(FetchTask.class, requestKey,
                new FetchRequest(userSession.getCountryId().get(), variant.getColor()));
    }

    @Override
    public void onRightClicked(TopBarView v) {
    }

    @Override
    public void onTitleClicked(TopBarView v) {
    }

    /**
     * Builds a Facebook link share with translated title and body, the "market" web service
     * address and the first tag as the image. The product therefore needs at least one tag.
     */
    public void shareOnFacebook() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(AppUtils.getTranslation("detail", "facebookTitle"))
                .setContentDescription(AppUtils.getTranslation("detail", "facebookBody"))
                .setContentUrl(Uri.parse(AppUtils.getWebservice("market")))
                .setImageUrl(Uri.parse(ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get())))
                .build();
        ShareDialog.show(ProductDetailFragment.this.getActivity(), content);
    }

    public void shareOnTwitter() {
        // The first tag, made valid for the country, is the key in the disk cache; with no cached
        // file the text-only share is used.
        String url = ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get());
        File file = diskCache.getDiskCache().get(url);
        if (file == null) {
            shareTwitterFallback();
        } else {
            // A non-cancelable loading dialog covers the copy; saveAndShareTwitter dismisses it in
            // its finally block.
            progressDialog = ProgressDialog.show(getActivity(), null, "Loading", true, false);
            saveAndShareTwitter(file, url);
        }
    }

    public void shareTwitterFallback() {
        // Shares the translated Twitter text followed by the "market" web service address, without
        // an image.
        ShareHelper.shareText(ProductDetailFragment.this.getActivity(), AppUtils.getTranslation("detail", "twitterBody") + " " + AppUtils.getWebservice("market"), true);
    }

    public void shareToTwitter(File mCacheFile) {
        ShareHelper.shareImage(ProductDetailFragment.this.getActivity(), mCacheFile, AppUtils.getTranslation("detail", "twitterBody") + " " + AppUtils.getWebservice("market"), true);
    }

    public void saveAndShareTwitter(final File mFile, final String key) {
        // All three share targets copy to the same "imagen.jpg" in the public pictures folder, so
        // each share overwrites the previous file.
        final File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "imagen.jpg");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // A cache entry whose file is gone falls back to the text share. The finally block
            // still closes streams and dismisses the dialog.
            if (!mFile.exists()) {
                shareTwitterFallback();
                return;
            }
            fis = new FileInputStream(mFile);
            fos = new FileOutputStream(imagePath);
            StreamUtils.copy(fis, fos);
            shareToTwitter(imagePath);
        } catch (Exception ex) {
            shareTwitterFallback();
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Same flow as Twitter: a cache miss shows the no-Instagram alert, and a hit copies the image
     * and hands it to Instagram.
     */
    public void shareOnInstagram() {
        String url = ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get());
        File file = diskCache.getDiskCache().get(url);
        if (file == null) {
            shareInstagramFallback();
        } else {
            progressDialog = ProgressDialog.show(getActivity(), null, "Loading", true, false);
            saveAndShareInstagram(file, url);
        }
    }

    public void shareInstagramFallback() {
        AlertDialogs.showDialog(getActivity(), AppUtils.getTranslation("common", "error"), AppUtils.getTranslation("detail", "alertNoInstagram"), AppUtils.getTranslation("common", "ok"), null);
    }

    /**
     * Scans activities that accept the share intent. One whose class name contains both
     * "com.instagram" and ".ShareHandlerActivity" becomes the explicit target; if several match,
     * the last one wins, and with none the intent stays implicit.
     */
    Intent findInstagramIntent(Activity activity, Intent mediaShareIntent) {
        final List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(mediaShareIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            final ResolveInfo ri = resInfo.get(i);
            if (ri.activityInfo.name.contains("com.instagram")) {
                if (ri.activityInfo.name.contains(".ShareHandlerActivity")) {
                    mediaShareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                }
            }
        }
        return mediaShareIntent;
    }

    public void shareToInstagram(File mCacheFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The copied file is attached as the intent's stream before the target is resolved.
        ShareHelper.putStream(getActivity(), intent, mCacheFile);
        intent = findInstagramIntent(getActivity(), intent);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
        }
    }

    public void saveAndShareInstagram(final File mFile, final String key) {
        final File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "imagen.jpg");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // A missing cache file shows the no-Instagram alert instead of sharing.
            if (!mFile.exists()) {
                shareInstagramFallback();
                return;
            }
            fis = new FileInputStream(mFile);
            fos = new FileOutputStream(imagePath);
            StreamUtils.copy(fis, fos);
            shareToInstagram(imagePath);
        } catch (Exception ex) {
            shareInstagramFallback();
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public void shareByEmail() {
        // The image key may be null, and then no cache lookup is made and the email is sent
        // without an attachment.
        String key = ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get());
        File file = null;
        if (key != null) {
            file = diskCache.getDiskCache().get(key);
        }
        if (file == null) {
            shareEmailFallback();
        } else {
            progressDialog = ProgressDialog.show(getActivity(), null, "Loading", true, false);
            sendEmailWithImage(file);
        }
    }

    public void shareEmailFallback() {
        // Fills the translated mail body by replacing the three placeholders. For example "See
        // [ITEM_IMAGE_URL]" becomes "See " followed by the image URL, and the store placeholders
        // get the "appstore" and "market" addresses.
        String url = ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get());
        ShareHelper.sendEmailChooser(ProductDetailFragment.this.getActivity(), null, AppUtils.getTranslation("detail", "mailTitle"),
                AppUtils.getTranslation("detail", "mailBody").replace("[ITEM_IMAGE_URL]", url).replace("[APPSTORE_URL]",
                        AppUtils.getWebservice("appstore")).replace("[GOOGLEPLAY_URL]", AppUtils.getWebservice("market")), "E-Mail");
    }

    public void shareByEmailWithImage(File mCacheFile) {
        String url = ItemRepository.ensureValid(products.get(selectedIndex).getTags().get(0), userSession.getCountryId().get());
        // Same subject and body as the fallback, but with the copied image file attached.
        ShareHelper.sendEmailWithAttachment(ProductDetailFragment.this.getActivity(), null, AppUtils.getTranslation("detail", "mailTitle"),
                AppUtils.getTranslation("detail", "mailBody").replace("[ITEM_IMAGE_URL]", url).replace("[APPSTORE_URL]",
                        AppUtils.getWebservice("appstore")).replace("[GOOGLEPLAY_URL]", AppUtils.getWebservice("market")), mCacheFile, "E-Mail");
    }

    /**
     * Copies the cached image to the shared pictures file and sends it as an email attachment. A
     * missing file or any exception leads to the plain email fallback, and the loading dialog is
     * dismissed in every case.
     */
    public void sendEmailWithImage(final File mFile) {
        final File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "imagen.jpg");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (!mFile.exists()) {
                shareEmailFallback();
                return;
            }
            fis = new FileInputStream(mFile);
            fos = new FileOutputStream(imagePath);
            StreamUtils.copy(fis, fos);
            shareByEmailWithImage(imagePath);
        } catch (Exception ex) {
            shareEmailFallback();
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
