/*
 * Hybris commerce replacement (stubs/): the commerce requests the app makes. Each takes the receiver of its
 * answer, a request id (or user or cart id), the query, and the tail (cache, views to disable, request listener)
 * that the app always passes as false, null, null.
 */
package com.hybris.mobile.lib.commerce.service;

import com.hybris.mobile.lib.commerce.data.UserInformation;
import com.hybris.mobile.lib.commerce.data.catalog.RootCategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.AddressList;
import com.hybris.mobile.lib.commerce.data.user.CountryList;
import com.hybris.mobile.lib.commerce.data.user.TitleList;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.hybris.mobile.lib.commerce.query.QueryCartUpdateEntry;
import com.hybris.mobile.lib.commerce.query.QueryForgottenPassword;
import com.hybris.mobile.lib.commerce.query.QueryLogin;
import com.hybris.mobile.lib.commerce.query.QueryProduct;
import com.hybris.mobile.lib.commerce.query.QueryProducts;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;

import android.view.View;

import java.util.List;

public interface CommerceServiceHelper {
    void authenticate(ResponseReceiverEmpty receiver, String requestId, QueryLogin query, boolean cache, List<View> viewsToDisable, Object listener);

    void refreshToken(ResponseReceiver<UserInformation> receiver);

    void logout();

    void setClientRoleForGuest(ResponseReceiverEmpty receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener);

    void generateForgottenPasswordTokens(ResponseReceiverEmpty receiver, String requestId, QueryForgottenPassword query, boolean cache, List<View> viewsToDisable, Object listener);

    void getTitles(ResponseReceiver<TitleList> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener);

    void createUserAddress(ResponseReceiver<Address> receiver, String requestId, QueryAddress query, String userId, boolean cache, List<View> viewsToDisable, Object listener);

    void replaceUserAddress(ResponseReceiverEmpty receiver, String requestId, QueryAddress query, String userId, boolean cache, List<View> viewsToDisable, Object listener);

    void getUserAddresses(ResponseReceiver<AddressList> receiver, String requestId, String userId, boolean cache, List<View> viewsToDisable, Object listener);

    void getCart(ResponseReceiver<Cart> receiver, String requestId, String cartId, boolean cache, List<View> viewsToDisable, Object listener);

    void addCartEntry(ResponseReceiver<CartModification> receiver, String requestId, QueryCartAddEntry query, String cartId, boolean cache, List<View> viewsToDisable, Object listener);

    void replaceCartEntry(ResponseReceiver<CartModification> receiver, String requestId, QueryCartUpdateEntry query, String cartId, boolean cache, List<View> viewsToDisable, Object listener);

    void getDeliveryCountries(ResponseReceiver<CountryList> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener);

    void getProduct(ResponseReceiver<Product> receiver, String requestId, QueryProduct query, boolean cache, List<View> viewsToDisable, Object listener);

    void getProducts(ResponseReceiver<ProductSearchPage> receiver, String requestId, QueryProducts query, boolean cache, List<View> viewsToDisable, Object listener);

    void getRootCatalogCategory(ResponseReceiver<RootCategoryHierarchy> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener);
}
