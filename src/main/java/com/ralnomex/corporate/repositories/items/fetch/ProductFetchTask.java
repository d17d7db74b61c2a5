/*
 * Created by ItemRepository.loadProduct for country types 4 and 5. The reply goes to
 * ProductResponseReceiver, which reads this task's productCallback and errorCallback, so those
 * fields are how the caller sees results.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.hybris.mobile.lib.commerce.query.QueryProduct;

import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

/**
 * Hybris step fetching one product by code. Its receiver maps the whole product.
 */
class ProductFetchTask implements Step {

    final ItemRepository repository;
    final String productCode;
    final ProductCallback productCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    ProductFetchTask(ItemRepository repository, String productCode, ProductCallback productCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.productCode = productCode;
        this.productCallback = productCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void run(Object param, StepCallback stepCallback) {
        // The query sets only the product code and param is ignored; ProductDetailsFetchTask
        // issues the same getProduct call with the same arguments, and only the receiver differs.
        QueryProduct query = new QueryProduct();
        query.setCode(productCode);
        CommerceServiceProvider.getInstance().getServiceHelper().getProduct(
                new ProductResponseReceiver(this, stepCallback),
                String.valueOf(System.currentTimeMillis()),
                query,
                false,
                null,
                null
        );
    }
}
