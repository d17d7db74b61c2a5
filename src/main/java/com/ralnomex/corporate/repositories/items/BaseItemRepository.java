/*
 * Turns each item query into a StepChain whose steps are BaseItemRepository$N objects holding this
 * repository and the call's arguments, so nothing is fetched until the chain runs. The country
 * type of countryCode, which setCredentials stores, picks a one-step or two-step chain for
 * vouchers-and-categories and for prices. Steps share the access$ helpers as common exits: two
 * hand store writes to databaseApi's background runner, and one posts failures to the main thread.
 * Call setCloudApi before setCredentials, because credentials reach the service only if it is
 * already set.
 */
package com.ralnomex.corporate.repositories.items;

import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemDetailRequest;
import com.ralnomex.corporate.app.domain.repository.ItemOptions;
import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ItemQuery;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ItemRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.app.domain.repository.SortOrder;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.repositories.items.fetch.ItemService;
import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;
import com.ralnomex.corporate.repositories.items.persistency.ItemStore;
import com.ralnomex.corporate.util.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Builds StepChains of the BaseItemRepository$N steps, which do their work only when run. The three APIs come
 * through setters, not the constructor, and must all be set before any method that calls
 * checkDependencies.
 */
public class BaseItemRepository implements ItemRepository {
    /**
     * Set only by the setters below. checkDependencies rejects a null in any of the three, and the
     * access$ helpers write through databaseApi.
     */
    protected ItemStore databaseApi;
    protected ItemService cloudApi;
    protected ContentManager libraryClient;

    /**
     * Both stay null until setCredentials is called. countryCode is what getCountryType reads to
     * choose the chain shape.
     */
    String countryCode = null;
    String languageCode = null;

    public void setDatabaseApi(ItemStore databaseApi) {
        this.databaseApi = databaseApi;
    }

    public void setCloudApi(ItemService cloudApi) {
        this.cloudApi = cloudApi;
    }

    public void setContentManager(ContentManager libraryClient) {
        this.libraryClient = libraryClient;
    }

    /**
     * Checks the store, then the service, then the content manager, and throws for the first one
     * missing, so a call reports one gap at a time.
     */
    private void checkDependencies() {
        if (databaseApi == null) {
            throw new IllegalStateException("DatabaseAPI is not set. You must set it before using this repository");
        }
        if (cloudApi == null) {
            throw new IllegalStateException("CloudAPI is not set. You must set it before using this repository");

        }
        if (libraryClient == null) {
            throw new IllegalStateException("Brightvale instance is not set. You must set it before using this repository");
        }
    }

    /**
     * The values are kept here even when no service is set yet. If setCloudApi comes later, this
     * method does not pass them to the new service.
     */
    public void setCredentials(String countryCode, String languageCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        if (cloudApi != null)
            cloudApi.setCountryAndLanguage(countryCode, languageCode);
    }

    /**
     * Type 1 uses step $1 alone, and any other type runs $7 then $8. Only $1 and $8 receive the
     * request, so $7 works without it.
     */
    @Override
    public StepChain requestVouchersAndCategories(ItemRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        // Countries of type 1 load the items in a single step
        if (AppUtils.getCountryType(countryCode) == 1) {
            StepChain chain = new StepChain();
            chain.addStep(new BaseItemRepository$1(this, request, failureListener, cancelCallback));
            return chain;
        }
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$7(this, failureListener, cancelCallback));
        chain.addStep(new BaseItemRepository$8(this, request, failureListener, cancelCallback));
        return chain;

    }

    /**
     * One step, $9, carries the request. Dependencies are checked when the chain is built, not
     * when it runs.
     */
    @Override
    public StepChain requestProducts(ItemDetailRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$9(this, request, failureListener, cancelCallback));
        return chain;
    }

    /**
     * Step $10 takes filtersString before applyColorFilter, the reverse of this method's parameter
     * order, so keep that order when editing the call.
     */
    @Override
    public StepChain requestCount(final boolean applyColorFilter, final String filtersString, final ItemOptions options, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$10(this, filtersString, applyColorFilter, options, failureListener, cancelCallback));
        return chain;
    }

    /**
     * Delegates to fetchItemPrices, so both entry points share its dependency check and country
     * branching.
     */
    @Override
    public StepChain requestCategories(ItemPriceRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        return fetchItemPrices(request, failureListener, cancelCallback);
    }

    public StepChain fetchItemPrices(ItemPriceRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        // Countries of type 1 load the prices in a single step
        if (AppUtils.getCountryType(countryCode) == 1){
            StepChain chain = new StepChain();
            // Neither $11 nor $12 gets the failure listener, so in the two-step chain only $13 can
            // report failures through it.
            chain.addStep(new BaseItemRepository$11(this, request, cancelCallback));
            return chain;
        }
        // Other countries load items first, and the second step prices the list that step yields.
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$12(this, request, cancelCallback));
        chain.addStep(new BaseItemRepository$13(this, request, failureListener, cancelCallback));
        return chain;
    }

    /**
     * Unlike the methods above, this method and the two below skip checkDependencies, so no
     * IllegalStateException is thrown here when an API is missing.
     */
    @Override
    public StepChain requestFilters(String query, int page, int size, ItemQuery queryParams, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$14(this, query, page, size, queryParams, failureListener, cancelCallback));
        return chain;
    }

    @Override
    public StepChain requestProduct(String sort, SortOrder order, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$2(this, sort, order, failureListener, cancelCallback));
        return chain;

    }

    /**
     * The String parameter, named order here, goes into the step in the same position as
     * requestProduct's sort.
     */
    @Override
    public StepChain refreshProduct(final String order, final SortOrder sort, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        StepChain chain = new StepChain();
        chain.addStep(new BaseItemRepository$3(this, order, sort, failureListener, cancelCallback));
        return chain;
    }


    /**
     * Saves the entries on the store's thread; a failed save ends there and never reaches the caller.
     */
    static void access$3200(BaseItemRepository owner, final List<GalleryEntry> collections) {
        // Only hands $4 to databaseApi.runInBackground; this method does no saving itself.
        owner.databaseApi.runInBackground(new BaseItemRepository$4(owner, collections));
    }

    /**
     * Keeps one stored category response per market: a later one overwrites it. Errors are only
     * printed.
     */
    static void access$3100(BaseItemRepository owner, final String id, final String code, final JSONObject json) {
        owner.databaseApi.runInBackground(new BaseItemRepository$5(owner, id, code, json));
    }

    /**
     * With a null listener nothing is posted and the exception is dropped. Otherwise $6 delivers
     * it on the main thread, so UI listeners need no thread switch.
     */
    static void access$3000(BaseItemRepository owner, final FailureListener listener, final Exception e) {

        if (listener != null) {
            AppUtils.runOnMainThread(new BaseItemRepository$6(owner, listener, e));
        }
    }
}
