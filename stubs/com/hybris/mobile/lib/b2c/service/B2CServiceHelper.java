/*
 * Hybris commerce replacement (stubs/): the commerce service the app talks to. It answers each request at once,
 * on the caller's thread, from the in-process CommerceBackend. The session (the signed-in user and the cart in
 * use) is kept in the app's preferences, as a token would be.
 */
package com.hybris.mobile.lib.b2c.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.hybris.mobile.lib.commerce.Configuration;
import com.hybris.mobile.lib.commerce.data.EmptyResponse;
import com.hybris.mobile.lib.commerce.data.UserInformation;
import com.hybris.mobile.lib.commerce.data.catalog.RootCategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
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
import com.hybris.mobile.lib.commerce.service.CommerceServiceHelper;
import com.hybris.mobile.lib.http.response.Response;

import java.util.List;

/**
 * Unlike the hybris SDK, which sends each call to the commerce server, the methods here ignore the
 * configuration, request id, cache flag, views to disable and listener wherever they are passed,
 * and use the user and cart kept in the session rather than any userId or cartId argument.
 */
public class B2CServiceHelper implements CommerceServiceHelper {
    private static final String USER = "uid";
    private static final String CART = "cartGuid";

    private final SharedPreferences session;

    public B2CServiceHelper(Context context, Configuration configuration, boolean unused) {
        this.session = context.getSharedPreferences("commerce_session", Context.MODE_PRIVATE);
    }

    private interface Call<T> {
        T answer() throws CommerceBackend.Failure;
    }

    private static <T> void reply(ResponseReceiver<T> receiver, Call<T> call) {
        T data;
        try {
            data = call.answer();
        } catch (CommerceBackend.Failure failure) {
            receiver.onError(new Response<>(new ErrorList(failure.type, failure.getMessage())));
            return;
        }
        receiver.onResponse(new Response<>(data));
    }

    private String user() throws CommerceBackend.Failure {
        String uid = session.getString(USER, null);
        if (uid == null) {
            throw new CommerceBackend.Failure("InvalidTokenError", "Access is denied: no user is signed in");
        }
        return uid;
    }

    private String cartGuid() {
        String guid = CommerceBackend.get().cart(session.getString(CART, null)).getGuid();
        session.edit().putString(CART, guid).apply();
        return guid;
    }

    @Override
    public void authenticate(ResponseReceiverEmpty receiver, String requestId, QueryLogin query, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            String uid = CommerceBackend.get().authenticate(query.getUsername(), query.getPassword());
            // Unlike the SDK's token request, signing in also picks the cart: the one logout saved
            // under "cart." plus this user's id, or else the cart that was in use before.
            String cart = session.getString("cart." + uid, session.getString(CART, null));
            session.edit().putString(USER, uid).putString(CART, cart).apply();
            return new EmptyResponse();
        });
    }

    @Override
    public void refreshToken(ResponseReceiver<UserInformation> receiver) {
        // Only checks that a user is signed in and answers with an empty UserInformation, where
        // the SDK renews the token.
        reply(receiver, () -> {
            user();
            return new UserInformation();
        });
    }

    @Override
    public void logout() {
        String uid = session.getString(USER, null);
        SharedPreferences.Editor editor = session.edit().remove(USER).remove(CART);
        if (uid != null) {
            editor.putString("cart." + uid, session.getString(CART, null));
        }
        editor.apply();
    }

    @Override
    public void setClientRoleForGuest(ResponseReceiverEmpty receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener) {
        // Succeeds without changing the session.
        reply(receiver, EmptyResponse::new);
    }

    @Override
    public void generateForgottenPasswordTokens(ResponseReceiverEmpty receiver, String requestId, QueryForgottenPassword query, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            CommerceBackend.get().generateForgottenPasswordTokens(query.getUserId());
            return new EmptyResponse();
        });
    }

    @Override
    public void getTitles(ResponseReceiver<TitleList> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            TitleList list = new TitleList();
            list.setTitles(CommerceBackend.get().titles());
            return list;
        });
    }

    @Override
    public void createUserAddress(ResponseReceiver<Address> receiver, String requestId, QueryAddress query, String userId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> CommerceBackend.get().saveAddress(user(), query, false));
    }

    @Override
    public void replaceUserAddress(ResponseReceiverEmpty receiver, String requestId, QueryAddress query, String userId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            CommerceBackend.get().saveAddress(user(), query, true);
            return new EmptyResponse();
        });
    }

    @Override
    public void getUserAddresses(ResponseReceiver<AddressList> receiver, String requestId, String userId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            AddressList list = new AddressList();
            list.setAddresses(CommerceBackend.get().addresses(user()));
            return list;
        });
    }

    @Override
    public void getCart(ResponseReceiver<Cart> receiver, String requestId, String cartId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> CommerceBackend.get().cartCopy(cartGuid()));
    }

    @Override
    public void addCartEntry(ResponseReceiver<CartModification> receiver, String requestId, QueryCartAddEntry query, String cartId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> CommerceBackend.get().addEntry(cartGuid(), query.getCode(), query.getQty()));
    }

    @Override
    public void replaceCartEntry(ResponseReceiver<CartModification> receiver, String requestId, QueryCartUpdateEntry query, String cartId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> CommerceBackend.get().updateEntry(cartGuid(), query.getEntryNumber(), query.getQty()));
    }

    @Override
    public void getDeliveryCountries(ResponseReceiver<CountryList> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            CountryList list = new CountryList();
            list.setCountries(CommerceBackend.get().deliveryCountries());
            return list;
        });
    }

    @Override
    public void getProduct(ResponseReceiver<Product> receiver, String requestId, QueryProduct query, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> CommerceBackend.get().product(query.getCode()));
    }

    @Override
    public void getProducts(ResponseReceiver<ProductSearchPage> receiver, String requestId, QueryProducts query, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            List<Product> found = CommerceBackend.get().search(query.getQuery());
            // The backend returns every match and the paging happens here, where the SDK leaves it
            // to the server: with 45 matches, page size 20 and page 2, from is 40 and items 40 to
            // 44 come back; a page size of 0 or less counts as 20, and a page past the end gives
            // an empty list.
            int size = query.getPageSize() > 0 ? query.getPageSize() : 20;
            int from = Math.min(found.size(), query.getCurrentPage() * size);
            ProductSearchPage page = new ProductSearchPage();
            page.setProducts(found.subList(from, Math.min(found.size(), from + size)));
            return page;
        });
    }

    @Override
    public void getRootCatalogCategory(ResponseReceiver<RootCategoryHierarchy> receiver, String requestId, boolean cache, List<View> viewsToDisable, Object listener) {
        reply(receiver, () -> {
            RootCategoryHierarchy root = new RootCategoryHierarchy();
            root.setCategories(CommerceBackend.get().categories());
            return root;
        });
    }
}
