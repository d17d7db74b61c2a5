/*
 * Search-results screen built on ProductListFragment, wired the AndroidAnnotations way. onCreate
 * installs this fragment's own OnViewChangedNotifier while init runs, so the listener that init
 * registers lands there. init also reads the builder's arguments and sets up preferences, the
 * navigator and the request manager. Once the view exists, onViewCreated fires the notifier, which
 * calls onViewChanged to bind the inherited view fields and then setupScreen; onDestroyView clears
 * those fields again.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultFragment extends ProductListFragment implements HasViews, OnViewChangedListener  {
	private View rootView;

	private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Listeners registered during init go to this fragment's notifier
		final OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
		// init runs before super.onCreate, so settings, arguments, navigator and requestManager
		// are already set when the parent's onCreate runs.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Putting the previous notifier back ends the capture, so later registrations do not reach
		// this fragment's notifier.
		OnViewChangedNotifier.replaceNotifier(prev);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null whenever no root view exists, that is, before onCreateView and after
		// onDestroyView.
		return (T) (rootView == null ? null : rootView.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used when it returns one; otherwise the search result layout is
		// inflated. The result is stored as rootView for internalFindViewById.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.screen_searchresult, container, false);
		}
		return rootView = view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references lets the destroyed view hierarchy be released while the
		// fragment lives on; onViewChanged sets them again for the next view.
		rootView = null;
		contentContainer = null;
		gridView = null;
		sortButton = null;
		filterButton = null;
		buttonBar = null;
		actionButton = null;
		placeholderView = null;
		
	}
	
	private void init(Bundle savedInstanceState){
		settings = new MainPreferences(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		setupGrid();
		navigator = AppContext_.getInstance();
		requestManager = InteractorsMediatorSingleton.getInstance(getActivity());
		onCleared();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// By now onCreateView has stored rootView, so the lookups in onViewChanged find the views.
		this.lifecycleHelper.notifyViewChanged((HasViews) this);
	}
	
	public static SearchResultFragmentBuilder builder() {
		return new SearchResultFragmentBuilder();
	}
	
	@Override
	public void onViewChanged(HasViews finder) {
		contentContainer =    (RelativeLayout)	finder.internalFindViewById(R.id.rlMain);
		gridView = 			(GridView)			finder.internalFindViewById(R.id.gridItem);
		sortButton = 			(Button)			finder.internalFindViewById(R.id.btnSort);
		filterButton =			(Button)			finder.internalFindViewById(R.id.btnFilter);
		buttonBar =			(LinearLayout)  	finder.internalFindViewById(R.id.llButton);
		actionButton = 		(Button)			finder.internalFindViewById(R.id.btnFooter);
		placeholderView =		finder.internalFindViewById(R.id.viewShadow);
		// setupScreen runs only after every field above has been looked up.
		setupScreen();
	}

	private void setupGrid(){
    // The keys match those written by SearchResultFragmentBuilder; a missing key leaves its field
    // unchanged.
    Bundle b = getArguments();

	if (b != null) {
		if (b.containsKey("comesFrom"))
			this.menuType      =      (MenuType)b.getSerializable("comesFrom");
		if (b.containsKey("category"))
			this.section =			(Category2)b.getSerializable("category");
		if (b.containsKey("parentCategoryName"))
			this.categoryName =			b.getString("parentCategoryName");
		}
	}
}
