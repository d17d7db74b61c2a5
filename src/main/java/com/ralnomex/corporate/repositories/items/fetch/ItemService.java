/*
 * Contract of the catalog repository: set country and language, then obtain a StepChain for
 * categories, a jewel search or a product. Results and failures arrive through the callback
 * arguments, not through return values.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.ralnomex.corporate.request.core.StepChain;

public interface ItemService {

    void setCountryAndLanguage(String country, String language);

    StepChain loadCategories(Boolean combinedLanguage, CategoriesCallback callback, ErrorCallback error, RequestOptions options);

    StepChain loadJewels(Boolean combinedLanguage, String query, int currentPage, int recordsPerPage, JewelSearchCallback callback, ErrorCallback error, RequestOptions options);

    StepChain loadProduct(String code, ProductCallback callback, ErrorCallback error, RequestOptions options);

    StepChain loadProductDetails(String code, ProductCallback callback, ErrorCallback error, RequestOptions options);

}
