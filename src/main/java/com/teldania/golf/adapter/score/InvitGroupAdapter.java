/*
 * Lists groups by title and highlights the row whose index matches lastPosition with a background
 * and an accent text color. lastPosition starts at -1, so no row is highlighted until
 * setLastPosition is called. The value is read at bind time, so the list must be redrawn to show a
 * change.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Group;

import java.util.List;

public class InvitGroupAdapter extends BaseViewAdapter<Group> implements Const {

	private DataManager dataManager;
	private List<Group> lists;
	private int lastPosition = -1;

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public InvitGroupAdapter(Context context, List<Group> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_invit_group;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.title = (TextView) view.findViewById(R.id.me_view);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder newViewHolder) {
		// Binding is skipped when the list is empty.
		if (lists.size() == 0) {
			return;
		}
		Group group = lists.get(position);
		Holder viewHolder = (Holder) newViewHolder;
		viewHolder.title.setText(group.getTitle());
		// Highlight the selected row
		if (position == lastPosition) {
			view.setBackgroundResource(R.drawable.group_member_list_bg);
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.foot_range));
		} else {
			view.setBackgroundResource(0);
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.foot_black));
		}
	}

	@Override
	public void updateAdapter(List<Group> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView title;
	}

}
