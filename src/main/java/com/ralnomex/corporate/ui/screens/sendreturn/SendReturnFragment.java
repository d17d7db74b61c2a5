/*
 * Shows a screen whose only live behaviour is the top bar. Once the view exists, it installs the
 * bar in HOME style, and a tap on the shop button opens the shopping bag. Its refresh and other
 * bar callbacks do nothing. presenter is never set here and must be assigned before onViewCreated,
 * which SendReturnInjectedFragment does in onCreate.
 */
package com.ralnomex.corporate.ui.screens.sendreturn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

public class SendReturnFragment
        extends Fragment
        implements RefreshListener, TopBarListener
{
    /**
     * Reads the stored country type and id that the top bar setup needs.
     */
    MainPreferences presenter;


    public SendReturnFragment()
    {
        // Retaining the instance keeps this object, and fields such as presenter, across
        // configuration changes of the activity.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TopBarStyle style = TopBarStyle.HOME;
        // The host activity must be a MainActivity for this cast. The last argument is
        // AppUtils.isTypeAllowed applied to the stored country type and id.
        TopBarView.installOnActionBar((MainActivity) getActivity(), style, this, AppUtils.isTypeAllowed(presenter.getCountryType().get(), presenter.getCountryId().get()));
    }

    
    
    void initialize() { }
    /**
     * Clears the content and then refreshes it; SendReturnInjectedFragment calls this when its
     * views change.
     */
    void refreshContent() { clearContent(); onRefresh(); }
    
    @Override public void onRefresh()
    {}
    
    @Override public void onTitleClicked(TopBarView bar)
    {}
    
    @Override public void onLeftClicked(TopBarView bar)
    {}
    
    @Override public void onRightClicked(TopBarView bar)
    {}

    @Override public void onShopClicked(TopBarView bar)
    {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    private void clearContent() { }
}
