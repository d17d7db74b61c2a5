/*
 * Supplies one ItemDetailFragmentInjected page for each Product2 in the list passed to setData. It
 * builds a fresh fragment from items.get(position) whenever the pager asks for a page. As a
 * FragmentStatePagerAdapter, it destroys pages that leave the window and keeps only their saved
 * state.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.ui.screens.itemdetail.view.ItemDetailFragmentInjected;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailPagerAdapter extends FragmentStatePagerAdapter {
    List<Product2> items;
    ItemDetailListener listener;
    private ArrayList<Integer> pageIds = new ArrayList<Integer>();

    FragmentManager fragmentManager;

    public ItemDetailPagerAdapter(FragmentManager mgr) {
        super(mgr);
        this.fragmentManager = mgr;
    }

    /**
     * Must be called before the pager uses the adapter, since getCount and getItem read items
     * directly.
     */
    public void setData(List<Product2> items, ItemDetailListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return ItemDetailFragmentInjected.builder().withItem(this.items.get(position)).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
