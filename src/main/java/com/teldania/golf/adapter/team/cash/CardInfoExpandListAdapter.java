/*
 * Shows an expandable list whose groups are the strings in groupLists and whose children are the
 * Province entries filed in the map under each group string. Both kinds of row reuse one inflated
 * layout with its "more" view hidden. A group row shows the key and a child row shows the province
 * name. updateAdapter swaps both collections together and redraws the list.
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.cash.Province;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provinces (or cities) grouped by index letter: a group row shows the letter, a child row the
 * name, both in the shared group-text row layout.
 */
public class CardInfoExpandListAdapter extends BaseExpandableListAdapter implements Const {
	private Context context;
	private ArrayList<String> groupLists;
	/**
	 * The map must hold a list for every key in groupLists. A missing key makes get return null,
	 * so getChildrenCount, getChild and getChildView then throw a NullPointerException.
	 */
	private HashMap<String, ArrayList<Province>> lists;
	private DataManager dataManager;

	public CardInfoExpandListAdapter(Context context, ArrayList<String> groupLists,
			HashMap<String, ArrayList<Province>> lists, DataManager dataManager) {
		this.context = context;
		this.groupLists = groupLists;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public ArrayList<String> getGroupLists() {
		return groupLists;
	}

	public HashMap<String, ArrayList<Province>> getLists() {
		return lists;
	}

	/**
	 * Both collections are replaced together so each group key keeps its matching list.
	 * notifyDataSetChanged makes the list ask for counts and views again.
	 */
	public void updateAdapter(ArrayList<String> groupLists, HashMap<String, ArrayList<Province>> lists) {
		this.groupLists = groupLists;
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return lists.get(groupLists.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lists.get(groupLists.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, so hasStableIds reports false: the same id can point at
		// different data after updateAdapter.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = row(convertView);
		((TextView) v.findViewById(R.id.tv_title)).setText(groupLists.get(groupPosition));
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = row(convertView);
		((TextView) v.findViewById(R.id.tv_title)).setText(lists.get(groupLists.get(groupPosition)).get(childPosition).getProvince());
		return v;
	}

	private View row(View convertView) {
		// A recycled row already has tv_more hidden, so the caller only needs to set the title.
		if (convertView != null) {
			return convertView;
		}
		View v = LayoutInflater.from(context).inflate(R.layout.xlistview_group_text, null);
		// INVISIBLE rather than GONE keeps the hidden view's space, so group and child text line
		// up the same way.
		v.findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
