/*
 * Binds Tee settings as read-only title and value rows in the shared tee list layout. setView
 * finds the views once and sets the slip button checked. setText then hides that button and shows
 * the value and more indicator on every row, so unlike the add form no row here has a switch or
 * edit box.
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
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.widget.SlipButton;

import java.util.List;

public class TeeSettingAdapter extends BaseViewAdapter<Tee> implements Const {

	public static final String TAG = "TeeAddAdapter";

	private List<Tee> lists;

	public TeeSettingAdapter(Context context, List<Tee> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_tee_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) v.findViewById(R.id.me_view);
		viewHolder.indexDate = (TextView) v.findViewById(R.id.me_content);
		viewHolder.button = (SlipButton) v.findViewById(R.id.splitbutton);
		viewHolder.indexMore = (TextView) v.findViewById(R.id.me_more);
		viewHolder.button.setCheck(true);
		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		// An empty list returns here, before lists.get(position) would throw.
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		holder.indexText.setText(lists.get(position).getTitle());
		holder.indexDate.setText(lists.get(position).getValue());
		// Each bind sets all three visibilities, so a row does not depend on how its views were
		// left before.
		holder.button.setVisibility(View.GONE);
		holder.indexDate.setVisibility(View.VISIBLE);
		holder.indexMore.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateAdapter(List<Tee> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView indexDate;
		public TextView indexMore;
		public SlipButton button;
	}

}
