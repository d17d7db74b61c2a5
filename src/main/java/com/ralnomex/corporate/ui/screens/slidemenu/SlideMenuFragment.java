/*
 * Builds the slide-out menu from a statement request: category groups fill an expandable list, and
 * vouchers become header and footer rows. A subclass must set menuList, loaderContainer,
 * loaderImage, userSession, appContext and eventBus before calling init. init registers for
 * StatementFetcher results and content refreshes, sends the first request through loadMenu, and
 * installs click handlers and the header/footer containers. Each request carries instanceTag as
 * its key, and onActorSuccess accepts only matching results. It sorts the vouchers on the main
 * thread, then calls buildMenu and bindAdapter, while onActorError resends the request once before
 * hiding the loader.
 */
package com.ralnomex.corporate.ui.screens.slidemenu;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.voucher.Voucher2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.statement.StatementFetcher;
import com.ralnomex.corporate.statement.StatementPage;
import com.ralnomex.corporate.statement.StatementRequest;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.menu.model.MenuItem2;
import com.ralnomex.corporate.ui.screens.products.MenuType;
import com.ralnomex.corporate.ui.screens.menu.adapter.CategoryExpandableAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.SlideMenuAnimatedExpandableListView;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SlideMenuFragment extends Fragment implements ActorListener,RefreshListener {

        /**
         * Assigned by the subclass once the view exists; every list method here dereferences it,
         * so it must be set before init.
         */
        SlideMenuAnimatedExpandableListView menuList;

        MainPreferences userSession;
        MainApplication appContext;
        /**
         * Category groups shown in the expandable list. Each successful load replaces them, and
         * the click listeners index into them by group position.
         */
        List<Category2> groups = new ArrayList<Category2>();
        InteractorsMediator eventBus;
        /**
         * Item views created by buildMenu; they are added into headerContainer and
         * footerContainer, not directly into the list.
         */
        List<ViewGroup> headerViews = new ArrayList<ViewGroup>();
        List<ViewGroup> footerViews = new ArrayList<ViewGroup>();
        /**
         * Vouchers from the last successful load, sorted by usage limit and then by usage count;
         * the usage limit decides where each one goes in buildMenu.
         */
        List<Voucher2> sections = new ArrayList<Voucher2>();
        private boolean loading = false;
        /**
         * Reset by loadMenu and set by the first matching error, so each load gets at most one
         * automatic resend.
         */
        private boolean retried = false;
        LinearLayout headerContainer;
        LinearLayout footerContainer;

        RelativeLayout loaderContainer;
        ImageView loaderImage;
        /**
         * Key sent with every StatementFetcher request; results and errors with another key are
         * ignored, so instances sharing the mediator react only to their own requests.
         */
        String instanceTag;
        public SlideMenuFragment() {
            // The fragment object survives configuration changes, keeping its fields and
            // instanceTag, while its views are rebuilt and init runs again.
            setRetainInstance(true);
            instanceTag = String.valueOf(this.hashCode());
        }

        void init(){

            // Registering before onRefresh sends the request lets this fragment receive that
            // request's result or error.
            eventBus.addListener(this, StatementFetcher.class);
            ContentStore.addRefreshListener(this);
            onRefresh();
            // Creates headerContainer and footerContainer, which buildMenu needs when a result
            // arrives.
            setupList();

        }

        public void showLoader() {

            // Starts the loading animation and shows its container; needs loaderImage and
            // loaderContainer to be set.
            Animation setAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
            loaderImage.startAnimation(setAnimation);

            loaderContainer.setVisibility(View.VISIBLE);

        }

        public void hideLoader() {

            // Clearing the animation and hiding the container undoes showLoader; it is called on
            // success and after the final failure.
            loaderImage.setAnimation(null);
            loaderContainer.setVisibility(View.GONE);

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Pairs with the registrations in init, which runs again for each new view of this
            // retained fragment, so registrations do not pile up.
            eventBus.removeListener(this,StatementFetcher.class);
            ContentStore.removeRefreshListener(this);
        }

        @Override
        public void onRefresh() {
            loadMenu();
        }

        private void bindAdapter() {


            // A null groups list is bound as an empty list rather than passed to the adapter.
            List<Category2> _groups = groups == null ? new ArrayList<Category2>() : groups;

            // A new adapter is built on each bind; group rows use cell_group_slidemenu and child
            // rows use cell_child_slidemenu.
            CategoryExpandableAdapter m1 = new CategoryExpandableAdapter(
                    getActivity());

            m1.setData(R.layout.cell_group_slidemenu, R.layout.cell_child_slidemenu, _groups);

            menuList.setAdapter(m1);


            // The expand indicator spans from screenWidth minus dpToPx(102) to screenWidth minus
            // dpToPx(81), placing it near the right edge.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            //Para versiones Android menores a 4.3 (Jelly Bean MR2)
            if (Build.VERSION.SDK_INT < 18)
            { menuList.setIndicatorBounds(screenWidth - AppUtils.dpToPx(getActivity(), 102),
                    screenWidth - AppUtils.dpToPx(getActivity(), 81));
                //Para versiones Android mayores o iguales a 4.3 (Jelly Bean MR2)
            } else { menuList.setIndicatorBoundsRelative(screenWidth - AppUtils.dpToPx(getActivity(), 102),
                    screenWidth - AppUtils.dpToPx(getActivity(), 81)); }
        }

        @SuppressWarnings("ResourceType")
        final void buildMenu(){

            // Emptying the containers and lists first stops repeated loads from duplicating rows.
            headerContainer.removeAllViews();
            footerContainer.removeAllViews();

            headerViews.clear();
            footerViews.clear();
            MenuItem2 home=new MenuItem2();
            home.setTitle(AppUtils.getTranslation("leftMenu", "home").toUpperCase());
            home.setIcon(getResources().getDrawable(R.drawable.ic_home));

            MenuItem2 search=new MenuItem2();
            search.setTitle(
                    AppUtils.getTranslation("leftMenu", "scan").toUpperCase());
            search.setIcon(getResources().getDrawable(R.drawable.ic_scan));



            // With no sections, the header holds only the Home row and the footer stays empty.
            if (sections != null && sections.size() > 0) {

                ViewGroup view;

                for (int i = 0; i < sections.size(); i++) {

                    MenuItem2 item = new MenuItem2();

                    item.setTitle(sections.get(i).getCode().toUpperCase());
                    item.setIcon(null);
                    item.setUrl( sections.get( i ).getExpiryDate() );

                    switch (sections.get(i).getUsageLimit()) {
                        case 0:
                            view = createItemView(item,null);
                            headerViews.add(view);
                            break;
                        case 1:
                            view = createItemView(item, null);
                            footerViews.add(view);
                            break;
                        case 2:
                            view = createItemView(item, null);
                            footerViews.add(view);
                            break;
                    }

                }

            }
            // Inserted at index 0 after the loop, so Home is always the first header row above the
            // voucher rows.
            headerViews.add(0, createItemView(home, ActionType.HOME));



            //Add header views
            for (int i = 0; i < headerViews.size(); i++)
                headerContainer.addView(headerViews.get(i));
            //Add footer views
            for (int i = 0; i < footerViews.size(); i++)
                footerContainer.addView(footerViews.get(i));

        }

        /**
         * Triggered by init and by every content refresh. It removes the recorded header and
         * footer views from the list when the list has any, then empties both lists. A request is
         * sent only when both the country id and the language id are non-empty; otherwise the menu
         * keeps its current content and no loader appears.
         */
        private void loadMenu(){

            if ( menuList.getHeaderViewsCount() > 0 ) {

                for ( int i = 0; i < headerViews.size(); i++ )
                    menuList.removeHeaderView( headerViews.get( i ) );
            }

            if ( menuList.getFooterViewsCount() > 0 ) {

                for ( int i = 0; i < footerViews.size(); i++ )
                    menuList.removeFooterView( footerViews.get( i ) );
            }

            headerViews.clear();
            footerViews.clear();

            if (!userSession.getCountryId().get().isEmpty() && !userSession.getLanguageId().get().isEmpty()) {
                showLoader();
                // Resetting here gives the new request its own single resend in onActorError.
                retried = false;
                eventBus.createActorWithParams(StatementFetcher.class, instanceTag, new StatementRequest(userSession.getCountryId().get(), userSession.getLanguageId().get()));
            }
        }

        public void setupList(){

            // A group flagged visible opens its link and resets the menu. Otherwise the click
            // toggles the group with an animation. Returning true marks the click as handled, so
            // the list does not also expand or collapse the group itself.
            menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    Category2 group=groups.get(groupPosition);
                    if(group.getVisible()){

                        ScreenNavigator.showSecondLevelPage(getActivity(),group.getLink(), true);
                        ScreenNavigator.resetMenu();
                    }else{
                        if(menuList.isGroupExpanded(groupPosition))
                            menuList.collapseGroupWithAnimation(groupPosition);
                        else
                            menuList.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });

            menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    // Children are cast to Category2, so every child of a group must be a
                    // Category2.
                    Category2 childItem=(Category2)groups.get(groupPosition).getChildren().get(childPosition);

                    // Accents are stripped and Locale.US lowercasing is used, so the tracked names
                    // do not depend on the device locale.
                    String parentname = AppUtils.stripAccents(groups.get(groupPosition).getTitle()).toLowerCase(Locale.US);
                    String childname   = AppUtils.stripAccents(childItem.getTitle()).toLowerCase(Locale.US);

                    // A visible child opens its link. Any other child is tracked as a burger-menu
                    // interaction and opens the product list for that child under the parent
                    // group's title.
                    if(childItem.getVisible()){

                        ScreenNavigator.showSecondLevelPage(getActivity(), childItem.getLink(), true);
                        ScreenNavigator.resetMenu();
                    }else{

                        AnalyticsTracker.getInstance().trackInteraction("","","","burger menu app",
                                parentname,
                                childname,
                                0,
                                null);

                        ScreenNavigator.showProductList(getActivity(), MenuType.SLIDEMENU, childItem, groups.get(groupPosition).getTitle());
                        ScreenNavigator.resetMenu();

                    }
                    return true;
                }
            });

            // A new container is created on each setupList call, which runs once per view, so each
            // list view gets its own header and footer holders.
            headerContainer = new LinearLayout(getActivity());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setBackgroundColor(Color.RED);

            footerContainer = new LinearLayout(getActivity());
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            footerContainer.setBackgroundColor(Color.GREEN);

            /**
             * Aqui se setean las vista del inicio y final del menu en sus respectivos contenedores.
             */
            menuList.addHeaderView( headerContainer, null, false );
            menuList.addFooterView( footerContainer, null, false );

        }

        /**
         * Inflates one menu row, passing menuList only for layout parameters. A missing icon is
         * made INVISIBLE rather than GONE, so titles stay aligned with rows that have icons.
         */
        public ViewGroup createItemView(MenuItem2 menuItem,final ActionType actionType){

            final ViewGroup itemView = (ViewGroup) ((LayoutInflater) appContext
                    .getSystemService(appContext.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.cell_group_slidemenu, menuList, false);

            TextView mTextView = (TextView) itemView.findViewById(R.id.tvName);
            ImageView mImageView = (ImageView) itemView.findViewById(R.id.imgIcon);
            View mView = (View) itemView.findViewById(R.id.viewSeparatorTop);

            Typography.applyStyle( mTextView, 7);
            mTextView.setText(menuItem.getTitle());

            if(menuItem.getIcon() != null){
                mImageView.setImageDrawable(menuItem.getIcon());
            }else{
                mImageView.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows without an action type navigate only when their URL is non-empty: first
                    // home, then the second-level page, then a menu reset. A HOME row goes back
                    // and resets the menu.
                    if(actionType==null){

                      if(menuItem.getUrl()!=null && !menuItem.getUrl().equalsIgnoreCase("")){
                          ScreenNavigator.showHome(getActivity());
                          ScreenNavigator.showSecondLevelPage(getActivity(), menuItem.getUrl(), true);
                          ScreenNavigator.resetMenu();
                      }
                    }else{
                        switch (actionType) {
                            case HOME:
                                ScreenNavigator.goBack(getActivity());
                                ScreenNavigator.resetMenu();

                                break;
                            case SEARCH:
                                Toast.makeText(getActivity(),"BUSCAR",Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                }
            });

            return itemView;
        }

    @Override
    public void onActorSuccess(final Command command, Params params, final BaseResult result) {

        AppUtils.runOnMainThread(new Runnable(){
            @Override
            public void run() {

                if(command instanceof StatementFetcher && instanceTag.equals(command.getKey())){
                    hideLoader();
                    StatementPage page=(StatementPage)result;

                    List<Voucher2> vouchers=page.getEntries();
                    List<Category2> categories=page.getNotes();


                    // Sorts the entries in place, ascending by usage limit and then by usage
                    // count. For example, (limit 0, count 9) comes before (1, 0), and (1, 2) comes
                    // before (1, 5).
                    Collections.sort(vouchers, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareVouchers((Voucher2)lhs, (Voucher2)rhs);
                        }
                        public int compareVouchers(Voucher2 c1, Voucher2 c2) {
                            int value = c1.getUsageLimit() - c2.getUsageLimit();
                            if (value != 0) {
                                return value;
                            } else {
                                return c1.getUsageCount() - c2.getUsageCount();
                            }
                        }
                    });

                    // sections and groups are replaced before buildMenu and bindAdapter read them.
                    sections=vouchers;
                    groups=categories;
                    buildMenu();
                    bindAdapter();

                }

            }
        });



    }

    @Override
    public void onActorError(Command command, Params params, Exception e) {
        if (!(command instanceof StatementFetcher && instanceTag.equals(command.getKey()))) {
            return;
        }
        // The first failure after loadMenu sends the same request again, while the ids stay
        // non-empty. A further failure hides the loader.
        if (!retried && !userSession.getCountryId().get().isEmpty() && !userSession.getLanguageId().get().isEmpty()) {
            retried = true;
            eventBus.createActorWithParams(StatementFetcher.class, instanceTag, new StatementRequest(userSession.getCountryId().get(), userSession.getLanguageId().get()));
        } else {
            AppUtils.runOnMainThread(new Runnable(){
                @Override
                public void run() {
                    hideLoader();
                }
            });
        }
        // Logged for every matching failure, whether or not a resend followed.
        Log.e("actionFailerforError", "actionFailerforError");
    }

}
