/*
 * Shows the translated license text with a back control and retains its instance across
 * configuration changes. On phones it puts a TITLE_BACK top bar into the activity's action bar; on
 * tablets it styles and wires the title and back button in its own layout instead. onSetupDone
 * registers for content refreshes and locks sliding navigation, and onDestroyView reverses both. A
 * subclass must set presenter before onViewCreated and bind contentText, backButton and titleText
 * before calling onSetupDone.
 */
package com.ralnomex.corporate.ui.screens.license;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

public class LicenseFragment extends Fragment implements RefreshListener, TopBarListener {

    MainPreferences presenter;

    TextView contentText;

    ImageButton backButton;

    TextView titleText;
    
    public LicenseFragment() {
        setRetainInstance(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter must already be set here; the shop button is shown only when
        // AppUtils.isTypeAllowed accepts the stored country type and id.
        if (!AppContext_.getInstance().isTablet()) {
        	TopBarView.installOnActionBar(
                    (MainActivity)getActivity(),
                    TopBarStyle.TITLE_BACK,
                    this,
                    AppUtils.isTypeAllowed(presenter.getCountryType().get(), presenter.getCountryId().get())
            );
        	 	// These static setters act on the bar that installOnActionBar just built and
        	 	// bound.
        	 	TopBarView.setTitle(AppUtils.getTranslation("rightMenu","license"));
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        }
    }

    // called once the views are bound
    void onSetupDone() {
        // Paired with the removal in onDestroyView, so the listener lives as long as the view.
        ContentStore.addRefreshListener(this);
        ScreenNavigator.lockSliding();
        setupBackButton();
        // Fills the text right away instead of waiting for the first refresh.
        onRefresh();
    }

    private void setupBackButton() {
        Typography.applyStyle(contentText, 7);
        // On phones the back action comes from the action bar's left button instead, which reaches
        // onLeftClicked through the top bar callback.
        if (AppContext_.getInstance().isTablet()) {
            Typography.applyStyle(titleText, 8);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClicked(null);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Re-reads the translations each time the content store signals a refresh; the title view
        // is only updated on tablets.
        contentText.setText(AppUtils.getTranslation("newsletter","license"));
        if (AppContext_.getInstance().isTablet()) {
            titleText.setText(AppUtils.getTranslation("rightMenu", "license"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenNavigator.unlockSliding();
        ContentStore.removeRefreshListener(this);
    }

    /**
     * Shows the action bar again before navigating back; the tablet back button calls this with
     * null, which is fine since the argument is unused.
     */
    @Override
    public void onLeftClicked(TopBarView topBarView) {
      ((MainActivity)getActivity()).getSupportActionBar().show();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    // called once the dependencies are injected
    void onInjected() {

    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {

    }

    @Override
    public void onRightClicked(TopBarView topBarView) {

    }
}
