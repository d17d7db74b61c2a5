/*
 * Adapter that shows a list of strings, each uppercased in the tvName text view of the given row
 * layout. getView inflates a row only when no recycled view is supplied, and caches the text view
 * in a TextViewHolder stored as the row's tag. Count and items are read from the list reference
 * held by this adapter.
 */
package com.ralnomex.corporate.ui.screens.hometiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.util.List;

public class TextListAdapter extends ArrayAdapter
{
    private Context context;
    List<String> items;

    private int layoutRes;

    @Override
    public Object getItem(int position)
    {
        // Returns the row's string, so callers of getItem get the text itself.
        return getItemText(position);
    }

    public TextListAdapter(Context context, int resource, List objects)
    {
        super(context, resource, objects);

        this.context = context;
        // Kept separately; getCount and getItemText read this list, so changes to it show up in
        // the adapter.
        this.items = objects;
        this.layoutRes = resource;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public String getItemText(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;

        String text = getItemText(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        TextViewHolder holder;

        // A new row is inflated only when none is recycled; a reused row gets its holder back from
        // its tag.
        if(convertView == null)
        {
            holder = new TextViewHolder();
            rowView = inflater.inflate(layoutRes, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.tvName);
            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (TextViewHolder) rowView.getTag();
        }

        // The style and text are applied on every bind, so recycled rows never show stale content.
        Typography.applyStyle(holder.nameView, 1);
        holder.nameView.setText(text.toUpperCase());

        return rowView;
    }
}
