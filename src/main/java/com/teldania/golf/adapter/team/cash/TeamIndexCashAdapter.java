/*
 * Shows a team's balance change log. Each row has the member's remark name, the creation time, an
 * avatar, an optional remark and the signed amount. The two colors and the remark prefix are read
 * from resources once in the constructor and reused for every row.
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.team.cash.BalanceChangeLogs;

import java.util.List;

public class TeamIndexCashAdapter extends BaseViewAdapter<BalanceChangeLogs>
		implements Const {
	private Context context;
	private List<BalanceChangeLogs> lists;
	private DataManager dataManager;
	private String remarkTitle;
	private int footBlack;
	private int footRange;

	public TeamIndexCashAdapter(Context context, List<BalanceChangeLogs> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		footBlack = context.getResources().getColor(R.color.foot_black);
		footRange = context.getResources().getColor(R.color.foot_range);
		remarkTitle = context.getString(R.string.team_cash_remark);
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_cash;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tvContent);
		viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
		viewHolder.tvRemark = (TextView) convertView
				.findViewById(R.id.tvRemark);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			BalanceChangeLogs cash = lists.get(position);

			holder.tvTitle.setText(cash.getUser().getRemarkName());
			holder.tvContent.setText(cash.getCreateTime());
			// Uses the 280x280 picture URL when there is one. A missing picture, a null URL or an
			// empty string falls back to head_default instead of going to ImageLoader.
			String url = null;
			Picture pic = cash.getUser().getMainPicture();
			if (pic != null && pic.getUrl_280_280() != null) {
				url = pic.getUrl_280_280();
			}
			if (TextUtils.isEmpty(url)) {
				holder.image.setImageResource(R.drawable.head_default);
			} else {
				ImageLoader.getInstance().displayImage(url, holder.image);
			}

			// A null or empty remark hides the view with GONE so the row takes no space for it.
			// Otherwise the remark is shown after the remarkTitle prefix.
			if (TextUtils.isEmpty(cash.getRemark())) {
				holder.tvRemark.setVisibility(View.GONE);
			} else {
				holder.tvRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(new StringBuilder(String.valueOf(remarkTitle))
						.append(cash.getRemark()).toString());
			}

			// negative amounts are shown in black, others in orange with a leading "+"
			if (cash.getChangeCost() != null
					&& cash.getChangeCost().indexOf("-") != -1) {
				// A "-" anywhere in the string, not only at the start, sends the row here. For
				// example, "-30" is shown unchanged.
				holder.tvPrice.setTextColor(footBlack);
				holder.tvPrice.setText(cash.getChangeCost());
			} else {
				// Trace: "+30" already has a sign and is shown as is, "30" becomes "+30", and null
				// leaves the text empty, all in foot_range.
				holder.tvPrice.setTextColor(footRange);
				if (cash.getChangeCost() != null
						&& cash.getChangeCost().indexOf("+") != -1) {
					holder.tvPrice.setText(cash.getChangeCost());
				} else {
					holder.tvPrice.setText(cash.getChangeCost() == null ? ""
							: "+" + cash.getChangeCost());
				}

			}
		}
	}

	@Override
	public void updateAdapter(List<BalanceChangeLogs> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvPrice;
		public TextView tvRemark;
		public ImageView image;

	}

}
