package com.ralnomex.corporate.ui.screens.products;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FilterFragmentBuilder extends org.a.a.a.b_2<FilterFragmentBuilder, FilterFragment> {

	public FilterFragment build() {
		// Always a FilterFragmentWithViews, so its views and arguments get bound.
		FilterFragment fragment = new FilterFragmentWithViews();
		fragment.setArguments(this.a);
		return fragment;
	}
	public FilterFragmentBuilder withFilters(LinkedHashMap<String, ArrayList<String>> filters)
	{
		// The key must match the one read in readArguments.
		this.a.putSerializable("filters",filters);
		return this;
	}
}
