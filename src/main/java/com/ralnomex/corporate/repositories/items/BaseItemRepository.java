package com.ralnomex.corporate.repositories.items;

import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemDetailRequest;
import com.ralnomex.corporate.app.domain.repository.ItemOptions;
import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ItemQuery;
import com.ralnomex.corporate.domain.repository.items.ItemRepository;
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
 * Builds StepChains whose steps create their fetch tasks only when run. The three APIs come
 * through setters, not the constructor, and must all be set before any method that calls
 * checkDependencies.
 */
public class BaseItemRepository implements ItemRepository {
    protected ItemStore databaseApi;
    protected ItemService cloudApi;
    protected ContentManager libraryClient;

    String countryCode = null;
    String languageCode = null;

    public void setDatabaseApi(ItemStore databaseApi) {
        this.databaseApi = databaseApi;
    }

    public void setCloudApi(ItemService cloudApi) {
        this.cloudApi = cloudApi;
    }

    public void setLibraryClient(ContentManager libraryClient) {
        this.libraryClient = libraryClient;
    }

    /**
     * Fails fast with IllegalStateException for the first missing dependency, checked in the order
     * database, cloud, library client.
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
     * The codes are kept for every task built later. They reach cloudApi only if it is already
     * set; setCloudApi does not forward them, so set the cloud API first.
     */
    public void setCredentials(String countryCode, String languageCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        if (cloudApi != null)
            cloudApi.setCountryAndLanguage(countryCode, languageCode);
    }

    /**
     * Steps read countryCode and languageCode when they run, not when the chain is built, so a
     * later setCredentials call changes what an unstarted chain fetches.
     */
    @Override
    public StepChain fetchItems(ItemRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        // Countries of type 1 load the items in a single step
        if (AppUtils.getCountryType(countryCode) == 1) {
            Step step = new Step() {
                @Override
                public void run(LifecycleToken token, final StepListener listener, Object arg) {
                    cancelCallback.setCommand(new FetchItemsTask(databaseApi, cloudApi, listener, countryCode, languageCode, true, listener));
                }
            };

            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }
        // Other countries use two steps: the first loads items, and its result reaches the second
        // step as arg.
        Step firstStep = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                cancelCallback.setCommand(new FetchItemsTask(databaseApi, cloudApi, listener, countryCode, languageCode, true, listener));
            }
        };
        Step secondStep = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                // A non-empty list is passed straight on. Null or empty falls back to
                // FetchGalleryTask with an empty string argument.
                List<GalleryEntry> list = (List<GalleryEntry>) arg;
                if (list != null && list.size() > 0)
                    listener.nextStep(list);
                else
                    cancelCallback.setCommand(new FetchGalleryTask(databaseApi, cloudApi, listener,
                            countryCode, languageCode, "", false, listener, false));
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(firstStep);
        chain.addStep(secondStep);
        return chain;

    }

    @Override
    public StepChain fetchItemDetails(ItemDetailRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        Step step = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                cancelCallback.setCommand(new FetchItemDetailsTask(databaseApi, cloudApi, listener, countryCode, languageCode,listener));

            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    /**
     * The single step filters the list produced by the preceding step. arg must be a List or null,
     * or the cast throws ClassCastException.
     */
    @Override
    public StepChain fetchItemsFiltered(final boolean applyColorFilter, final String filtersString, final ItemOptions options, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        Step step = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                FilterItemsTask command = new FilterItemsTask(listener, countryCode, languageCode, (List<GalleryEntry>) arg, filtersString, applyColorFilter, options);
                cancelCallback.setCommand(command);
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain fetchItemPrices(ItemPriceRequest request, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        checkDependencies();
        Step secondStep;
        // Countries of type 1 load the prices in a single step
        if (AppUtils.getCountryType(countryCode) == 1){
            // The item list arrives as arg from outside this chain, because no item-loading step
            // runs first.
            Step step = new Step() {
                @Override
                public void run(LifecycleToken token, StepListener listener, Object arg) {
                    cancelCallback.setCommand(new FetchPricesTask(databaseApi, cloudApi, listener, countryCode, (List) arg));
                }
            };

            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }
        // Other countries load items first, with null as the last argument, and the second step
        // prices the list that step yields.
        Step firstStep = new Step() {
            @Override
            public void run(LifecycleToken token, StepListener listener, Object arg) {

                FetchItemsTask command = new FetchItemsTask(databaseApi, cloudApi, listener, countryCode, languageCode, false, null);
                cancelCallback.setCommand(command);
            }
        };

        secondStep = new Step() {
            @Override
            public void run(LifecycleToken token, StepListener listener, Object arg) {

                FetchPricesTask command = new FetchPricesTask(databaseApi, cloudApi, listener, countryCode, (List<GalleryEntry>) arg);
                cancelCallback.setCommand(command);
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(firstStep);
        chain.addStep(secondStep);
        return chain;
    }

    /**
     * Uses only cloudApi and does not call checkDependencies.
     */
    @Override
    public StepChain searchItems(String query, int page, int size, ItemQuery queryParams, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        Step step = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                cancelCallback.setCommand(new SearchTask(query, size, page, queryParams, cloudApi, listener, countryCode, listener));
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain fetchItemsSorted(String sort, SortOrder order, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        Step step = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                cancelCallback.setCommand(new FetchItemsTask(databaseApi, cloudApi, listener, countryCode, languageCode, false, listener));
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;

    }

    @Override
    public StepChain fetchItemsInOrder(final String order, final SortOrder sort, FailureListener failureListener, final ListCancelCallback cancelCallback) {
        Step step2 = new Step() {
            @Override
            public void run(LifecycleToken token, final StepListener listener, Object arg) {
                FetchItemsTask command = new FetchItemsTask(databaseApi, cloudApi, listener, countryCode, languageCode, false, listener);
                cancelCallback.setCommand(command);
            }
        };

        StepChain chain = new StepChain();
        chain.addStep(step2);
        return chain;
    }


    /**
     * Save failures are swallowed, so a cache write error never reaches the caller.
     */
    private void cacheSortedItems(final List<GalleryEntry> collections) {

        databaseApi.execute2(new UnitOfWork() {

            @Override
            public void run(final StorageFactory factory) {
                CollectionDAO itemDAO = factory.getCollectionDAO();

                try {
                    itemDAO.saveCollections(collections);

                } catch (Exception e) {
                    /* nothing to do here */

                }
            }

        });

    }

    /**
     * Clears every stored full response before saving, so at most one remains after a successful
     * run. The language is always "en", and the creation time is the current epoch milliseconds.
     * Errors are swallowed, which can leave the store empty if saving fails after removeAll.
     */
    private void storeResponse(final String id, final String code, final JSONObject json) {

        databaseApi.execute2(new UnitOfWork() {

            @Override
            public void run(final StorageFactory factory) {
                FullResponseDAO responseDAO = factory.getFullResponseDAO();

                try {
                    responseDAO.removeAll();
                    JsonObjectCreateRequest builder = new JsonObjectCreateRequest();
                    builder.setContentType("default");
                    builder.setKey(id);
                    builder.setCountry(code);
                    builder.setLanguage("en");
                    Item item = new Item(builder, json);
                    item.setDateCreated(System.currentTimeMillis());
                    responseDAO.save(item);
                } catch (Exception e) {
                    /* nothing to do here */

                }
            }

        });
    }

    /**
     * A null listener is ignored. Otherwise the exception is delivered on the main thread, not the
     * caller's thread.
     */
    private void reportError(final FailureListener listener, final Exception e) {

        if (listener != null) {
            AppUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {

                    listener.onException(e);
                }

            });
        }
    }
}
