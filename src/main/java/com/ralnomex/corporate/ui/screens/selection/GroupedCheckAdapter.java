/*
 * Backs an animated expandable list with an insertion-ordered map from group name to child labels,
 * and keeps the checked labels of each group in a parallel map. setData must run before the list
 * asks for counts or views, because both maps are null until then. Positions become map entries
 * through a linear walk in insertion order. toggleChild and clearSelection change the selection
 * and notify the list, and getRealChildView then reads the selection back to set each checkbox.
 */
package com.ralnomex.corporate.ui.screens.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GroupedCheckAdapter extends AnimatedExpandableListAdapter
{
	private Context context;
	private int childLayout;
	private int groupLayout;
	
	/**
	 * Holds the caller's map itself, because setData assigns the reference without copying it.
	 */
	LinkedHashMap<String, ArrayList<String>> groups;
	/**
	 * Has the same keys as groups, and each value lists that group's checked labels in the order
	 * they were checked.
	 */
	LinkedHashMap<String, ArrayList<String>> selected;
	

	@Override public boolean hasStableIds() { return false; }
	@Override public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
	@Override public int getRealChildrenCount(int groupPosition) { return valuesAt(groups, groupPosition).size(); }
	@Override public int getGroupCount() { return groups.size(); }
	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
	@Override public long getChildId(int groupPosition, int childPosition) { return childPosition; }
	@Override public long getGroupId(int groupPosition) { return groupPosition; }
	@Override public Object getChild(int groupPosition, int childPosition) { return getChildName(groupPosition, childPosition); }
	@Override public Object getGroup(int groupPosition) { return getGroupName(groupPosition); }
	public String getGroupName(int groupPosition) { return findGroupName(groupPosition); }
	public String getChildName(int groupPosition, int childPosition) { return valuesAt(groups, groupPosition).get(childPosition); }
	
	public GroupedCheckAdapter(Context context) { this.context = context; }
	public void setData(int groupResId, int childResId, LinkedHashMap<String, ArrayList<String>> items)
	{
		this.groups = items;
		this.groupLayout = groupResId;
		this.childLayout = childResId;
		
		// Rebuilding the selection drops every earlier check. For example, items {Size:[S,M],
		// Color:[Red]} gives a selection of {Size:[], Color:[]}.
		selected = new LinkedHashMap<String, ArrayList<String>>();
		for(Map.Entry<String, ArrayList<String>> pair : items.entrySet())
			selected.put(pair.getKey(), new ArrayList<String>());
	}
	
	@Override
	public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		String childText = getChildName(groupPosition, childPosition);
		ChildViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null)
		{
			holder = new ChildViewHolder();
			convertView = inflater.inflate(childLayout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tvName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}
		else holder = (ChildViewHolder) convertView.getTag();
		
		holder.title.setText(childText);
		// The check state is worked out again on every bind, so a recycled row never keeps its old
		// checkbox state. Matching is by label text, so two equal labels in one group share one
		// state.
		boolean check = valuesAt(selected, groupPosition).contains(childText);
		holder.checkBox.setChecked(check);
		return convertView;
	}
	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		String groupText = getGroupName(groupPosition);
		GroupViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null)
		{
			holder = new GroupViewHolder();
			convertView = inflater.inflate(groupLayout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		else holder = (GroupViewHolder) convertView.getTag();
		
		holder.title.setText(groupText);
		return convertView;
	}
	

	// Returns the value list at the given insertion position, or null if there is none.
	private ArrayList<String> valuesAt(LinkedHashMap<String, ArrayList<String>> hashMap, int pos)
	{
		// The walk visits entries until the counter reaches pos, so position 2 of a three-group
		// map costs three steps.
		int counter = 0;
		for(Map.Entry<String, ArrayList<String>> pair : hashMap.entrySet())
		{
			if(counter == pos)
				return pair.getValue();
			counter++;
		}
		return null;
	}
	
	// Returns the group key at the given insertion position, or null if there is none.
	private String findGroupName(int pos)
	{
		int counter = 0;
		for(Map.Entry<String, ArrayList<String>> pair : groups.entrySet())
		{
			if(counter == pos)
				return pair.getKey();
			counter++;
		}
		return null;
	}

	
	
	public void toggleChild(View view, int groupPosition, int childPosition)
	{
		// The label is toggled by its membership in the selection. For example, with group 0 Size
		// [S,M], the call (view,0,1) adds M, and a second identical call removes it.
		String childText = valuesAt(groups, groupPosition).get(childPosition);
		if(valuesAt(selected, groupPosition).contains(childText))
		{
			int index = valuesAt(selected, groupPosition).indexOf(childText);
			// The lookup is by group key, which relies on selected having the same keys as groups,
			// as set up by setData and clearSelection.
			selected.get(findGroupName(groupPosition)).remove(index);
		}
		else
			selected.get(findGroupName(groupPosition)).add(childText);
		
		// Notifying the list makes it bind the rows again, so the checkboxes reflect the change.
		notifyDataSetChanged();
	}
	
	public void clearSelection()
	{
		// Each group gets a new list instead of a cleared one, so lists obtained earlier through
		// getSelected keep their old contents.
		for(Map.Entry<String, ArrayList<String>> pair : groups.entrySet())
			selected.put(pair.getKey(), new ArrayList<String>());
		
		notifyDataSetChanged();
	}
	
	public LinkedHashMap<String, ArrayList<String>> getSelected()
	{
		// Returns the live map, so later toggles and clears show through it.
		return selected;
	}
}
