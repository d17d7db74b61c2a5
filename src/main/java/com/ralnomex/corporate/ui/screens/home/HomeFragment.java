/*
 * Home screen that shows a list of banner groups and, for some groups, expandable child
 * categories. HomeFragmentInjected injects the dependencies and views and then calls setup().
 * setup() binds the footer, adds a social-links footer and requests a StatementTask. Its result,
 * delivered to onActorSuccess on the main thread and matched by instanceKey, is sorted by item
 * count. If any group has coupon code "1", a ListTask result must arrive and be linked to those
 * groups before the adapter is bound. Group clicks and the footer button both route through
 * openAction, which dispatches on a numeric content type.
 */
package com.ralnomex.corporate.ui.screens.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.draderen.library.content.ContentManager;
import com.draderen.library.util.Logger;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.navigation.CategorySummary;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.task.list.ListRequest;
import com.ralnomex.corporate.task.list.ListResult;
import com.ralnomex.corporate.task.list.ListTask;
import com.ralnomex.corporate.statement.EntryListResult;
import com.ralnomex.corporate.statement.StatementTask;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.promotions.PromotionsAdapter;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.screens.products.MenuType;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements ActorListener, RefreshListener, TopBarListener
{
    /**
     * Static, so one list is shared by every instance; this class only clears it, which
     * clearAndRequestFeed does before each statement request.
     */
    public static final ArrayList<String> trackedItems = new ArrayList<>();

    /**
     * Assigned in HomeFragmentInjected.injectDependencies during onCreate; used to register this
     * fragment as listener and to create the StatementTask and ListTask actors.
     */
    InteractorsMediator dataManager;

    /**
     * Supplies the country type, country id and language id used for the top bar, the shop button
     * and the ListRequest.
     */
    MainPreferences configStore;

    /**
     * Used here only as a Context to obtain the layout inflater for the social footer.
     */
    MainApplication host;

    /**
     * Bound by the injected subclass in onViewChanged and cleared in its onDestroyView, which is
     * why onStart and bindAdapter check it for null.
     */
    AnimatedExpandableListView listView;

    //Category
    List<CategorySummary> groups;

    //Menu
    List<Category2> menuItems;

    /**
     * Footer button and shadow are always shown or hidden together by bindFooter.
     */
    Button footerButton;

    View shadowView;

    /**
     * Passed as the key of every actor this fragment creates; onActorSuccess ignores results whose
     * command key differs, so results for another instance never replace this one's lists.
     */
    String instanceKey;

    /**
     * Set on the first scroll past half the list and never reset here, so the 50% scroll event is
     * sent at most once per fragment instance.
     */
    boolean scrollTracked = false;

    /**
     * Because the instance is retained, its fields (groups, menuItems, instanceKey) survive
     * activity recreation while the view is rebuilt.
     */
    public HomeFragment()
    {
        setRetainInstance(true);

        // Computed once here, so the key stays fixed for the fragment's lifetime.
        instanceKey = String.valueOf(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained fragment gets onCreate only once, so the splash is shown when the instance is
        // first created.
        ScreenNavigator.showSplash(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The last argument is the same country type/id check that onStart uses for the shop
        // button.
        TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.HOME, this, AppUtils.isTypeAllowed(configStore.getCountryType().get(), configStore.getCountryId().get()));
        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_menu));
        TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_profile));

        // Shows the action bar again if it is hidden when the home view appears.
        if(!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing())
        {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }

        ScreenNavigator.unlockSliding();
    }

    /**
     * Called from HomeFragmentInjected.onViewChanged after the views are bound; addSocialFooter
     * and bindListeners dereference listView, so it must not run earlier. The StatementTask
     * listener is added before the actor is created so its result is delivered here. onRefresh
     * binds the footer at once instead of waiting for a ContentStore refresh. The adapter is set
     * only later, when the actor result arrives.
     */
    void setup()
    {
        dataManager.addListener(this, StatementTask.class);

        ContentStore.addRefreshListener(this);

        onRefresh();

        addSocialFooter();

        clearAndRequestFeed();

        bindListeners();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Removes both listeners so results arriving after the view is gone are not delivered;
        // setup registers them again when a new view is bound.
        dataManager.removeListener(this, ListTask.class);
        dataManager.removeListener(this, StatementTask.class);

        ContentStore.removeRefreshListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // After a retained instance gets a new view, the new list has no adapter, so it is rebuilt
        // from the retained groups; bindAdapter does nothing if groups has not arrived yet.
        if(listView != null && listView.getAdapter() == null)
        {
            bindAdapter();
        }

        //Track
        AnalyticsTracker.getInstance().trackView("home",
                                                 "home",
                                                 "Home",
                                                 (Bundle) null);

        //Show hide cart button
        AppUtils.getCommonView(getActivity()).setShopButtonVisible(AppUtils.isTypeAllowed(configStore.getCountryType().get(), configStore.getCountryId().get()));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Maintenance takes priority over a required update, which takes priority over the offline
        // case; only one screen is requested per resume.
        boolean showMaintenance = ((MainActivity) getActivity()).isMaintenanceEnabled();
        boolean showUpdate      = ((MainActivity) getActivity()).isUpdateRequired();

        //Check Maintenance && Version update
        if(showMaintenance)
        {
            ((MainActivity) getActivity()).showMaintenanceFragment();
        }
        else if(showUpdate)
        {
            ((MainActivity) getActivity()).showVersionUpdateFragment();
        }
        else if(MainApplication.getInstance().isOffline())
        {
            ((MainActivity) getActivity()).showHomeFragment();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void clearAndRequestFeed()
    {
        // Starts the feed: the StatementTask result comes back through onActorSuccess under this
        // instance's key.
        trackedItems.clear();
        dataManager.createActor(StatementTask.class, instanceKey);
    }

    //<editor-fold desc="Statement">

    final boolean hasFeaturedGroup()
    {
        // Returns true at the first group whose coupon code equals "1" ignoring case, and false
        // for an empty list.
        for(int i = 0; i < groups.size(); i++)
        {
            if(groups.get(i).getCouponCode().equalsIgnoreCase("1"))
            {
                return true;
            }
        }

        return false;
    }

    //</editor-fold>

    //<editor-fold desc="Category items">

    final void requestPromos()
    {
        // The ListTask listener is registered only here, so menu items are fetched only when some
        // group needs children; the request carries the stored country id and language id.
        dataManager.addListener(this, ListTask.class);
        dataManager.createActorWithParams(ListTask.class, instanceKey, new ListRequest(configStore.getCountryId().get(), configStore.getLanguageId().get()));

    }

    //</editor-fold>

    //<editor-fold desc="Bindings">

    final void linkGroupNames()
    {
        // For each group with coupon code "1", finds the menu item whose name matches the group's
        // payment label ignoring case and sets that item's children as the group's categories.
        // Example: label "Shoes" with menu names "Bags", "SHOES" takes the children of "SHOES". A
        // group with no match keeps its previous categories.
        for(int i = 0; i < groups.size(); i++)
        {
            CategorySummary group = groups.get(i);

            if(group.getCouponCode().equalsIgnoreCase("1"))
            {
                //get item name to bind by item name
                String itemName = group.getPaymentLabel();

                for(int j = 0; j < menuItems.size(); j++)
                {
                    if(menuItems.get(j).getName().equalsIgnoreCase(itemName))
                    {
                        //Add children to object and display them when expanded
                        group.setCategories(menuItems.get(j).getChildren());
                        // Only the first matching menu item is used.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh adapter on each call, using the group and child tile layouts; it is called
     * from onStart and from both actor result branches.
     */
    final void bindAdapter()
    {
        if(listView != null && groups != null)
        {
            PromotionsAdapter adapter = new PromotionsAdapter(getActivity());
            adapter.setData(R.layout.cell_group_hometile, R.layout.cell_child_hometile, groups);
            listView.setAdapter(adapter);
        }
    }

    public void bindListeners()
    {
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Reports once at least half the rows have been reached. Example: first 3, visible
                // 5, total 14 gives 8 > 7 and fires. Integer division means total 15 also compares
                // against 7.
                if (!scrollTracked && (firstVisibleItem + visibleItemCount) > (totalItemCount / 2))
                {
                    scrollTracked = true;
                    //track scroll event
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "scroll", "50", "home", 0, null);
                }
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id)
            {
                //Track banners click
                CategorySummary group = groups.get(groupPosition);

                // Accents are stripped and the text lowercased with Locale.US, so the tracked name
                // does not depend on the device locale.
                String bannerName =  AppUtils.stripAccents(group.getCode()).toLowerCase(Locale.US);

                // Example: position 2 with banner "ofertas" gives "2:ofertas".
                String codePosition = String.valueOf(groupPosition + ":" + bannerName);

                //Banner click
                AnalyticsTracker.getInstance().trackInteraction("home", "home", "Home", "home banner", codePosition, bannerName, 0, null);

                //Open promo
                if (!group.getCouponCode().equalsIgnoreCase(""))
                {
                    // The coupon code must be numeric here; parseInt throws NumberFormatException
                    // otherwise. An empty code was filtered above, so such a group is only
                    // tracked.
                    int couponCode = Integer.parseInt(group.getCouponCode());

                    // Code 1 marks an expandable group whose children were attached by
                    // linkGroupNames; any other code opens content through openAction.
                    if (couponCode == 1)
                    {
                        //Expand or collapse
                        if (listView.isGroupExpanded(groupPosition))
                        {
                            listView.collapseGroupWithAnimation(groupPosition);
                        }
                        else
                        {
                            listView.expandGroupWithAnimation(groupPosition);
                        }
                    }
                    else//open
                    {
                        //Track banners click
                        String creativeSlot = String.valueOf(groupPosition);

                        String contentType = "Internal Promotions";

                        String itemId = AppUtils.stripAccents(group.getCode()).toLowerCase(Locale.US);


                        // A single promotion entry uses the same normalized id for item id, name
                        // and creative name, with the list position as the slot.
                        Bundle item = new Bundle();
                        item.putString("item_id", itemId);
                        item.putString("item_name", itemId);
                        item.putString("creative_name", itemId);
                        item.putString("creative_slot", creativeSlot);

                        ArrayList<Bundle> items = new ArrayList<>();
                        items.add(item);

                        Bundle params = new Bundle();
                        params.putParcelableArrayList("promotions", items);
                        params.putString("content_type", contentType);
                        params.putString("item_id", itemId);

                        AnalyticsTracker.getInstance().trackEvent("select_content",
                                                                  "home",
                                                                  "home",
                                                                  "Home",
                                                                  "ecommerceData",
                                                                  "promotionClick",
                                                                  itemId,
                                                                  0,
                                                                  params);

                        // The coupon code acts as openAction's content type, the payment label as
                        // part1 and the update value as part2.
                        openAction(group.getCouponCode(), group.getPaymentLabel(), group.getUpdatedAt());
                    }
                }

                // Returning true consumes the click, so ExpandableListView's default toggle does
                // not run and expansion happens only through the animated calls above.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l)
            {
                // Children are the Category2 entries taken from menu item children in
                // linkGroupNames; the group's code is passed along with the selected category.
                Category2 selectedCategory = (Category2) groups.get(groupPosition).getCategories().get(childPosition);

                String item = groups.get(groupPosition).getCode();

                ScreenNavigator.showProductList(getActivity(), MenuType.SLIDEMENU, selectedCategory, item);

                return true;
            }
        });
    }

    private void bindFooter()
    {
        final HashMap<String, String> map;

        // A null map leaves the footer views in whatever state they already have.
        map = AppUtils.getFooterData();

        if(map != null)
        {
            // The "visible" flag "0" hides the button and shadow; any other value shows them.
            if(map.get("visible").equalsIgnoreCase("0"))
            {
                footerButton.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
            else
            {
                Typography.applyStyle(footerButton, 5);
                shadowView.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(map.get("title"));
                // The map is captured final so the click reads the same footer data that set the
                // title.
                footerButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        openAction(map.get("contenttype"), map.get("contentPart1"), map.get("contentPart2"));
                    }
                });
            }
        }
    }

    private void addSocialFooter()
    {
        ViewGroup footer;

        LayoutInflater inflaterFooter = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with listView as parent only for layout params and not attached, because
        // addFooterView attaches it below.
        footer = (ViewGroup) inflaterFooter.inflate(R.layout.view_feed, listView, false);

        ImageButton facebook = (ImageButton) footer.findViewById(R.id.btnFB);
        ImageButton twitter = (ImageButton) footer.findViewById(R.id.btnTW);
        ImageButton instagram = (ImageButton) footer.findViewById(R.id.btnInstagram);
        ImageButton youtube = (ImageButton) footer.findViewById(R.id.btnYoutube);
        ImageButton blog = (ImageButton) footer.findViewById(R.id.btnBlog);
        ImageButton pinterest = (ImageButton) footer.findViewById(R.id.btnPinterest);

        facebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each button looks up its URL from the "home" content's "social" object at click
                // time, so changed content applies without rebuilding the footer.
                String facebookUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("facebook");

                ScreenNavigator.showSecondLevelPage(getActivity(), facebookUrl, true);
            }
        });

        twitter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String twitterUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("twitter");

                ScreenNavigator.showSecondLevelPage(getActivity(), twitterUrl, true);
            }
        });

        instagram.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String instagramUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("instagram");

                ScreenNavigator.showSecondLevelPage(getActivity(), instagramUrl, true);
            }
        });


        youtube.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String youtubeUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("youtube");

                ScreenNavigator.showSecondLevelPage(getActivity(), youtubeUrl, true);
            }
        });

        blog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The blog button opens the URL stored under the "linkedin" key.
                String linkedinUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("linkedin");

                ScreenNavigator.showSecondLevelPage(getActivity(), linkedinUrl, true);
            }
        });

        pinterest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String linkedinUrl = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("social").optString("pinterest");

                ScreenNavigator.showSecondLevelPage(getActivity(), linkedinUrl, true);
            }
        });

        // Passing false makes the footer row not selectable, so only its buttons react.
        listView.addFooterView(footer, null, false);
    }

    /**
     * Dispatches on a numeric content type. 2 and 4 send part1 to deep links 8 and 11; 3 opens
     * part1 as a URI with ACTION_VIEW; 6 shows part1 as an in-app page; 8 opens item detail for
     * part1. For 5, part1 is parsed as the deep link type and part2 is its argument, so "5", "11",
     * "abc" gives handleDeepLink(11, "abc"). Unlisted types do nothing.
     */
    private void openAction(String contentType, String part1, String part2)
    {
        // An empty content type does nothing; a non-empty one must be numeric for parseInt.
        if (!contentType.equalsIgnoreCase(""))
        {
            switch (Integer.parseInt(contentType))
            {
                case 2:

                    ((MainActivity) getActivity()).handleDeepLink(8, part1);
                    break;

                case 3:

                    Intent go = new Intent(Intent.ACTION_VIEW, Uri.parse(part1));
                    startActivity(go);
                    break;

                case 6:

                    ScreenNavigator.showSecondLevelPage(getActivity(), part1, true);
                    break;

                case 8:

                    ScreenNavigator.showItemDetail(getActivity(), ListSource.SEARCH_RESULT, part1, null, null);
                    break;

                case 4:

                    ((MainActivity) getActivity()).handleDeepLink(11, part1);
                    break;

                case 5:

                    ((MainActivity) getActivity()).handleDeepLink(Integer.parseInt(part1), part2);
                    break;
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="RefreshListener">

    @Override
    public void onRefresh()
    {
        // A ContentStore refresh rebinds the footer so new footer data is shown.
        bindFooter();
    }

    //</editor-fold>

    //<editor-fold desc="TopBar"

    @Override
    public void onLeftClicked(TopBarView view)
    {
        //get open gral menu
        ScreenNavigator.showMenu();
        // Opening the general menu also records a burger-menu display interaction.
        AnalyticsTracker.getInstance().trackInteraction("", "", "", "burger menu app", "display", "", 0, null);

    }

    @Override
    public void onShopClicked(TopBarView view)
    {
        // Opens the shopping bag destination.
        ScreenNavigator.showDestination(HomeFragment.this.getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onRightClicked(TopBarView view)
    {
        //get open user menu
        ScreenNavigator.showUserMenu();
        // Opening the user menu also records its display interaction.
        AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "display", "", 0, null);
    }

    @Override
    public void onTitleClicked(TopBarView view) {}

    //</editor-fold>

    //<editor-fold desc="Actor"

    @Override
    public void onActorSuccess(final Command command, final Params params, final BaseResult results)
    {
        // All handling is posted to the main thread because it touches views and the shared groups
        // and menuItems lists.
        AppUtils.runOnMainThread(new Runnable()
        {
            public void run()
            {
                if(command instanceof ListTask)
                {
                    // Results created under another instance's key are ignored.
                    if(instanceKey.equals(command.getKey()))
                    {
                        ListResult result = (ListResult) results;
                        menuItems = result.getItems();

                        // Children must be linked before bindAdapter so expandable groups have
                        // categories to show.
                        linkGroupNames();

                        bindAdapter();
                    }
                }
                else if(command instanceof StatementTask)
                {
                    if(instanceKey.equals(command.getKey()))
                    {
                        EntryListResult result;
                        result = (EntryListResult) results;

                        // Replaces the groups with the new entries and sorts them in place.
                        groups = result.getEntries();

                        Collections.sort(groups, new Comparator()
                        {
                            @Override
                            public int compare(Object obj1, Object obj2)
                            {
                                // Orders groups by ascending item count; counts 3, 1, 2 become 1,
                                // 2, 3.
                                return ((CategorySummary) obj1).getItemCount() - ((CategorySummary) obj2).getItemCount();
                            }
                        });

                        //bind items for category banners flow
                        if (hasFeaturedGroup())
                        {
                            requestPromos();
                        }
                        else
                        {
                            bindAdapter();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActorError(Command command, Params params, final Exception exception)
    {
        // Failures are only logged: nothing is retried and the lists keep their previous values,
        // so the list may stay empty.
        AppUtils.runOnMainThread(new Runnable()
        {
            public void run()
            {
                Logger.error("ACTOR FAILED " + exception.getMessage(), exception);
            }
        });
    }

    //</editor-fold>
}
