/*
 * Binds a list of Bank items into rows of the xlistview_group_text layout, using each bank's name
 * as the row title and hiding the tv_more view. The base adapter calls setView to look up a row's
 * views and setText to fill them, and updateAdapter swaps in the list that getCount and setText
 * read.
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.cash.Bank;

import java.util.List;

public class CardInfoListAdapter extends BaseViewAdapter<Bank>implements Const{
	private Context context;
	private List<Bank> lists;
	private DataManager dataManager;

	/**
	 * Returns the live list this adapter reads, which is the one last passed to the constructor or
	 * to updateAdapter.
	 */
	public List<Bank> getLists() {
		return lists;
	}

	public CardInfoListAdapter(Context context, List<Bank> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.xlistview_group_text;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			Bank bank = lists.get(position);
			holder.tvTitle.setText(bank.getBankName());
			holder.tvMore.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void updateAdapter(List<Bank> banks) {
		super.updateAdapter(banks);
		// Reassigning the field keeps getCount and setText in step with the new list after the
		// base class has taken it.
		this.lists = banks;
	}

	private class Holder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvMore;

	}

}
