/*
 * Creates a SortItemFragment, returned as SortFragment, whose "sorts" argument carries the sort
 * keys that its injectArguments reads.
 */
package com.ralnomex.corporate.ui.screens.products;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

public class SortFragmentBuilder extends FragmentBuilder<SortFragmentBuilder, SortFragment> {

	public SortFragment build() {
		SortItemFragment fragment = new SortItemFragment();
        fragment.setArguments(this.args);
		return fragment;
	}
	
        public SortFragmentBuilder withSortKeys(ArrayList<String> customItem) {
        args.putStringArrayList("sorts", customItem);
        return this;
    }
}
