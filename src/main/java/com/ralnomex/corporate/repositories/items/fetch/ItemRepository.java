/*
 * Routes each catalog load to one of two backends by the country type AppUtils derives from the
 * stored country. Types 4 and 5 go through the Hybris SDK; other types go through Volley JSON
 * requests to a webservice URL template, or through a step that aborts at once. Every load method
 * only builds and returns a one-step StepChain, and nothing is requested until that step runs.
 * setCountryAndLanguage must be called before any load, because the type and the URL are computed
 * from the stored values when the chain is built.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.android.volley.RequestQueue;

import com.draderen.library.util.Logger;

import com.ralnomex.corporate.repositories.h.volley.JsonFetcher;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.util.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ItemRepository implements ItemService {

    /**
     * Handed to each JsonFetcher when an HTTP-path chain is built, so a later setRequestQueue does
     * not affect chains already created.
     */
    private RequestQueue requestQueue;
    /**
     * Both stay null until setCountryAndLanguage is called; the HTTP branches call replace and
     * toUpperCase on country, which then throw NullPointerException.
     */
    private String country = null;
    private String language = null;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public Executor getExecutor() {
        return executor;
    }

    // The country type is evaluated, but the picture URL is returned unchanged
    public static String ensureValid(String picture, String country) {
        int languageType = AppUtils.getCountryType(country);

        return picture;
    }

    @Override
    public void setCountryAndLanguage(String country, String language) {
        this.country = country;
        this.language = language;
    }

    @Override
    public StepChain loadCategories(Boolean combinedLanguage, CategoriesCallback callback, ErrorCallback error, RequestOptions options) {
        // The type is recomputed on every call, so changing the country between loads switches
        // backends for later chains.
        int languageType = AppUtils.getCountryType(country);

        // Country types 4 and 5 are served through the Hybris SDK
        if (languageType == 4 || languageType == 5) {
            CategoriesFetchTask task = new CategoriesFetchTask(this, callback, error, options);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        } else {
            String url = null;
            // With combinedLanguage, the single token [COUNTRY]-[LANG] is replaced by country
            // alone and the campaign is the upper-cased country; otherwise the two tokens are
            // filled separately. For country xx and language yy, the second form gives campaign
            // XX_yy.
            if (combinedLanguage) {
                url = AppUtils.getWebservice("collections");
                url = url.replace("[COUNTRY]-[LANG]", this.country);
                AppUtils.setCampaign(this.country.toUpperCase());
            } else {
                url = AppUtils.getWebservice("collections");
                url = url.replace("[COUNTRY]", this.country);
                url = url.replace("[LANG]", this.language);
                AppUtils.setCampaign(this.country.toUpperCase() + "_" + this.language);
            }
            Logger.info("URL: " + url);

            JsonFetcher fetcher = new JsonFetcher(requestQueue, 0, url, new CategoriesHttpCallback(this, callback, error, options));
            StepChain chain = new StepChain();
            chain.addStep(fetcher);
            return chain;
        }
    }

    @Override
    public StepChain loadProduct(String code, ProductCallback callback, ErrorCallback error, RequestOptions options) {
        int languageType = AppUtils.getCountryType(country);
        // Country types 4 and 5 are served through the Hybris SDK
        if (languageType == 4 || languageType == 5) {
            ProductFetchTask task = new ProductFetchTask(this, code, callback, error, options);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        } else {
            // Outside types 4 and 5 there is no product source: the chain's only step aborts, and
            // neither callback is called.
            EmptyProductTask task = new EmptyProductTask(this);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        }
    }

    @Override
    public StepChain loadProductDetails(String code, ProductCallback callback, ErrorCallback error, RequestOptions options) {
        int languageType = AppUtils.getCountryType(country);
        // Country types 4 and 5 are served through the Hybris SDK
        if (languageType == 4 || languageType == 5) {
            ProductDetailsFetchTask task = new ProductDetailsFetchTask(this, code, callback, error, options);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        } else {
            // Same as loadProduct: the placeholder step ends the chain without any callback.
            EmptyProductDetailsTask task = new EmptyProductDetailsTask(this);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        }
    }

    @Override
    public StepChain loadJewels(Boolean combinedLanguage, String query, int currentPage, int recordsPerPage, JewelSearchCallback callback, ErrorCallback error, RequestOptions options) {
        int languageType = AppUtils.getCountryType(country);
        // Country types 4 and 5 are served through the Hybris SDK
        if (languageType == 4 || languageType == 5) {
            // Note the argument order: recordsPerPage becomes the task's page size and comes
            // before currentPage.
            JewelSearchFetchTask task = new JewelSearchFetchTask(this, recordsPerPage, currentPage, query, callback, error, options);
            StepChain chain = new StepChain();
            chain.addStep(task);
            return chain;
        } else {
            // The HTTP path ignores currentPage and recordsPerPage; query fills [JEWELID] and must
            // not be null, since String.replace rejects a null replacement.
            String url = null;
            if (combinedLanguage) {
                url = AppUtils.getWebservice("jewels");
                url = url.replace("[COUNTRY]-[LANG]", this.country).replace("[JEWELID]", query);
            } else {
                url = AppUtils.getWebservice("jewels");
                url = url.replace("[COUNTRY]", this.country).replace("[LANG]", this.language).replace("[JEWELID]", query);
            }
            Logger.info("URL: " + url);

            JsonFetcher fetcher = new JsonFetcher(requestQueue, 0, url, new JewelSearchHttpCallback(this, callback, error, options));
            StepChain chain = new StepChain();
            chain.addStep(fetcher);
            return chain;
        }
    }
}
