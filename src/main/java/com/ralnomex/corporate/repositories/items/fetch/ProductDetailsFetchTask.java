/*
 * Hybris step that fetches one product by code for loadProductDetails. The request matches
 * ProductFetchTask's, but ProductDetailsResponseReceiver delivers ItemMapper's product model as
 * is, without the id, code and size overrides that ProductResponseReceiver applies.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.hybris.mobile.lib.commerce.query.QueryProduct;

import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class ProductDetailsFetchTask implements Step {

    final ItemRepository repository;
    final String productCode;
    final ProductCallback productCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    ProductDetailsFetchTask(ItemRepository repository, String productCode, ProductCallback productCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.productCode = productCode;
        this.productCallback = productCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void run(Object param, StepCallback stepCallback) {
        // Only the code is set on the query; run ignores param, and the chain finishes when the
        // receiver calls stepCallback.
        QueryProduct query = new QueryProduct();
        query.setCode(productCode);
        CommerceServiceProvider.getInstance().getServiceHelper().getProduct(
                new ProductDetailsResponseReceiver(this, stepCallback),
                String.valueOf(System.currentTimeMillis()),
                query,
                false,
                null,
                null
        );
    }
}
