/*
 * Lists a product's variants sorted by size and reports choices to a SizeListListener held through
 * a WeakReference. bind copies and sorts the variants, keeps the sorted list and hands that same
 * list to the adapter, so list positions and the stored list share one order. onSizeClicked relies
 * on that shared order.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.ui.commonviews.adapter.SizeListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SizeListView extends LinearLayout {

	RelativeLayout rootLayout;

	ListView listView;
	
	List<Variant> sizes;

	protected WeakReference<SizeListListener> callback = null;
	
	public WeakReference<SizeListListener> getCallback() {
		return callback;
	}

	public void setCallback(WeakReference<SizeListListener> callback) {
		this.callback = callback;
	}
	
	Context context;

	public SizeListView(Context context) {
		super(context);
		this.context = context;
	}

	public void bind(Product2 item) {
		
		// Sorting a new list leaves the order of the product's own variants untouched.
		List<Variant> sizes = new ArrayList<Variant>();
		for (Variant s : item.getVariants())
			sizes.add(s);
		
		Collections.sort(sizes, new Comparator()
		{
			 
            @Override
            public int compare(Object o1, Object o2) {
                return compareSizes((Variant)o1, (Variant)o2);
            }
 
            public int compareSizes(Variant s1, Variant s2) {
                // Variants are ordered ascending by compareTo on their getSize values.
                return s1.getSize().compareTo(s2.getSize());
            }
 
        });
		
		this.sizes = sizes;
		
		SizeListAdapter adapter = new SizeListAdapter(context, R.layout.cell_size, sizes);
		listView.setAdapter(adapter);
	}

	/**
	 * i is a list position; bind must have set sizes before this is called.
	 */
	public void onSizeClicked(int i) {
		if (callback != null && callback.get() != null)
			callback.get().onSizeSelected(sizes.get(i));
	}

	public void onCloseClicked() {
		if (callback != null && callback.get() != null)
			callback.get().onCloseRequested(this);
	}
}
