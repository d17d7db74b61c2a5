/*
 * Lists campaign messages and lets the user delete them. A subclass injects the views and then
 * calls initViews, which styles and wires the top bar, loads messages when the network is
 * available (otherwise adds a no-connectivity view) and sets translated texts. On phones the top
 * bar lives in the action bar and is set up in onViewCreated; on tablets it is part of the layout
 * and its buttons are wired by hand. The right top-bar button toggles NORMAL and EDITING: in
 * NORMAL a tap opens the message's deep link, in EDITING the adapter's delete mode is on and
 * removeItem, the ItemDeleteListener callback, asks before deleting.
 */
package com.ralnomex.corporate.ui.screens.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderen.library.geofence.CampaignMessage;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.savedlist.adapter.SavedItemAdapter;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ItemDeleteListener;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends Fragment implements RefreshListener, TopBarListener, ItemDeleteListener {

    /**
     * Set by the subclass before onViewCreated, which reads the country type and id from it.
     */
    MainPreferences dataProvider;

    ListView listNotification;

    TextView tvNoContent;

    RelativeLayout rlMain;

    ImageButton topbarLeftButton;

    TextView topbarTitle;

    ImageButton topbarRightButton;

    NoConnectionView emptyView;

    /**
     * Null when the list was built without network; onRightClicked then refuses to enter edit
     * mode.
     */
    SavedItemAdapter adapter;

    MessagesMode mode;

    /**
     * Starts empty and is replaced by the loaded campaigns; if the loader returns null,
     * updateEmptyState treats that as empty.
     */
    List<CampaignMessage> messages = new ArrayList<>();

    public MessagesFragment() {
        // Retained across configuration changes, so messages, mode and adapter outlive each view
        // rebuild.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getInstance().trackView("messages", "messages", "Brand", (Bundle) null);

        if (!AppContext_.getInstance().isTablet()) {
            // Tablets skip this because their top bar is part of the layout and is wired in
            // configureTopBar.
            TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.ITEM_LIST, this, AppUtils.isTypeAllowed(dataProvider.getCountryType().get(), dataProvider.getCountryId().get()));
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
            TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
            TopBarView.setTitle(AppUtils.getTranslation("messages", "title"));
        }
    }

    /**
     * Must run after view lookup, since each step writes to injected views.
     */
    void initViews() {
        configureTopBar();
        configureList();
        onRefresh();
    }

    private void configureTopBar() {
        Typography.applyStyle(tvNoContent, 7);
        if (AppContext_.getInstance().isTablet()) {
            Typography.applyStyle(topbarTitle, 8);
            // Tablet buttons pass null as the top bar, which these handlers never read.
            topbarLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onLeftClicked(null); }
            });
            topbarRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onRightClicked(null); }
            });
        }
    }

    private void configureList() {
        // Resetting to NORMAL here keeps EDITING tied to the adapter about to be created.
        mode = MessagesMode.NORMAL;
        if (AppUtils.isNetworkAvailable(getActivity())) {
            messages = CampaignMessage.getMessageCampaigns();
            adapter = new SavedItemAdapter(getActivity(), R.layout.cell_message, (messages != null ? messages : null), this);
            listNotification.setAdapter(adapter);
            updateEmptyState();
        } else {
            adapter = null;
            // Offline, adapter is null and messages keeps its previous value; the connectivity
            // view is added to rlMain instead of filling the list.
            emptyView = NoConnectivityView.build(getActivity());
            rlMain.addView(emptyView);
        }
    }

    public void onMessageClicked(int position) {
        // Taps are ignored in EDITING; position indexes messages directly, so it relies on list
        // rows matching that list's order.
        if (mode == MessagesMode.NORMAL) {
            CampaignMessage cm = messages.get(position);
            ((MainActivity) getActivity()).handleDeepLink(cm.slotIndex, cm.startDate);
        }
    }


    private void updateEmptyState() {
        // Example: after deleting the only message in edit mode the label stays hidden until
        // EDITING is left, where this is called again.
        if (messages == null || messages.size() == 0) {
            tvNoContent.setVisibility(View.VISIBLE);
        } else {
            tvNoContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Only texts are set here; the list itself is not reloaded.
        tvNoContent.setText(AppUtils.getTranslation("messages", "noMessages"));
        if (AppContext_.getInstance().isTablet()) {
            topbarTitle.setText(AppUtils.getTranslation("messages", "title"));
        }
    }

    @Override
    public void removeItem(int position) {
        // Tracked when the dialog opens, before the user confirms or cancels.
        AnalyticsTracker.getInstance().trackInteraction("messages", "messages", "Brand", "message area", "remove", "", 0, null);
        final int _position = position;
        // The message is captured now, so the OK handler deletes this campaign by id and removes
        // the row at the saved position.
        final CampaignMessage cm = messages.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(AppUtils.getTranslation("messages", "deleteMessage"))

                .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CampaignMessage.deleteCampaign(cm.campaignId);
                        // Deletes from the store first, then from the in-memory list, then tells
                        // the adapter to redraw; the empty label is not updated here.
                        messages.remove(_position);
                        adapter.notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }


    @Override
    public void onLeftClicked(TopBarView topBar) {
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onTitleClicked(TopBarView topBar) {
        listNotification.smoothScrollToPosition(0);
    }

    @Override
    public void onShopClicked(TopBarView topBar) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onRightClicked(TopBarView topBar) {
        // NORMAL goes to EDITING only with an adapter, swapping the right icon to the check mark
        // on whichever top bar is in use; EDITING goes back to NORMAL, restores the edit icon and
        // re-checks the empty state.
        switch (mode) {
            case NORMAL:
                if (adapter != null) {
                    if (AppContext_.getInstance().isTablet()) {
                        topbarRightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
                    } else {
                        TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
                    }
                    mode = MessagesMode.EDITING;
                    adapter.enableDeleteMode();
                }
                break;
            case EDITING:
                if (AppContext_.getInstance().isTablet()) {
                    topbarRightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                } else {
                    TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                }
                mode = MessagesMode.NORMAL;
                adapter.disableDeleteMode();
                updateEmptyState();
                break;
        }
    }

    // Runs after injection; nothing to prepare here.
    void onRefresh2() {}
}
