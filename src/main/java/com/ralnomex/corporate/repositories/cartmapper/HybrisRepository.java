/*
 * Builds the step chains behind the cart and region operations of CartRepository. Every method
 * first maps baseSiteId through AppUtils.getCountryType, and baseSiteId is null until
 * setSiteConfig is called. For types 4 and 5 the Hybris tasks are wired into a new StepChain. For
 * any other type the cart methods return a chain holding one skip task whose run only aborts,
 * while requestRegions returns null. Chains are only built here; running them is left to the
 * caller.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.android.volley.RequestQueue;
import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.app.domain.repository.RegionListCallback;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.request.core.StepChain;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HybrisRepository
    implements CartRepository
{
    private RequestQueue client;
    private String baseSiteId = null;
    private String baseUrl = null;

    /**
     * Cached pool: threads are created on demand and reused, and getExecutor exposes the pool only
     * as a plain Executor.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public void setClient(RequestQueue client) {
        this.client = client;
    }

    public Executor getExecutor()
    {
        return executor;
    }

    public void setSiteConfig(String baseSiteId, String baseUrl) {

        this.baseSiteId = baseSiteId;
        this.baseUrl = baseUrl;
    }

    @Override
    public StepChain requestOrder(final ResultCallback cartSink, final ErrorCallback request)
    {
        int countryType = AppUtils.getCountryType(baseSiteId);

        // Only country types 4 and 5 talk to the Hybris cart
        if(countryType != 4 && countryType != 5)
        {
            SkipCartLoadTask task = new SkipCartLoadTask(this);

            StepChain chain = new StepChain();
            chain.addStep(task);

            return chain;
        }
        else
        {
            // CartLoadTask both reports errors to request and delivers the mapped Order to
            // cartSink.
            CartLoadTask task = new CartLoadTask(this, request, cartSink);

            StepChain chain = new StepChain();
            chain.addStep(task);

            return chain;
        }
    }

    @Override
    public StepChain setOrderEntry(final String productCode, int quantity, final ResultCallback cartSink, final ErrorCallback request)
    {
        int countryType = AppUtils.getCountryType(baseSiteId);

        if(countryType != 4 && countryType != 5)
        {
            SkipCartTask task = new SkipCartTask(this);

            StepChain chain = new StepChain();
            chain.addStep(task);

            return chain;
        }
        else
        {
            // Step order: fetch the cart, check that the product is in stock, add one unit, then
            // wait a second and fetch the cart again for cartSink. Each failure path in these
            // steps reports to request and calls abort.
            CartTask cartTask = new CartTask(this, request);
            // The request ErrorCallback goes into the parameter named cartSink of ProductLoadTask
            // and AddCartEntryTask; the real cartSink is given only to the last step.
            ProductLoadTask loadProductTask = new ProductLoadTask(this, productCode, request);
            AddCartEntryTask addEntryTask = new AddCartEntryTask(this, productCode, request);
            DelayedCartTask delayedCart = new DelayedCartTask(this, request, cartSink);

            StepChain chain = new StepChain();
            chain.addStep(cartTask);
            chain.addStep(loadProductTask);
            chain.addStep(addEntryTask);
            chain.addStep(delayedCart);

            return chain;
        }
    }

    @Override
    public StepChain changeOrderEntry(String itemId, final int quantity, final ResultCallback cartSink, final ErrorCallback request)
    {
        int countryType = AppUtils.getCountryType(baseSiteId);

        if(countryType != 4 && countryType != 5)
        {
            SkipCartUpdateTask task = new SkipCartUpdateTask(this);

            StepChain chain = new StepChain();
            chain.addStep(task);

            return chain;
        }
        else
        {
            // itemId becomes the entry number of the update and quantity is sent as given; the
            // refresh step then fetches the cart for cartSink.
            ReplaceCartEntryTask replaceTask = new ReplaceCartEntryTask(this, itemId, quantity, request);
            CartRefreshTask cartTask = new CartRefreshTask(this, request, cartSink);

            StepChain chain = new StepChain();
            chain.addStep(replaceTask);
            chain.addStep(cartTask);

            return chain;
        }
    }

    @Override
    public StepChain requestRegions(final RegionListCallback countrySink, final ErrorCallback request)
    {
        int countryType = AppUtils.getCountryType(baseSiteId);

        // The test is the reverse of the other methods' checks. Outside types 4 and 5 the caller
        // receives null instead of a chain and has to check for it.
        if(countryType == 4 || countryType == 5)
        {
            CountriesLoadTask task = new CountriesLoadTask(this, countrySink, request);

            StepChain chain = new StepChain();
            chain.addStep(task);

            return chain;
        }

        return null;
    }
}
