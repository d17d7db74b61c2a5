/*
 * Backs an animated expandable list whose groups are the outer lists of children and whose rows
 * are the strings inside them. Group titles come from translations: position 0 gets an info label,
 * position 1 a technical info label, and any later position the share label. getRealChildView and
 * getGroupView inflate the layouts given to setData once per recycled view and keep a holder in
 * the view's tag. Rows in the first two groups show only text; rows in any later group are
 * indented and show an icon picked by child position.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListAdapter;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;

public class SpecsExpandableAdapter extends AnimatedExpandableListAdapter {

    /**
     * Outer index is the group position and inner index the child position; setData must supply it
     * before the list asks for counts, since getGroupCount and getRealChildrenCount read it
     * directly.
     */
    ArrayList<ArrayList<String>> children;

    private Context context;
    private int groupLayoutId;
    private int childLayoutId;

    @Override public Object getChild(int groupPosition, int childPosition) {
        return getChildText(groupPosition, childPosition);
    }

    @Override public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    public SpecsExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setData(int groupLayoutId, int childLayoutId, ArrayList<ArrayList<String>> children) {
        this.children = children;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }

    /**
     * Ids are simply the positions (see getChildId and getGroupId), so they stay tied to an item
     * only as long as the lists are not reordered.
     */
    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        final String children = getChildText(groupPosition, childPosition);

        ChildViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (view == null) {
            holder = new ChildViewHolder();
            view = inflater.inflate(childLayoutId, parent, false);

            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            holder.iconView = (ImageView) view.findViewById(R.id.imgIcon);

            view.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was inflated, so findViewById is not
            // repeated.
            holder = (ChildViewHolder) view.getTag();
        }

        Typography.applyStyle(holder.nameView, 7);
        holder.nameView.setText(children);

        // Padding and icon visibility are set on every bind because a recycled view may come from
        // another group; for example, a view last used in group 2 with its icon shown is reset to
        // zero padding and a hidden icon when reused in group 0.
        if (groupPosition == 0) {
            holder.nameView.setPadding(0, 0, 0, 0);
            holder.iconView.setVisibility(View.GONE);
        } else if (groupPosition == 1) {
            holder.nameView.setPadding(0, 0, 0, 0);
            holder.iconView.setVisibility(View.GONE);
        } else {
            // setPadding takes raw pixels. Children 0 to 3 get ic_fb, ic_tw, ic_instagram and
            // ic_email in that order; any other child position keeps the drawable the view already
            // had.
            holder.nameView.setPadding(20, 0, 0, 0);
            holder.iconView.setVisibility(View.VISIBLE);

            switch (childPosition) {
                case 0:
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fb));
                    break;
                case 1:
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tw));
                    break;
                case 2:
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_instagram));
                    break;
                case 3:
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
                    break;
            }
        }

        return view;
    }

    @Override public int getRealChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override public int getGroupCount() {
        return children.size();
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String group = getGroupTitle(groupPosition);

        GroupViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = inflater.inflate(groupLayoutId, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        Typography.applyStyle(holder.nameView, 7);
        holder.nameView.setText(group);

        return convertView;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only positions 0 and 1 have their own labels; with four groups, for example, positions 2 and
     * 3 both show the share translation.
     */
    public String getGroupTitle(int groupPosition) {
        if(groupPosition==0){
            return AppUtils.getTranslation("detail", "infolabel");
        } else if(groupPosition==1){
            return AppUtils.getTranslation("detail", "technicalInfolabel");
        } else{
            return AppUtils.getTranslation("detail", "share");
        }
    }

    public String getChildText(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }
}
