/*
 * Step that asks the Hybris commerce service for the root catalog category tree and leaves all
 * result handling to CategoriesResponseReceiver, which reads this task's callbacks.
 * ItemRepository.loadCategories puts it in its chain for country types 4 and 5.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class CategoriesFetchTask implements Step {

    final ItemRepository repository;
    final CategoriesCallback categoriesCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    CategoriesFetchTask(ItemRepository repository, CategoriesCallback categoriesCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.categoriesCallback = categoriesCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void run(Object param, StepCallback stepCallback) {
        CommerceServiceProvider.getInstance().getServiceHelper().getRootCatalogCategory(
                new CategoriesResponseReceiver(this, stepCallback),
                String.valueOf(System.currentTimeMillis()),
                false,
                null,
                null
        );
    }
}
