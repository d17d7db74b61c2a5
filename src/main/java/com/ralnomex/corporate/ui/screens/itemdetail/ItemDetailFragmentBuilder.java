/*
 * Collects the arguments of an ItemDetailFragment in the base builder's args Bundle and creates
 * the fragment with them. Each setter stores one value under the key that ItemDetailFragment reads
 * in its onCreate and returns the builder so calls can be chained. Setters that are never called
 * leave their key absent. build hands that same Bundle to a new ItemDetailFragment, typed as
 * ProductDetailFragment.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Product2;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.ArrayList;

/**
 * A builder class for the {@link ItemDetailFragment}.
 */
public class ItemDetailFragmentBuilder extends FragmentBuilder<ItemDetailFragmentBuilder, ProductDetailFragment> {
    @Override public ProductDetailFragment build() {
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ItemDetailFragmentBuilder setComesFrom(ListSource comesFrom) {
        this.args.putSerializable("comesFrom", comesFrom);
        return this;
    }

    public ItemDetailFragmentBuilder setProductId(String productId) {
        this.args.putString("productId", productId);
        return this;
    }

    public ItemDetailFragmentBuilder setArrayItems(ArrayList<Product2> arrayItems) {
        this.args.putSerializable("arrayItems", arrayItems);
        return this;
    }

    public ItemDetailFragmentBuilder setCurrentPosition(int currentPosition) {
        this.args.putInt("currentPosition", currentPosition);
        return this;
    }

    public ItemDetailFragmentBuilder setCategory(Category2 category) {
        this.args.putSerializable("category", category);
        return this;
    }

    public ItemDetailFragmentBuilder setParentCategoryName(String parentCategoryName) {
        this.args.putString("parentCategoryName", parentCategoryName);
        return this;
    }
}
