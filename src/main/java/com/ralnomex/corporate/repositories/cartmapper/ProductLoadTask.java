/*
 * Step that loads a single product by code through the commerce service helper, so that
 * ProductLoadCallback can check its stock before anything is added to the cart.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.hybris.mobile.lib.commerce.query.QueryProduct;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class ProductLoadTask implements Step {
    final HybrisRepository repository;
    /**
     * Receives the request ErrorCallback from setOrderEntry and is used only to report failures.
     */
    final ErrorCallback cartSink;
    final String productCode;
    final String cartGuid;

    ProductLoadTask(HybrisRepository repository, String productCode, ErrorCallback cartSink) {
        this.repository = repository;
        this.cartSink = cartSink;
        this.productCode = productCode;

        this.cartGuid = null;
    }

    /**
     * Ignores o, the Cart passed on by CartTaskCallback; the lookup uses productCode and a null
     * cartGuid.
     */
    @Override
    public void run(Object o, final StepCallback callback) {

        QueryProduct params = new QueryProduct();
        params.setCode(productCode);

        CommerceServiceProvider.getInstance().getServiceHelper().getProduct(new ProductLoadCallback(this, callback),
                cartGuid,
                params,
                false,
                null,
                null);
    }
}
