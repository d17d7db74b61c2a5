/*
 * Supplies an animated expandable list with two levels of Category2 entries: each top-level item
 * is a group, and its getChildren() list supplies the rows under it. Callers pass the two row
 * layouts and the data through setData before the list queries the adapter. Group and child rows
 * each recycle views through a holder stored in the view tag, and each shows its upper-cased title
 * in the TextView with id tvName.
 */
package com.ralnomex.corporate.ui.screens.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListAdapter;

import java.util.List;

public class CategoryExpandableAdapter extends AnimatedExpandableListAdapter {

    private Context context;
    List<Category2> items;

    private int groupLayoutId;
    private int childLayoutId;

    public CategoryExpandableAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the list and layouts without notifying observers. Both layouts must contain a
     * TextView with id tvName, which both view methods look up.
     */
    public void setData(int groupLayoutId, int childLayoutId, List<Category2> items) {
        this.items = items;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }

    @Override
    public int getGroupCount() {
        // items stays null until setData runs, so counts must not be requested before it.
        return items.size();
    }

    @Override
    public int getRealChildrenCount(int i) {
        return items.get(i).getChildren().size();
    }

    @Override
    public Object getGroup(int i) {
        return getGroupCategory(i);
    }

    public Category2 getGroupCategory(int i) {
        return items.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildCategory(groupPosition, childPosition);
    }

    public Category2 getChildCategory(int groupPosition, int childPosition) {
        return items.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so ids repeat across groups: child 0 of group 0 and
        // child 0 of group 2 both get 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        Category2 item = getGroupCategory(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        GroupViewHolder holder;

        // A recycled view came from this same group layout, so its tag is the holder set when it
        // was first inflated.
        if (view == null) {
            holder = new GroupViewHolder();
            view = inflater.inflate(groupLayoutId, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        Typography.applyStyle(holder.nameView, 7);

        // A null or empty title clears the text, so a recycled row does not keep the previous
        // group's title.
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            holder.nameView.setText(item.getTitle().toUpperCase());
        } else {
            holder.nameView.setText("");
        }

        return view;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        Category2 item = getChildCategory(groupPosition, childPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        ChildViewHolder holder;

        if (view == null) {
            holder = new ChildViewHolder();
            view = inflater.inflate(childLayoutId, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        Typography.applyStyle(holder.nameView, 1);

        if (item.getTitle() != null && item.getTitle().length() > 0) {
            holder.nameView.setText(item.getTitle().toUpperCase());
        } else {
            holder.nameView.setText("");
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Returning true lets the expandable list dispatch clicks on child rows.
        return true;
    }
}
