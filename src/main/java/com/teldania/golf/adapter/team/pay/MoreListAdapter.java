/*
 * Shows a list of TeamPay items as rows holding a single title, using the adapter_more_list
 * layout. setView looks up the title view into a private Holder, and setText casts the holder it
 * is given back to that type and writes the title of the item at that position. updateAdapter
 * hands a new list to the parent and also stores it locally.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.pay.TeamPay;

import java.util.List;

public class MoreListAdapter extends BaseViewAdapter<TeamPay> implements
		Const {

	private List<TeamPay> lists;
	private Context context;
	private DataManager dataManager;

	public  MoreListAdapter(Context context,List<TeamPay> lists) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_more_list;
	}

	@Override
	public int getCount() {
		// The row count comes from the local list field, which updateAdapter keeps in step with
		// the list given to the parent.
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.tv_title = (TextView) self.findViewById(R.id.tv_title);
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) Holder;
			TeamPay team = lists.get(position);
			holder.tv_title.setText(team.getTitle());
		}
	}

	@Override
	public void updateAdapter(List<TeamPay> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
	}
}
