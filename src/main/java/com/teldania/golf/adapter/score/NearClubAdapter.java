/*
 * Binds a list of Club items to rows of adapter_near_club, each showing only the club name.
 * Inflation and view-holder reuse come from BaseViewAdapter, which calls setView to build a holder
 * and setText to fill it. The adapter keeps its own reference to the list alongside the base
 * class's, and updateAdapter swaps both.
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
import com.teldania.golf.model.score.Club;

import java.util.ArrayList;
import java.util.List;

public class NearClubAdapter extends BaseViewAdapter<Club> implements Const {
	public static final String TAG = "NearClubAdapter";
	private List<Club> lists;

	public NearClubAdapter(Context context, ArrayList<Club> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_near_club;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int i) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) view.findViewById(R.id.golf_view);
		return viewHolder;
	}

	@Override
	public void setText(View view, int i, ViewHolder viewHolder) {
		// Skips binding when the list is empty.
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			Club bean = lists.get(i);
			holder.indexText.setText(bean.getName());
		}
	}

	@Override
	public void updateAdapter(List<Club> lists) {
		super.updateAdapter(lists);
		// Keeps getCount and setText reading the same list that the base class now holds.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
	}
}
