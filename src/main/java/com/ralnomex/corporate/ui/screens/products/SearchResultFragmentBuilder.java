/*
 * Builds a SearchResultFragment whose arguments carry "comesFrom", "category" and
 * "parentCategoryName", which the fragment's setupGrid reads back during onCreate.
 */
package com.ralnomex.corporate.ui.screens.products;

import com.ralnomex.corporate.model.Category2;
import org.androidannotations.api.builder.FragmentBuilder;

public class SearchResultFragmentBuilder extends FragmentBuilder<SearchResultFragmentBuilder, ProductListFragment> {

	/**
	 * The fragment is returned typed as ProductListFragment, with the builder's args bundle
	 * attached as its arguments.
	 */
	public ProductListFragment build() {
		SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(this.args);
		return fragment;
	}
	
        public SearchResultFragmentBuilder withComesFrom(MenuType comesFrom) {
        args.putSerializable("comesFrom", comesFrom);
        return this;
    }

    public SearchResultFragmentBuilder withCategory(Category2 category) {
        args.putSerializable("category", category);
        return this;
    }

    public SearchResultFragmentBuilder withParentCategoryName(String parentCategoryName) {
        args.putString("parentCategoryName", parentCategoryName);
        return this;
    }
}
