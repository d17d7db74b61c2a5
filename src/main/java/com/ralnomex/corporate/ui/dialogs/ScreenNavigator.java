/*
 * Static helpers that swap screens inside the activity's fragmentContainer and drive the sliding
 * menu. On phones, screens are layered by tag: second, third and fourth level screens are each put
 * in with replace and added to the back stack. Before adding, a show method pops a screen already
 * at its own level (second-level screens also pop the deeper levels), so a new screen takes the
 * old one's place instead of stacking on it. On tablets, multi-screen destinations open in a
 * GenericDialogFragment tagged FRAGMENT_TAG_TABLET, and popTabletStack steps back through its
 * screenHistory list. Home is the root and is put in without a back stack entry.
 */
package com.ralnomex.corporate.ui.dialogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.screens.addshippingaddress.AddressFragment;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.SlidingMenuHelper;
import com.ralnomex.corporate.ui.screens.license.ConditionFragment;
import com.ralnomex.corporate.ui.screens.country.CountryListFragment;
import com.ralnomex.corporate.ui.screens.country.CountryListInjectedFragment;
import com.ralnomex.corporate.ui.screens.country.CountrySelectorFragment;
import com.ralnomex.corporate.ui.screens.country.CountrySelectorScreen;
import com.ralnomex.corporate.ui.screens.home.HomeFragmentInjected;
import com.ralnomex.corporate.ui.screens.itemdetail.ItemDetailFragment;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.screens.itemdetail.ProductDetailFragment;
import com.ralnomex.corporate.ui.screens.login.LoginFragmentWithBindings;
import com.ralnomex.corporate.ui.screens.messages.ScreenMessagesFragment;
import com.ralnomex.corporate.ui.screens.newsletter.NewsletterScreen;
import com.ralnomex.corporate.ui.screens.products.FilterFragment;
import com.ralnomex.corporate.ui.screens.products.FilterFragmentWithViews;
import com.ralnomex.corporate.ui.screens.products.MenuType;
import com.ralnomex.corporate.ui.screens.products.ProductListFragment;
import com.ralnomex.corporate.ui.screens.products.SearchResultFragment;
import com.ralnomex.corporate.ui.screens.products.SortFragment;
import com.ralnomex.corporate.ui.screens.products.SortItemFragment;
import com.ralnomex.corporate.ui.screens.sendreturn.SendReturnInjectedFragment;
import com.ralnomex.corporate.ui.screens.shop.ShopDetailFragment;
import com.ralnomex.corporate.ui.screens.shop.ShopDetailScreen;
import com.ralnomex.corporate.ui.screens.shop.ShopMapFragment;
import com.ralnomex.corporate.ui.screens.shop.ShopRouteScreen;
import com.ralnomex.corporate.ui.screens.shop.ShopsFragment;
import com.ralnomex.corporate.ui.screens.shoppingbag.ShoppingBagFragment2;
import com.ralnomex.corporate.ui.screens.splash.SplashScreen;
import com.ralnomex.corporate.ui.screens.videoplayer.VideoPlayerFragment;
import com.ralnomex.corporate.ui.screens.videoplayer.VideoPlayerScreen;
import com.ralnomex.corporate.ui.screens.webview.WebViewFragment;
import com.ralnomex.corporate.ui.screens.webview.WebViewScreen;
import com.ralnomex.corporate.ui.screens.wishlist.WishlistFragment_;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds no state of its own. Each call finds earlier screens by tag in the activity's
 * FragmentManager, so the tag strings are the only link between levels.
 */
public class ScreenNavigator {

    /**
     * On tablets the dialog's own history is unwound first. The activity back stack is popped only
     * if popTabletStack finds no dialog.
     */
    public static void goBack(FragmentActivity activity) {
        if (AppContext_.getInstance().isTablet()) {
            boolean poped = popTabletStack(activity);

            // popTabletStack returns false only when no FRAGMENT_TAG_TABLET fragment exists, so a
            // plain back stack pop is the fallback.
            if (!poped)
                activity.getSupportFragmentManager().popBackStack();

        } else
            activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Returns true whenever the tablet dialog exists, whether it stepped back a screen or was
     * dismissed, so callers know the back press was used.
     */
    public static boolean popTabletStack(FragmentActivity activity) {

        GenericDialogFragment tabletFragment = (GenericDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_TABLET");
        if (tabletFragment != null) {

            int lenth = tabletFragment.screenHistory.size();

            // Example: a history of [LangMain, LangList] has size 2, so index 0 (LangMain) is
            // shown with position 0 and then index 1 is removed. The screen is shown before the
            // old last entry is dropped.
            if (lenth >= 2) {
                tabletFragment.showScreen(tabletFragment.screenHistory.get(lenth - 2), lenth - 2);
                tabletFragment.screenHistory.remove(lenth - 1);
            } else {
                // With one or zero entries there is no earlier screen, so the whole dialog is
                // removed instead.
                removeTabletFragment(activity);

            }
            return true;
        }
        return false;
    }

    /**
     * Removes the tablet dialog in a plain transaction that is not added to the back stack, so
     * back does not bring the dialog back.
     */
    public static void removeTabletFragment(FragmentActivity activity) {

        FragmentManager fm = activity.getSupportFragmentManager();
        GenericDialogFragment df = (GenericDialogFragment) fm.findFragmentByTag("FRAGMENT_TAG_TABLET");


        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(df);
        ft.commit();
    }

    /**
     * The fourth and third levels are cleared first because popBackStack always pops the top
     * entry. Queued pops then remove the fourth level, the third level and then the second.
     */
    private static void clearSecondLevel(FragmentManager fm) {
        clearFourthLevel(fm);
        clearThirdLevel(fm);
        if (fm.findFragmentByTag("FRAGMENT_TAG_SECONDLEVEL") != null)
            fm.popBackStack();
    }

    /**
     * popBackStack is queued and pops whatever entry is on top, not the tagged fragment itself.
     * The tag lookup only decides whether a pop happens at all.
     */
    private static void clearThirdLevel(FragmentManager fm) {
        if (fm.findFragmentByTag("FRAGMENT_TAG_THIRDLEVEL") != null)
            fm.popBackStack();
    }


    /**
     * Used on its own by showFourthLevel and first in clearSecondLevel, because a fourth-level
     * screen is always the top entry when it exists.
     */
    private static void clearFourthLevel(FragmentManager fm) {
        if (fm.findFragmentByTag("FRAGMENT_TAG_FOURTHLEVEL") != null)
            fm.popBackStack();
    }

    /**
     * Opens the primary sliding menu. showUserMenu opens the secondary one, and resetMenu closes
     * either to show the content.
     */
    public static void showMenu() {
        SlidingMenuHelper.getSlidingMenu().showMenu();
    }

    public static void showUserMenu() {
        SlidingMenuHelper.getSlidingMenu().showSecondaryMenu();
    }

    public static void resetMenu() {
        SlidingMenuHelper.getSlidingMenu().showContent();
    }

    /**
     * Any earlier splash is removed first, so only one dialog carries the FRAGMENT_TAG_SPLASH tag.
     */
    public static void showSplash(FragmentActivity activity) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        Fragment existing = fragmentManager.findFragmentByTag("FRAGMENT_TAG_SPLASH");
        if (existing != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(existing);
            transaction.commit();
        }

        //SHOW FRAGMENT
        fragmentManager.beginTransaction().addToBackStack((String) null);
        // DialogFragment.show adds the dialog under the tag and commits its own transaction.
        SplashScreen.builder().build().show(fragmentManager, "FRAGMENT_TAG_SPLASH");
    }

    /**
     * Opens a product list as the second-level screen. Clearing the second level first pops an
     * older list and any detail, filter or route screen above it.
     */
    public static void showProductList(FragmentActivity activity, MenuType type, Category2 category, String title) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearSecondLevel(fragmentManager);

        // The menu type, category and parent title go to the search result builder. The returned
        // fragment is used through its ProductListFragment type.
        ProductListFragment fragment = SearchResultFragment.builder().withComesFrom(type).withCategory(category).withParentCategoryName(title).build();

        //ADD FRAGMENT TO BACKSTACK
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, popEnter and popExit. The same fade is used both
        // forward and when going back.
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        // replace removes whatever fragment is in fragmentContainer. The tag is what
        // clearSecondLevel later uses to find this screen.
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_SECONDLEVEL");
        // Recording the replace on the back stack lets a back press restore the screen that was
        // underneath.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Puts product detail at the third level over a list. Only the third level is cleared, so the
     * second-level list stays on the back stack beneath it.
     */
    public static void showItemDetailWithList(FragmentActivity activity, ListSource type, ArrayList<Product2> list, int currentIndex, Category2 category, String title) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearThirdLevel(fragmentManager);

        // The whole list and currentIndex go to the detail builder. For example, index 2 of a
        // five-product list is the third product.
        ProductDetailFragment fragment = ItemDetailFragment.builder().setComesFrom(type).setArrayItems(list).setCurrentPosition(currentIndex).setCategory(category).setParentCategoryName(title).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Uses the same third-level placement as showItemDetailWithList, but the detail screen gets a
     * single product id instead of a list and position.
     */
    public static void showItemDetail(FragmentActivity activity, ListSource type, String itemId, Category2 category, String title) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearThirdLevel(fragmentManager);

        ProductDetailFragment fragment = ItemDetailFragment.builder().setComesFrom(type).setProductId(itemId).setCategory(category).setParentCategoryName(title).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Opens the filter screen at the third level, taking the place of a detail or sort screen
     * already there. A LinkedHashMap keeps the filter groups in insertion order.
     */
    public static void showFilterScreen(FragmentActivity activity, LinkedHashMap<String, ArrayList<String>> filters) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearThirdLevel(fragmentManager);

        FilterFragment fragment = FilterFragmentWithViews.builder().withFilters(filters).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * The strings become the sort keys of a sort screen. Opening it pops any filter or detail
     * screen at the third level.
     */
    public static void showListScreen(FragmentActivity activity, ArrayList<String> list) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearThirdLevel(fragmentManager);

        SortFragment fragment = SortItemFragment.builder().withSortKeys(list).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }


    /**
     * Shows the venue's shop detail at the third level, above the second-level screen that is
     * already on the stack.
     */
    public static void showThirdLevel(FragmentActivity activity, Venue venue) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearThirdLevel(fragmentManager);

        ShopDetailFragment fragment = ShopDetailScreen.builder().setShop(venue).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }


    /**
     * Only the fourth level is cleared, so a third-level shop detail stays beneath the route
     * screen and back returns to it.
     */
    public static void showFourthLevel(FragmentActivity activity, Venue venue) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearFourthLevel(fragmentManager);

        ShopMapFragment fragment = ShopRouteScreen.builder().setShop(venue).build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_FOURTHLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }


    /**
     * On tablets the language and country flow starts in a fresh dialog at LangMain. On phones the
     * country selector becomes the second-level screen.
     */
    public static void showMainMenu(FragmentActivity activity) {

        FragmentManager fm = activity.getSupportFragmentManager();

        if (AppContext_.getInstance().isTablet()) {

            Fragment existing = fm.findFragmentByTag("FRAGMENT_TAG_TABLET");
            // Removing an existing dialog first leaves a single FRAGMENT_TAG_TABLET fragment,
            // which popTabletStack and showLanguageSelector look up by that tag.
            if (existing != null)
                fm.beginTransaction().remove(existing).commit();

            fm.beginTransaction().addToBackStack((String) null);
            GenericDialogFragment.builder().setScreen(Destination.LangMain).build().show(fm, "FRAGMENT_TAG_TABLET");

        } else {

            // The phone branch clears the second level and everything above it, so the selector
            // starts a fresh branch.
            clearSecondLevel(fm);

            CountrySelectorFragment screenFragment = CountrySelectorScreen.builder().build();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.replace(R.id.fragmentContainer, screenFragment, "FRAGMENT_TAG_SECONDLEVEL");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }


    /**
     * Opens a third-level screen chosen by destination. Only LOGIN_THEN_SHOPPING_BAG and
     * CONDITIONS build a fragment here, and both are multi-screen.
     */
    public static void showDestinationThirdLevel(FragmentActivity activity, Destination destination) {
        FragmentManager fm = activity.getSupportFragmentManager();

        // The third level is popped before the tablet check, so this pop also happens on tablets.
        clearThirdLevel(fm);

        Fragment fragment = null;
        boolean multiScreen = false;
        switch (destination) {

            case LOGIN_THEN_SHOPPING_BAG:
                fragment = LoginFragmentWithBindings.builder().setComesFromShoppingBag(true).build();
                multiScreen = true;
                break;

            case CONDITIONS:
                fragment = ConditionFragment.builder().build();
                multiScreen = true;
                break;
        }

        // On tablets the screen opens at position 1 of the dialog that is already showing, instead
        // of in a new dialog. Example: LOGIN_THEN_SHOPPING_BAG calls
        // showScreen(LOGIN_THEN_SHOPPING_BAG, 1).
        if (AppContext_.getInstance().isTablet() && multiScreen) {

            // The lookup result is cast and used with no null check, so a tablet dialog must
            // already be showing when this runs.
            BaseDialogFragment ds = (BaseDialogFragment) fm.findFragmentByTag("FRAGMENT_TAG_TABLET");
            ds.showScreen(destination, 1);

        } else {

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }

    }

    /**
     * On tablets, showAllList picks the dialog screen: true gives LangCountry and false gives
     * LangList, both at position 1. On phones the same flag goes to the country list builder.
     */
    public static void showLanguageSelector(FragmentActivity activity, boolean showAllList) {

        FragmentManager fm = activity.getSupportFragmentManager();

        if (AppContext_.getInstance().isTablet()) {

            // Like showDestinationThirdLevel, this expects a FRAGMENT_TAG_TABLET dialog to exist,
            // such as the one showMainMenu opens.
            BaseDialogFragment ds = (BaseDialogFragment) fm.findFragmentByTag("FRAGMENT_TAG_TABLET");
            ds.showScreen(showAllList ? Destination.LangCountry : Destination.LangList, 1);

        } else {

            clearThirdLevel(fm);

            CountryListFragment fragment = CountryListInjectedFragment.builder().setCountryList(showAllList).build();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_THIRDLEVEL");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    /**
     * When removeOldWebScreen is true, the third level is popped and the web screen is told to go
     * home on back. When false, nothing is popped and the page is added over the current screen.
     */
    public static void showSecondLevelPage(FragmentActivity activity, String url, Boolean removeOldWebScreen) {

        FragmentManager fm = activity.getSupportFragmentManager();

        // removeOldWebScreen is a boxed Boolean that is unboxed here, so a null value throws a
        // NullPointerException.
        if (removeOldWebScreen)
            clearThirdLevel(fm);

        WebViewFragment screen = WebViewScreen.builder().withUrl(url).withGoHomeOnBack(removeOldWebScreen).build();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, screen, "FRAGMENT_TAG_SECONDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Pops a third-level screen, then adds the video player under the second-level tag. A later
     * clearSecondLevel, not clearThirdLevel, is what pops it.
     */
    public static void showThirdLevelPage(FragmentActivity activity, String url) {

        FragmentManager fm = activity.getSupportFragmentManager();
        clearThirdLevel(fm);
        VideoPlayerFragment screen = VideoPlayerScreen.builder().withUrl(url).build();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, screen, "FRAGMENT_TAG_SECONDLEVEL");
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Home is the root: the second, third and fourth levels are popped, then home replaces the
     * container's content.
     */
    public static void showHome(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        clearSecondLevel(fragmentManager);

        //FIND FRAGMENT
        Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_HOME");
        // An existing home fragment is reused rather than rebuilt, so the same instance comes back
        // each time.
        if (fragment == null)
            fragment = HomeFragmentInjected.builder().build();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
        transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_HOME");
        // No addToBackStack here, so a back press does not undo this replace.
        transaction.commit();
    }


    /**
     * Picks the fragment by destination. multiScreen marks the screens that open in the tablet
     * dialog instead of the container, while SHOPS, SEND_RETURN and ADDRESS always use the
     * container.
     */
    public static void showDestination(FragmentActivity activity, Destination destination) {

        FragmentManager fm = activity.getSupportFragmentManager();

        Fragment fragment = null;
        boolean multiScreen = false;
        switch (destination) {

            case LOGIN:
                fragment = LoginFragmentWithBindings.builder().build();
                multiScreen = true;
                break;
            case LOGIN_THEN_SHOPPING_BAG:
                fragment = LoginFragmentWithBindings.builder().setComesFromShoppingBag(true).build();
                multiScreen = true;
                break;
            case SHOPPING_BAG:
                fragment = ShoppingBagFragment2.builder().build();
                multiScreen = true;
                break;
            case FAV:
                fragment = WishlistFragment_.builder().build();
                multiScreen = true;
                break;
            case NEWSLETTER:
                fragment = NewsletterScreen.builder().build();
                multiScreen = true;
                break;
            case MESSAGE:
                fragment = ScreenMessagesFragment.builder().build();
                multiScreen = true;
                break;
            case SHOPS:
                fragment = ShopsFragment.builder().build();
                break;

            case SEND_RETURN:
                fragment = SendReturnInjectedFragment.builder().build();
                break;

            case ADDRESS:
                fragment = new AddressFragment();
                break;

            case CONDITIONS:
                fragment = ConditionFragment.builder().build();
                multiScreen = true;
                break;
        }

        // On tablets a new dialog opens on the destination. The fragment built above is not used
        // in this branch.
        if (AppContext_.getInstance().isTablet() && multiScreen) {

            Fragment existing = fm.findFragmentByTag("FRAGMENT_TAG_TABLET");
            if (existing != null)
                fm.beginTransaction().remove(existing).commit();

            // The dialog's show call commits its own transaction that adds it under
            // FRAGMENT_TAG_TABLET.
            fm.beginTransaction().addToBackStack((String) null);
            GenericDialogFragment.builder().setScreen(destination).build().show(fm, "FRAGMENT_TAG_TABLET");

        } else {

            // On phones the destination becomes the second-level screen once the current branch
            // above home is cleared.
            clearSecondLevel(fm);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_SECONDLEVEL");
            transaction.addToBackStack((String) null);
            transaction.commit();


        }
    }

    /**
     * Turns off swiping for the sliding menu. unlockSliding turns it back on.
     */
    public static void lockSliding() {
        SlidingMenuHelper.getSlidingMenu().setSlidingEnabled(false);
    }

    public static void unlockSliding() {
        SlidingMenuHelper.getSlidingMenu().setSlidingEnabled(true);
    }
}
