/*
 * Builds the two lists of the slide-out user menu and handles taps on them. buildMenus fills
 * topItems and bottomItems with translated entries chosen by the session's country type, id and
 * name, then sets a new ItemAdapter on each ListView; it runs from init, onResume, content
 * refreshes and successful profile tasks. Taps log an analytics event and open a screen through
 * ScreenNavigator, except the QR entry, which starts a scan, and logout, which confirms and then
 * starts a ProfileDeleteTask. A subclass must set session, appContext, eventBus and both ListViews
 * before calling init.
 */
package com.ralnomex.corporate.ui.screens.slidemenu2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.profile2.ProfileDeleteRequest;
import com.ralnomex.corporate.profile2.ProfileDeleteTask;
import com.ralnomex.corporate.profile2.ProfileUpdateTask;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.menu.adapter2.ItemAdapter;
import com.ralnomex.corporate.ui.screens.menu.model.MenuItem2;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.TranslationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a listener for ProfileDeleteTask and ProfileUpdateTask results, and for
 * ContentStore refresh and translation events, from init until onDestroyView.
 */
public class SlideMenuFragment
        extends Fragment
        implements ActorListener, TranslationListener, RefreshListener {

    /**
     * Source of country id, type, name and language; each read goes through get() at the time of
     * use, so a rebuild picks up current values.
     */
    MainPreferences session;

    /**
     * Reused across rebuilds: buildMenus clears them first, and the adapters it creates hold these
     * same lists.
     */
    List<MenuItem2> topItems = new ArrayList<MenuItem2>();
    List<MenuItem2> bottomItems = new ArrayList<MenuItem2>();

    /**
     * Creates actors and calls back onActorSuccess or onActorError for the task classes this
     * fragment is registered for.
     */
    InteractorsMediator eventBus;
    MainApplication appContext;

    /**
     * Both ListViews must be set before buildMenus runs, since it sets adapters on them.
     */
    ListView topListView;

    ListView bottomListView;

    //region CONSTRUCTOR
    public SlideMenuFragment() {
        // A retained instance survives configuration changes, so tag and the item lists outlive
        // each view.
        setRetainInstance(true);
        // Identifies this instance when logout creates a ProfileDeleteTask.
        tag = String.valueOf(hashCode());
    }

    /**
     * Declared without an initializer, so the value the constructor assigns is kept.
     */
    String tag;
    //endregion

    //region METHODS

    void init() {
        // Each call registers again, so onDestroyView must remove these before init runs for the
        // next view.
        ContentStore.addRefreshListener(this);
        ContentStore.addTranslationListener(this);

        eventBus.addListener(this, ProfileDeleteTask.class);
        eventBus.addListener(this, ProfileUpdateTask.class);

        // Builds both menus immediately, which needs the ListViews to be bound already; onReady
        // follows as a hook.
        onRefresh();
        onReady();
    }

    /**
     * Empty hook called last in init, after the menus exist; subclasses may override it.
     */
    public void onReady() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds on every resume, so changes to session values since the last build, such as the
        // country, show up.
        onRefresh();
    }


   private void buildMenus()
   {
       // Without clearing, each refresh would append another copy of every entry.
       topItems.clear();
       bottomItems.clear();

       MenuItem2 shoppingbag = new MenuItem2();
       shoppingbag.setTitle(AppUtils.getTranslation("rightMenu", "shoppingbag"));
       shoppingbag.setIcon(getResources().getDrawable(R.drawable.ic_shoppingbag));
       shoppingbag.setTarget(Destination.SHOPPING_BAG);

       MenuItem2 whislist = new MenuItem2();
       whislist.setTitle(AppUtils.getTranslation("rightMenu", "wishlist"));
       whislist.setIcon(getResources().getDrawable(R.drawable.ic_whislist));
       whislist.setTarget(Destination.FAV);

       MenuItem2 newsletter = new MenuItem2();
       newsletter.setTitle(AppUtils.getTranslation("rightMenu", "newsletter"));
       newsletter.setIcon(getResources().getDrawable(R.drawable.ic_newsletter));
       newsletter.setTarget(Destination.NEWSLETTER);

       MenuItem2 shops = new MenuItem2();
       shops.setTitle(AppUtils.getTranslation("rightMenu", "shops"));
       shops.setIcon(getResources().getDrawable(R.drawable.ic_location));
       shops.setTarget(Destination.SHOPS);

       MenuItem2 messages = new MenuItem2();
       messages.setTitle(AppUtils.getTranslation("rightMenu", "messages"));
       messages.setIcon(getResources().getDrawable(R.drawable.ic_msg));
       messages.setTarget(Destination.MESSAGE);

       // The scan entry gets no target; onTopMenuItemClick recognises it by its title instead.
       MenuItem2 scanQr = new MenuItem2();
       scanQr.setTitle(AppUtils.getTranslation("rightMenu", "scanQr"));
       scanQr.setIcon(getResources().getDrawable(R.drawable.qr_scan));

       // Commerce countries (types 4 and 5) sign in here; a signed-in customer gets the address form
       // and logout instead.
       boolean loggedIn = appContext.isDebugMode();
       MenuItem2 login = new MenuItem2();
       login.setTitle(AppUtils.getTranslation("rightMenu", loggedIn ? "logout" : "login"));
       login.setIcon(getResources().getDrawable(R.drawable.ic_profile));
       login.setTarget(loggedIn ? Destination.LOGOUT : Destination.LOGIN);

       MenuItem2 address = new MenuItem2();
       address.setTitle(AppUtils.getTranslation("rightMenu", "address"));
       address.setIcon(getResources().getDrawable(R.drawable.ic_edit));
       address.setTarget(Destination.ADDRESS);


       String countryId = session.getCountryId().get();

       // The shopping bag is shown only when AppUtils.isTypeAllowed accepts the country type and
       // id; the same check gates the bottom send-and-returns and license entries.
       if (AppUtils.isTypeAllowed(session.getCountryType().get(), session.getCountryId().get())) {
           topItems.add(shoppingbag);
       }

       // Wishlist appears for every country type except 1.
       if (session.getCountryType().get() != 1){
           topItems.add(whislist);
       }

       topItems.add(shops);
       topItems.add(messages);

       // Exact, case-sensitive match on the stored country name; other names get no scan entry.
       if(session.getCountryName().get().equals("España"))
           topItems.add(scanQr);

       int countryType = session.getCountryType().get();
       // With type 4 or 5 and loggedIn true, the top list ends with address and then the logout
       // entry; with loggedIn false it ends with the login entry alone. Other types get neither.
       if (countryType == 4 || countryType == 5) {
           if (loggedIn) {
               topItems.add(address);
           }
           topItems.add(login);
       }


       // A new adapter per build replaces the previous one, so the ListView shows the freshly
       // filled list.
       ItemAdapter topAdapter = new ItemAdapter(getActivity(),R.layout.cell_group_slidemenu,topItems);
       topListView.setAdapter(topAdapter);

       //BOTTOM MENU

       MenuItem2 sendAndReturns = new MenuItem2();
       sendAndReturns.setTitle(AppUtils.getTranslation("rightMenu", "sendreturns"));
       sendAndReturns.setIcon(getResources().getDrawable(R.drawable.ic_arrow_right));
       sendAndReturns.setTarget(Destination.SEND_RETURN);

       MenuItem2 license = new MenuItem2();
       license.setTitle(AppUtils.getTranslation("rightMenu", "license"));
       license.setIcon(getResources().getDrawable(R.drawable.ic_arrow_right));
       license.setTarget(Destination.CONDITIONS);

       MenuItem2 m = new MenuItem2();
       m.setTitle(AppUtils.getTranslation("rightMenu", "countrylanguage"));
       m.setIcon(getResources().getDrawable(R.drawable.ic_language));
       m.setTarget(Destination.COUNTRY);


       if (AppUtils.isTypeAllowed(session.getCountryType().get(), session.getCountryId().get())){
           bottomItems.add(sendAndReturns);
           bottomItems.add(license);
       }

       // Country and language is always present and always last; for example, a country failing
       // isTypeAllowed gets a one-entry bottom list.
       bottomItems.add(m);


       ItemAdapter bottomAdapter = new ItemAdapter(getActivity(),R.layout.cell_group_slidemenu,bottomItems);
       bottomListView.setAdapter(bottomAdapter);

   }

    public void onTopMenuItemClick(MenuItem2 item)
    {
        // Checked before anything reads the target, because the scan entry's target was never set
        // and a null would make the switch below throw. The title is compared with the current
        // translation, ignoring case.
        if(item.getTitle().equalsIgnoreCase(AppUtils.getTranslation("rightMenu", "scanQr"))) {

            IntentIntegrator intergator = new IntentIntegrator(getActivity());
            intergator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            intergator.setPrompt(AppUtils.getTranslation("rightMenu", "scanQr"));
            intergator.setCameraId(0);
            intergator.setBeepEnabled(true);
            intergator.setBarcodeImageEnabled(false);
            intergator.setOrientationLocked(false);
            // Starts the scanner from the activity, so the scan result is delivered to the
            // activity rather than to this fragment.
            intergator.initiateScan();

            AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "scan and buy", "", 0, null);


        } else if (item.getTarget() == Destination.LOGOUT) {

            // Logout only asks for confirmation here. The positive button starts the delete task
            // for the current country, and its result comes back through onActorSuccess or
            // onActorError on the main thread.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(AppUtils.getTranslation("login", "closeSessionTitle"))
                    .setMessage(AppUtils.getTranslation("login", "closeSessionDesc"))
                    .setPositiveButton(AppUtils.getTranslation("login", "closeSessionConfirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            eventBus.createActorWithParams(ProfileDeleteTask.class, tag, new ProfileDeleteRequest(session.getCountryId().get()));
                        }
                    })
                    .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                builder.create();
                builder.show();

        } else {

            // This switch only records analytics; targets without a case, such as LOGIN or
            // ADDRESS, are not tracked but still navigate below.
            switch (item.getTarget())
            {
                case SHOPPING_BAG:
                        AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "cart", "", 0, null);
                    break;
                case FAV:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "wishlist", "", 0, null);
                    break;
                case MESSAGE:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "messages", "", 0, null);
                    break;
                case SHOPS:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "shops", "", 0, null);
                    break;
                case SEND_RETURN:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "send and returns", "", 0, null);
                    break;
                case CONDITIONS:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "license agreement", "", 0, null);
                    break;
                case COUNTRY:
                    AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "pais/idioma", "", 0, null);
                    break;
            }

            ScreenNavigator.showDestination(getActivity(), item.getTarget());
        }

        // Runs after every branch, including right after the logout dialog is shown and before the
        // user answers it.
        ScreenNavigator.resetMenu();
    }

    public void onBottomMenuItemClick(MenuItem2 item)
    {

        // Same analytics mapping as the top menu.
        switch (item.getTarget())
        {
            case SHOPPING_BAG:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "cart", "", 0, null);
                break;
            case FAV:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "wishlist", "", 0, null);
                break;
            case MESSAGE:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "messages", "", 0, null);
                break;
            case SHOPS:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "shops", "", 0, null);
                break;
            case SEND_RETURN:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "send and returns", "", 0, null);
                break;
            case CONDITIONS:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "license agreement", "", 0, null);
                break;
            case COUNTRY:
                AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "pais/idioma", "", 0, null);
                break;
        }

        // Country opens the main menu instead of a destination; send-and-returns and conditions
        // open a page URL built from the country and language ids.
        if (item.getTarget() == Destination.COUNTRY) {
            ScreenNavigator.showMainMenu(getActivity());
        } else if(item.getTarget() == Destination.SEND_RETURN){

            String url = AppUtils.getShippingReturns(session.getCountryId().get(),session.getLanguageId().get());
            // With a null or empty URL nothing opens, but the menu is still reset below.
            if (url != null && url.length() > 0) {
                ScreenNavigator.showSecondLevelPage(getActivity(), url, true);
            }

        } else if (item.getTarget() == Destination.CONDITIONS) {

            String url = AppUtils.getTermsConditions(session.getCountryId().get(),session.getLanguageId().get());
            if (url != null && url.length() > 0) {
                ScreenNavigator.showSecondLevelPage(getActivity(), url, true);
            }

        } else {
            ScreenNavigator.showDestination(getActivity(), item.getTarget());
        }

        ScreenNavigator.resetMenu();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Undoes the registrations made in init. Doing it per view keeps one registration for each
        // init, since init runs whenever a view is bound.
        ContentStore.removeRefreshListener(this);
        ContentStore.removeTranslationListener(this);

        // Remove all listeners
        eventBus.removeListener(this, ProfileDeleteTask.class);
        eventBus.removeListener(this, ProfileUpdateTask.class);
    }

    //endregion

    //region EVENTS
    @Override
    public void onRefresh() {
        Log.i("Token","refresh");

        // Also reached from ContentStore refresh events, so each one rebuilds both menus with
        // current translations and session values.
        buildMenus();

    }

    @Override
    public void onActorSuccess(Command command, Params params, BaseResult result) {
        // Posted to the main thread because onRefresh sets adapters on ListViews, which Android
        // only allows from the UI thread.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A finished profile delete or update can change what the menus should show, so
                // they are rebuilt.
                if (command instanceof ProfileDeleteTask || command instanceof ProfileUpdateTask) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onActorError(Command command, Params params, Exception exception) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (command instanceof ProfileDeleteTask || command instanceof ProfileUpdateTask) {
                    // The same error message is shown for a failed update as for a failed delete.
                    Toast.makeText(getActivity(), AppUtils.getTranslation("login", "closeSesionError"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
