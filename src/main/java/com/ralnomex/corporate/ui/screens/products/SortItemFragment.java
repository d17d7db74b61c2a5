/*
 * Concrete SortFragment using the same notifier pattern as the search screen. onCreate captures
 * the view listener registered in init, which also creates settings and copies the "sorts"
 * argument into sortKeys. onViewCreated then fires the notifier, so onViewChanged binds the two
 * buttons and the list and calls setup; onDestroyView drops those references.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SortItemFragment extends SortFragment implements HasViews, OnViewChangedListener  {
	private View rootView;

	private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Listeners registered during init go to this fragment's notifier
		final OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
		// init runs before super.onCreate, so settings and sortKeys exist before any parent code
		// uses them.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restores the notifier that was active before, ending the capture.
		OnViewChangedNotifier.replaceNotifier(prev);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) (rootView == null ? null : rootView.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.screen_sortitem, container, false);
		}
		// rootView backs internalFindViewById, which returns null until this runs and again after
		// onDestroyView.
		return rootView = view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		clearButton = null;
		okButton = null;
		sortList = null;
	}
	
	private void init(Bundle savedInstanceState){
		settings = new MainPreferences(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		injectArguments();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, so the top bar is already installed when onViewChanged
		// calls setup.
		this.lifecycleHelper.notifyViewChanged((HasViews) this);
	}
	
	public static SortFragmentBuilder builder() {
		return new SortFragmentBuilder();
	}
	
	@Override
	public void onViewChanged(HasViews finder) {
		clearButton =    (Button)	finder.internalFindViewById(R.id.btnClear);
		okButton = 			(Button)			finder.internalFindViewById(R.id.btnOk);
		sortList =			(ListView)			finder.internalFindViewById(R.id.listView);
		// setup needs all three views, so it runs only after the lookups.
		setup();
	}
    private void injectArguments() {
        Bundle b = getArguments();

        if (b != null) {
            // Without a "sorts" argument, sortKeys keeps its previous value.
            if (b.containsKey("sorts"))
                this.sortKeys = b.getStringArrayList("sorts");
        }
    }
}
