package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.al;
import android.view.ViewGroup;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.ui.screens.itemdetail.view.ItemDetailFragmentInjected;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one page per product in items. setData must be called before the adapter is used,
 * because items starts out null.
 */
public class ItemDetailPagerAdapter extends al {
    List<Product2> items;
    ItemDetailListener listener;
    private ArrayList<Integer> pageIds = new ArrayList<Integer>();

    FragmentManager fragmentManager;

    public ItemDetailPagerAdapter(FragmentManager mgr) {
        super(mgr);
        this.fragmentManager = mgr;
    }

    public void setData(List<Product2> items, ItemDetailListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Fragment a(int position) {
        // Builds a new page fragment for the product at position. position must be within the
        // bounds of items.
        return ItemDetailFragmentInjected.builder().product(this.items.get(position)).build();
    }

    @Override
    public int b() {
        return items.size();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
