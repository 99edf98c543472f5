/*
 * Lists a team's charges, showing the name, creation time, a category badge and the paid and due
 * totals, using the adapter_team_pay_list layout. setText maps the charge type to a label and a
 * background. It builds the price text in one StringBuffer that the adapter keeps and clears for
 * every row.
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

public class TeamPayListAdapter extends BaseViewAdapter<TeamPay> implements
		Const {

	private List<TeamPay> lists;
	private Context context;
	private DataManager dataManager;
	/**
	 * Shared by all rows. setText clears it before appending, because otherwise each row would
	 * also carry the previous row's price.
	 */
	private StringBuffer sb;

	public TeamPayListAdapter(Context context, List<TeamPay> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		this.sb = new StringBuffer();
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.tv_title = (TextView) self.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) self.findViewById(R.id.tv_content);
		holder.tv_price = (TextView) self.findViewById(R.id.tv_price);
		holder.tv_text = (TextView) self.findViewById(R.id.tv_text);
		holder.line = (TextView) self.findViewById(R.id.line);
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) Holder;
			TeamPay team = lists.get(position);
			holder.tv_title.setText(team.getName());
			int resId, type;
			// The charge type is compared by calling equals on it, so it must not be null.
			// MEMBERSHIP, CLOTHING and EVENT get their own labels on range, red and blue
			// backgrounds; any other value is labelled as other on yellow.
			if (team.getChargeType().equals("MEMBERSHIP")) {
				type = R.string.team_pay_list_member;
				resId = R.drawable.corners_range;
			} else if (team.getChargeType().equals("CLOTHING")) {
				type = R.string.team_pay_list_cloth;
				resId = R.drawable.corners_red;
			} else if (team.getChargeType().equals("EVENT")) {
				type = R.string.team_pay_list_event;
				resId = R.drawable.corners_blue;
			} else {
				type = R.string.team_pay_list_other;
				resId = R.drawable.corners_yellow;
			}
			holder.tv_text.setText(type);
			holder.tv_text.setBackgroundResource(resId);
			// The creation time is shown exactly as the string the item holds; nothing here
			// formats it.
			holder.tv_content.setText(team.getCreateTime());
			sb.delete(0, sb.length());
			// With 50 paid out of 200 due, the text reads ￥50 / ￥200.
			sb.append("￥").append(team.getGrossPayed()).append(" / ￥")
					.append(team.getGrossShouldPay());
			holder.tv_price.setText(sb.toString());
		}
	}

	@Override
	public void updateAdapter(List<TeamPay> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_text;
		public TextView tv_price;
		public TextView line;
	}
}
