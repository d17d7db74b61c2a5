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

/**
 * Inflates screen_filteritem, binds views by id and reads the "filters" argument.
 * FilterFragmentBuilder creates instances of this class.
 */
public final class FilterFragmentWithViews extends FilterFragment implements org.a.a.c.a_2, org.a.a.c.b_2 {

	private View rootView;
	private final org.a.a.c.c viewRegistry = new org.a.a.c.c();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		org.a.a.c.c previous = org.a.a.c.c.a(this.viewRegistry);
		initialize(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.a.a.c.c.a(previous);
		}

	@Override
	public <T extends View> T e(int id) {
		// Returns null before onCreateView and after onDestroyView, so any lookup at those times
		// yields null.
		return this.rootView == null ? null : ((T) this.rootView.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (this.rootView == null) {
			// Used only when the superclass supplies no view. attachToRoot is false because the
			// container adds the returned view itself.
			this.rootView = inflater.inflate(R.layout.screen_filteritem, container, false);
			}
		return this.rootView;
		}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The instance is retained, so references to the old view tree are dropped here and that
		// tree can be collected.
		this.rootView = null;
		this.rangebar = null;
		this.tvMin = null;
		this.tvMax = null;
		this.btnClear = null;
		this.btnOk = null;
		this.expListView = null;
		}

	private void initialize(Bundle savedInstanceState) {
		// Runs inside onCreate, so presenter exists before onViewCreated uses it.
		this.presenter = new MainPreferences(getActivity());
		org.a.a.c.c.a((org.a.a.c.b_2) this);
		readArguments();
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.viewRegistry.a((org.a.a.c.a_2) this);
		}

	public static FilterFragmentBuilder builder() {
		return new FilterFragmentBuilder();
		}

	/**
	 * Buttons get click handlers only if the layout has them. setup() comes last because it needs
	 * every view and the filters.
	 */
	@Override
	public void a(org.a.a.c.a_2 finder) {
		this.rangebar = ((RangeBar) finder.e(R.id.rangebar));
		this.tvMin = ((TextView) finder.e(R.id.tvMin));
		this.tvMax = ((TextView) finder.e(R.id.tvMax));
		this.btnClear = ((Button) finder.e(R.id.btnClear));
		this.btnOk = ((Button) finder.e(R.id.btnOk));
		this.expListView = ((AnimatedExpandableListView) finder.e(R.id.expListView));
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
		setup();
		}

	private void readArguments() {
		Bundle args = getArguments();
		// With no arguments or no "filters" key, filters stays null and setup() cannot run.
		if (args != null) {
			if (args.containsKey("filters")) {
				this.filters = ((LinkedHashMap<String, ArrayList<String>>) args.getSerializable("filters"));
			}
		}
	}
}
