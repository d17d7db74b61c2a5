/*
 * Collects fragment arguments: withFilters stores the map under the "filters" key that
 * FilterFragmentWithViews reads, and build returns that view-binding subclass with the arguments
 * attached.
 */
package com.ralnomex.corporate.ui.screens.products;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.androidannotations.api.builder.FragmentBuilder;

public class FilterFragmentBuilder extends FragmentBuilder<FilterFragmentBuilder, FilterFragment> {

	public FilterFragment build() {
		FilterFragment fragment = new FilterFragmentWithViews();
		fragment.setArguments(this.args);
		return fragment;
	}
	public FilterFragmentBuilder withFilters(LinkedHashMap<String, ArrayList<String>> filters)
	{
		this.args.putSerializable("filters",filters);
		return this;
	}
}
