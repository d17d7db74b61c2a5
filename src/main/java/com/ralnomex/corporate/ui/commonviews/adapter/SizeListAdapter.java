/*
 * Adapts a list of Variant objects to rows of size labels, inflating the given row layout and
 * reusing recycled rows through a SizeViewHolder kept in each row's tag. Items, count and text all
 * come from the list passed to the constructor, and the label style depends on each variant's
 * quantity.
 */
package com.ralnomex.corporate.ui.commonviews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.util.List;

/**
 * This is the Adapter for the list of sizes.
 * 
 *
 */
public class SizeListAdapter extends ArrayAdapter {
    private Context context;
    private int layoutRes;
    /**
     * Same list handed to ArrayAdapter; getCount and getItemAt read it directly, so its current
     * size decides the row count.
     */
    List<Variant> sizes;
    

    /**
     * Returns the Variant at the position; an out-of-range position throws from the list lookup.
     */
    @Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public SizeListAdapter(
    		Context context, 
    		int layoutRes, 
    		List sizes) {
           super(context, layoutRes, sizes);
           this.sizes=sizes;
           this.layoutRes=layoutRes;
           this.context = context;
    }

    @Override
    public int getCount() {
     return sizes.size();
    }

    public Variant getItemAt(int position) {
    	return sizes.get(position);
    }

    /**
     * The id is just the position, so it does not follow an item if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
      final Variant current = getItemAt(position);
      
      LayoutInflater inflater=LayoutInflater.from(context);
      View v=convertView;
      
        // Only new rows are inflated and given a holder; a recycled row must come from this
        // adapter so that its tag is a SizeViewHolder.
        if (convertView==null) 
        {
                SizeViewHolder viewHolder=new SizeViewHolder();
                v=inflater.inflate(layoutRes, parent, false);
                viewHolder.sizeText = (TextView) v.findViewById(R.id.tvSize);
                v.setTag(viewHolder);
        }
        
        SizeViewHolder holder=(SizeViewHolder) v.getTag();
        
        // sizes with quantity use a different text style than the others
        if(current.getQuantity() > 0)
        	Typography.applyStyle(holder.sizeText, 7);
        else
        	Typography.applyStyle(holder.sizeText, 22);
        holder.sizeText.setText(current.getSize());

       return v;

    }

}
