/*
 * Lists the products in the shopping bag, with a count line, a total, help and checkout buttons,
 * and an edit mode for deleting entries. loadCart and removeItem submit ScanTask and RouteTask
 * requests through the InteractorsMediator, keyed by screenTag. onActorSuccess, on the main
 * thread, replaces cart, items and itemCount from the matching result and refreshes the list. On
 * phones the shared TopBarView is the top bar; on tablets the fragment's own buttons and title
 * take that role.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.task.place.RouteRequest;
import com.ralnomex.corporate.task.place.RouteResult;
import com.ralnomex.corporate.task.place.RouteTask;
import com.ralnomex.corporate.task.place.ScanRequest;
import com.ralnomex.corporate.task.place.ScanResult;
import com.ralnomex.corporate.task.place.ScanTask;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ItemDeleteListener;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ShoppingBagAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingBagFragment extends Fragment implements ActorListener, RefreshListener, TopBarListener, ItemDeleteListener {

    Button helpButton;

    Button transactButton;

    ListView listView;

    TextView itemCountText;

    TextView totalText;

    ImageButton leftButton;

    ImageButton rightButton;

    TextView titleText;

    /**
     * Created in setupViews with the current items; later lists reach it through refreshAdapter.
     */
    ShoppingBagAdapter adapter;

    /**
     * Entry picked in the delete dialog; the private removeItem() reads it after confirmation.
     */
    Product2 selectedItem;
    MainPreferences session;
    ShoppingBagMode mode;
    MainApplication mainState;
    InteractorsMediator eventBus;

    /**
     * Starts empty so the count line can be drawn before the first result arrives.
     */
    List<Product2> items = new ArrayList<>();
    Order cart = new Order();
    /**
     * Cart amount from the last result, cast to int and shown in totalText.
     */
    int itemCount = 0;
    String screenTag;
    boolean isActive;
    boolean firstLoad;

    public ShoppingBagFragment() {
        setRetainInstance(true); // Retain fragment on configuration changes
        // The identity hash as a string tags every request from this instance. onActorSuccess uses
        // it to ignore results meant for other listeners of the same task classes.
        screenTag = String.valueOf(hashCode());
        isActive = true;
        firstLoad = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getInstance().trackView("tu bolsa", "tu bolsa", "Checkout", (Bundle) null);

        // Phones take over the activity's action bar; tablets use the buttons wired in setupViews.
        if (!mainState.isTablet()) {
            TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.ITEM_LIST, this, false);
            TopBarView.setTitle(AppUtils.getTranslation("shoppingbag", "title"));
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
            TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        }
    }

    /**
     * Listeners are added before loadCart submits the scan, so its result reaches onActorSuccess.
     * The views must already be bound, because setupViews and onRefresh use them.
     */
    void registerEvents() {
        eventBus.addListener(this, ScanTask.class);
        eventBus.addListener(this, RouteTask.class);

        setupViews();
        onRefresh();
        loadCart();
    }

    public void setupViews() {
        Typography.applyStyle(helpButton, 11);
        Typography.applyStyle(transactButton, 5);
        Typography.applyStyle(itemCountText, 11);
        Typography.applyStyle(totalText, 12);

        if (mainState.isTablet()) {
            Typography.applyStyle(titleText, 8);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClicked(null);
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClicked(null);
                }
            });
        }

        updateItemCount();

        // Paired with unlockSliding in onDestroyView.
        ScreenNavigator.lockSliding();

        // Each new view starts in NORMAL mode, even if this retained instance was editing before.
        mode = ShoppingBagMode.NORMAL;

        adapter = new ShoppingBagAdapter(getActivity(), R.layout.cell_item, items != null ? items : null, this, session.getCountryId().get());
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ScreenNavigator.unlockSliding();

        eventBus.removeListener(this, ScanTask.class);
        eventBus.removeListener(this, RouteTask.class);
    }

    public void loadCart() {
        eventBus.createActorWithParams(ScanTask.class, screenTag, new ScanRequest(session.getCountryId().get()));
    }

    public void refreshAdapter() {
        adapter.setItems(items);
        updateItemCount();
    }

    public void updateItemCount() {
        // The [NUM_ITEMS] placeholder takes the entry count, and the singular key is used only for
        // exactly one entry. For example, 3 entries use "articles" with "3". The total shows
        // itemCount followed by the first product's origin, parsed as HTML, and is blank for an
        // empty bag.
        if (items.size() == 0) {
            itemCountText.setText(AppUtils.getTranslation("shoppingbag", "articles").replace("[NUM_ITEMS]", "0"));
            totalText.setText("");
        } else {
            if (items.size() == 1) {
                itemCountText.setText(AppUtils.getTranslation("shoppingbag", "article").replace("[NUM_ITEMS]", "1"));
            } else {
                itemCountText.setText(AppUtils.getTranslation("shoppingbag", "articles").replace("[NUM_ITEMS]", String.valueOf(items.size())));
            }
            totalText.setText(Html.fromHtml(itemCount + " " + items.get(0).getOrigin()));
        }
    }

    @Override
    public void onRefresh() {
        helpButton.setText(AppUtils.getTranslation("shoppingbag", "help"));
        transactButton.setText(AppUtils.getTranslation("shoppingbag", "transact"));

        if (mainState.isTablet()) {
            titleText.setText(AppUtils.getTranslation("shoppingbag", "title"));
        }
    }

    public void checkout() {
        AnalyticsTracker.getInstance().trackInteraction("tu bolsa", "tu bolsa", "Checkout", "cart", "process order", "", 0, null);

        String countryId = session.getCountryId().get();
        String guid = MainApplication.getInstance().getSessionId() != null ? MainApplication.getInstance().getSessionId() : "";

        JSONObject globalContent = ContentManager.getInstance().getGlobalContent("mcommerce").getJson();
        String endpoint = "";

        // Country type 5 always attempts checkout. Type 4 attempts it only with a non-null country
        // id that has an entry in the mcommerce content. The endpoint is that entry's checkout
        // URL, with #GUID# replaced by the session id or an empty string. A JSON error skips both
        // the back-stack pop and the page.
        if ((int) session.getCountryType().get() == 5) {
            try {
                endpoint = globalContent.getJSONObject(countryId.toLowerCase()).getString("checkout").replace("#GUID#", guid);
                getActivity().getSupportFragmentManager().popBackStack();
                ScreenNavigator.showSecondLevelPage(getActivity(), endpoint, true);
            } catch (JSONException e) {

            }
        } else if ((int) session.getCountryType().get() == 4 && countryId != null) {
            if (globalContent.has(countryId.toLowerCase())) {
                try {
                    endpoint = globalContent.getJSONObject(countryId.toLowerCase()).getString("checkout").replace("#GUID#", guid);
                    getActivity().getSupportFragmentManager().popBackStack();
                    ScreenNavigator.showSecondLevelPage(getActivity(), endpoint, true);
                } catch (JSONException e) {

                }
            }
        }
    }

    public void openItemDetail(int position) {
        // Taps do nothing while editing. The detail screen gets a new list holding the same
        // products, plus the tapped position.
        if (mode == ShoppingBagMode.NORMAL) {
            List<Product2> list = new ArrayList<>();
            for (Product2 product : items) {
                list.add(product);
            }
            ScreenNavigator.showItemDetailWithList(getActivity(), ListSource.SEARCH_RESULT, (ArrayList) list, position, null, null);
        }
    }

    @Override
    public void removeItem(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppUtils.getTranslation("shoppingbag", "delete"))
                .setMessage(AppUtils.getTranslation("shoppingbag", "deleteDesc") + " " + items.get(position).getBrand())
                .setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The entry is read at confirm time using the position the dialog was
                        // opened for.
                        selectedItem = items.get(position);
                        removeItem();
                    }
                })
                .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Counts the entries that share the selected SKU. The analytics bundle takes price from
     * getRating, and dimension35 uses the stock unless it is zero, in which case it uses the
     * rating.
     */
    private void removeItem() {
        int count = 0;
        for (Product2 item : items) {
            if (item.getSku().equals(selectedItem.getSku())) {
                count++;
            }
        }

        final Product2 item = selectedItem;
        final String brand = AppUtils.stripAccents(item.getBrand()).toLowerCase(Locale.US);

        Bundle productBundle = new Bundle();
        productBundle.putString("item_id", item.getName());
        productBundle.putString("item_name", brand);
        productBundle.putString("item_category", "");
        productBundle.putString("item_brand", "Acme");
        productBundle.putDouble("price", item.getRating());
        productBundle.putString("currency", item.getUnit() != null ? item.getUnit() : "");
        productBundle.putLong("quantity", 1);
        productBundle.putLong("dimension9", 1);
        productBundle.putLong("dimension35", item.getStock() == 0 ? item.getRating() : item.getStock());
        productBundle.putString("dimension25", "yes");

        ArrayList<Bundle> productList = new ArrayList<>();
        productList.add(productBundle);

        Bundle data = new Bundle();
        data.putParcelableArrayList("items", productList);

        AnalyticsTracker.getInstance().trackEvent("remove_from_cart", "tu bolsa", "tu bolsa", "Checkout", "ecommerceData", "removeFromCart", brand, 0, data);

        // Sends the thumbnail URL with the same-SKU count minus one: three entries of one SKU send
        // 2.
        eventBus.createActorWithParams(RouteTask.class, screenTag, new RouteRequest(session.getCountryId().get(), selectedItem.getThumbnailUrl(), --count));
    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        // In NORMAL mode the left button shows the action bar and goes back. In EDITING mode it
        // leaves edit mode, restores the arrow and edit icons, and resets the adapter to items.
        switch (mode) {
            case NORMAL:
                MainActivity activity = (MainActivity) getActivity();
                activity.getSupportActionBar().show();
                ScreenNavigator.goBack(getActivity());
                break;
            case EDITING:
                if (mainState.isTablet()) {
                    leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
                    rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                } else {
                    TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                    TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
                }

                mode = ShoppingBagMode.NORMAL;
                adapter.setItems(items);
                adapter.disableDelete();
                break;
        }
    }

    @Override
    public void onRightClicked(TopBarView topBarView) {
        // Toggles modes. Entering EDITING shows the delete and ok icons and enables deletion;
        // leaving restores the icons and disables it.
        switch (mode) {
            case NORMAL:
                if (mainState.isTablet()) {
                    leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
                    rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
                } else {
                    TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
                    TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
                }

                mode = ShoppingBagMode.EDITING;
                adapter.enableDelete();
                break;
            case EDITING:
                if (mainState.isTablet()) {
                    leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
                    rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                } else {
                    TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                    TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
                }

                mode = ShoppingBagMode.NORMAL;
                adapter.disableDelete();
                break;
        }
    }

    @Override
    public void onActorSuccess(final Command command, final Params params, final BaseResult result) {
        // Results may come from another thread, so all field and view updates are posted to the
        // main thread.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (command instanceof ScanTask) {
                    // Scan and route results are handled alike: the shop label takes the venue
                    // count, and the cart fields are replaced before the list refresh.
                    if (screenTag.equals(command.getKey())) {
                        ScanResult scanResult = (ScanResult) result;

                        TopBarView.setShopLabel(scanResult.getVenue().getCount());

                        cart = scanResult.getVenue();
                        items = cart.getProducts();
                        itemCount = (int) scanResult.getVenue().getAmount();

                        refreshAdapter();
                    }
                } else if (command instanceof RouteTask) {
                    if (screenTag.equals(command.getKey())) {
                        RouteResult routeResult = (RouteResult) result;

                        TopBarView.setShopLabel(routeResult.getVenue().getCount());

                        cart = routeResult.getVenue();
                        items = cart.getProducts();
                        itemCount = (int) routeResult.getVenue().getAmount();

                        adapter.notifyDataSetChanged();
                        refreshAdapter();
                    }
                }
            }
        });
    }

    /**
     * Errors are ignored, so a failed scan or removal leaves the current list on screen.
     */
    @Override
    public void onActorError(final Command command, final Params params, final Exception e) {
    }
}
