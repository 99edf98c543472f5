/*
 * Lists plain strings and marks one row as chosen with a check view. setPosition stores the chosen
 * index, and setText compares each row against it while binding. The mark therefore moves only
 * when rows are bound again after setPosition.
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

import java.util.List;

public class ReportAdapter extends BaseViewAdapter<String> implements Const {

	/**
	 * Index of the checked row; it starts at 0, so the first row is checked until setPosition is
	 * called.
	 */
	private int pos;
	private DataManager dataManager;
	private List<String> lists;

	public ReportAdapter(Context context, List<String> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public void setPosition(int pos) {
		this.pos = pos;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_report;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) v.findViewById(R.id.me_view);
		viewHolder.check = (TextView) v.findViewById(R.id.check);
		return viewHolder;
	}

	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		// An empty list returns before lists.get(position) is reached.
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		holder.indexText.setText(lists.get(position));
		// INVISIBLE rather than GONE keeps the check's space in every row, whether that row is
		// marked or not.
		if (pos == position)
			holder.check.setVisibility(View.VISIBLE);
		else
			holder.check.setVisibility(View.INVISIBLE);
	}

	@Override
	public void updateAdapter(List<String> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText, check;
	}

}
