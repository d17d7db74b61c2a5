/*
 * Binds FilterFragment to its layout: onCreate builds the preferences object and reads the filters
 * argument, onCreateView inflates screen_filteritem, and once the view exists each widget is
 * looked up, the clear and OK click handlers attached and setup() called. Binding runs through an
 * OnViewChangedNotifier: this instance registers itself during onCreate and is notified from
 * onViewCreated. onDestroyView drops every view reference so the retained instance holds none
 * between views.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;
import com.ralnomex.corporate.util.MainPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterFragmentWithViews extends FilterFragment implements HasViews, OnViewChangedListener {

	private View rootView;
	private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in initialize goes to whichever notifier is current, so this instance's
		// registry is swapped in for that call and the previous notifier restored afterwards.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewRegistry);
		initialize(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
		}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Yields null before onCreateView has run and after onDestroyView.
		return this.rootView == null ? null : ((T) this.rootView.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment returns null here, so the layout is inflated without attaching it to
		// container.
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.screen_filteritem, container, false);
			}
		return this.rootView;
		}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after super so the base class can still unlock sliding and remove its listener
		// before the references are dropped.
		this.rootView = null;
		this.rangebar = null;
		this.tvMin = null;
		this.tvMax = null;
		this.btnClear = null;
		this.btnOk = null;
		this.expListView = null;
		}

	private void initialize(Bundle savedInstanceState) {
		this.presenter = new MainPreferences(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		readArguments();
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super runs first so the top bar is installed before widgets are bound and setup() runs.
		super.onViewCreated(view, savedInstanceState);
		this.viewRegistry.notifyViewChanged((HasViews) this);
		}

	public static FilterFragmentBuilder builder() {
		return new FilterFragmentBuilder();
		}

	@Override
	public void onViewChanged(HasViews finder) {
		this.rangebar = ((RangeBar) finder.internalFindViewById(R.id.rangebar));
		this.tvMin = ((TextView) finder.internalFindViewById(R.id.tvMin));
		this.tvMax = ((TextView) finder.internalFindViewById(R.id.tvMax));
		this.btnClear = ((Button) finder.internalFindViewById(R.id.btnClear));
		this.btnOk = ((Button) finder.internalFindViewById(R.id.btnOk));
		this.expListView = ((AnimatedExpandableListView) finder.internalFindViewById(R.id.expListView));
		// Click handlers are attached only when the layout contains the button.
		if (this.btnClear != null) {
			this.btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					FilterFragmentWithViews.this.onClearClick();
				}
			});
		}
		if (this.btnOk != null) {
			this.btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					FilterFragmentWithViews.this.onOkClick();
				}
			});
		}
		// setup() needs the widgets just bound, so it comes last.
		setup();
		}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("filters")) {
				// filters stays null when there is no argument bundle or no "filters" key.
				this.filters = ((LinkedHashMap<String, ArrayList<String>>) args.getSerializable("filters"));
			}
		}
	}
}
