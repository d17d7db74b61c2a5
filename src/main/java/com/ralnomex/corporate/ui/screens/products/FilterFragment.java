/*
 * Shows a filter screen: an expandable list of checkable options grouped by the keys of the
 * filters map, a range bar whose pin indices are echoed into two labels, and clear and OK buttons.
 * The view fields, presenter and filters are filled in by the subclass before setup() runs, so
 * setup must only be called once the widgets are bound. setup registers for refresh callbacks,
 * builds the adapter, wires listeners and sets the translated button texts. onDestroyView undoes
 * the refresh registration and the sliding lock taken in bindListeners.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.selection.GroupedCheckAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FilterFragment extends Fragment implements RefreshListener, TopBarListener{

	MainPreferences presenter;
	
	/**
	 * Group title to option labels; being a LinkedHashMap, its keys keep insertion order, so group
	 * positions follow the order the map was built in.
	 */
	LinkedHashMap<String, ArrayList<String>> filters;

	RangeBar rangebar;
	
   	TextView tvMin, tvMax;
   	
    Button btnClear,btnOk;
    
    AnimatedExpandableListView expListView;

	GroupedCheckAdapter adapter;
	
    /**
     * Retained across configuration changes, so fields such as filters and adapter survive an
     * activity recreate while views are rebound.
     */
    public FilterFragment() {
        setRetainInstance(true);

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// The last argument is derived from the stored country type and id, so presenter must
		// already be set when the view is created.
		TopBarView.installOnActionBar((MainActivity) getActivity ( ), TopBarStyle.TITLE_BACK, this, AppUtils.isTypeAllowed ( presenter.getCountryType().get(), presenter.getCountryId().get() ) );
		TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
		TopBarView.setTitle ( AppUtils.getTranslation("filter", "title"));
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		ScreenNavigator.unlockSliding();

		ContentStore.removeRefreshListener(this);
	}

	/**
	 * Order matters: the adapter must exist before listeners that call it can fire, and onRefresh
	 * needs btnClear and btnOk already bound.
	 */
	void setup() {
		ContentStore.addRefreshListener(this);
		setupAdapter();
        bindListeners();
        onRefresh();
    }
		
	private void bindListeners(){

		// Sliding stays locked while this screen's view exists; onDestroyView unlocks it.
		ScreenNavigator.lockSliding();

		Typography.applyStyle( btnClear, 11 );
		Typography.applyStyle( btnOk, 5);
		
    	rangebar.setOnRangeBarChangeListener(rangeChangeListener);

		// Returning true consumes the tap so the list's default, unanimated expand or collapse
		// does not also run after the animated one.
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (expListView.isGroupExpanded(groupPosition)) {
					expListView.collapseGroupWithAnimation(groupPosition);
				} else {
					expListView.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The adapter flips the checked state of the tapped option; returning true marks
				// the click handled.
				adapter.toggleChild(v, groupPosition, childPosition);
				return true;
			}
		});
	}
  
    /**
     * Shows the raw pin indices, not mapped values: pins at positions 3 and 12 display "3" and
     * "12".
     */
    RangeBar.OnRangeBarChangeListener rangeChangeListener = new RangeBar.OnRangeBarChangeListener() { 
        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
        	tvMin.setText(""+leftPinIndex);
        	tvMax.setText(""+rightPinIndex);
        }
    };

    void onClearClick(){
    	adapter.clearSelection();
    }

    void onOkClick(){
    	adapter.getSelected();
    }
    
    private void setupAdapter(){
        adapter = new GroupedCheckAdapter( getActivity() );
    	adapter.setData(R.layout.cell_group_filter, R.layout.cell_child_filter, filters);
    	// Groups are expanded without animation at setup, one per key in filters.
    	expListView.setAdapter(adapter);

        // start with every group expanded
		for (int i=0; i < filters.size(); i++) {
			expListView.expandGroup(i);
		}
    }

	/**
	 * Called from setup and again whenever ContentStore reports a refresh, re-reading the
	 * translated labels for both buttons.
	 */
	@Override
	public void onRefresh() {

		btnClear.setText( AppUtils.getTranslation("filter", "delete"));
		btnOk.setText( AppUtils.getTranslation("filter", "ok"));
	}

	@Override
	public void onLeftClicked(TopBarView topBarView) {

		ScreenNavigator.lockSliding();
		ScreenNavigator.goBack( getActivity() );
	}

	@Override
	public void onTitleClicked(TopBarView topBarView) {

	}

	@Override
	public void onShopClicked(TopBarView topBarView) {

		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
	}

	@Override
	public void onRightClicked(TopBarView topBarView) {

	}
}
