/*
 * Hybris step that searches products by a code placed in an allCategories query, one page at a
 * time, and delegates the reply to JewelSearchResponseReceiver, which reads this task's callbacks.
 * ItemRepository.loadJewels creates it for country types 4 and 5.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.hybris.mobile.lib.commerce.query.QueryProducts;

import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class JewelSearchFetchTask implements Step {

    final ItemRepository repository;
    final int pageSize;
    final int currentPage;
    final String jewelCode;
    final JewelSearchCallback searchCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    JewelSearchFetchTask(ItemRepository repository, int pageSize, int currentPage, String jewelCode, JewelSearchCallback searchCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.jewelCode = jewelCode;
        this.searchCallback = searchCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void run(Object param, StepCallback stepCallback) {
        // Page size and current page pass through unchanged from loadJewels.
        QueryProducts query = new QueryProducts();
        query.setPageSize(pageSize);
        query.setCurrentPage(currentPage);
        // The query is the fixed prefix ::allCategories: followed by the code: code ABC gives
        // ::allCategories:ABC, and a null code gives ::allCategories:null.
        query.setQuery("::allCategories:" + jewelCode);
        CommerceServiceProvider.getInstance().getServiceHelper().getProducts(
                new JewelSearchResponseReceiver(this, stepCallback),
                String.valueOf(System.currentTimeMillis()),
                query,
                false,
                null,
                null
        );
    }
}
