/*
 * Lists handicap summaries, one row per Handicap. Each row shows the course and date of the item's
 * last round, the two users' photos and names, and that round's holes and poles counts with the
 * number part colored. Unlike the detail list, the users come from each item, relevance user on
 * the left and user on the right, so every row can show a different pair. setView gathers the
 * row's widgets into a Holder, which setText casts back and fills.
 */
package com.teldania.golf.adapter.handicap;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.handicap.Handicap;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class HandicapListAdapter extends BaseViewAdapter<Handicap> implements
		Const {
	private List<Handicap> lists;
	private DataManager dataManager;

	public HandicapListAdapter(Context mCtx, List<Handicap> lists,
			DataManager dataManager) {
		super(mCtx, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_handicap_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
		viewHolder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
		viewHolder.tv_lname = (TextView) convertView
				.findViewById(R.id.tv_lname);
		viewHolder.tv_rname = (TextView) convertView
				.findViewById(R.id.tv_rname);
		viewHolder.iv_luserphoto = (MyImageView) convertView
				.findViewById(R.id.iv_luserphoto);
		viewHolder.iv_ruserphoto = (MyImageView) convertView
				.findViewById(R.id.iv_ruserphoto);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			Handicap handicap = lists.get(position);
			// Every row reads its last HandicapDetail, so each item is expected to carry one along
			// with both users.
			holder.tv_name.setText(handicap.getLastHandicapDetail()
					.getGolfCourse().getCourseName());
			// The date shows only the part before the first space, and a missing date clears the
			// field so a recycled row shows nothing old.
			if (handicap.getLastHandicapDetail().getRoundDate() != null) {
				holder.tv_date.setText(handicap.getLastHandicapDetail()
						.getRoundDate().split(" ")[0]);
			} else {
				holder.tv_date.setText("");
			}

			// A photo is loaded only for a non-empty getUrl_280_280 value; otherwise the default
			// head replaces any image left from a recycled row.
			if (handicap.getUser().getMainPicture() != null
					&& handicap.getUser().getMainPicture().getUrl_280_280() != null
					&& !handicap.getUser().getMainPicture().getUrl_280_280()
							.equals("")) {
				ImageLoader.getInstance().displayImage(
						handicap.getUser().getMainPicture().getUrl_280_280(),
						holder.iv_ruserphoto);
			} else {
				holder.iv_ruserphoto.setImageResource(R.drawable.head_default);
			}

			if (handicap.getRelevanceUser().getMainPicture() != null
					&& handicap.getRelevanceUser().getMainPicture()
							.getUrl_280_280() != null
					&& !handicap.getRelevanceUser().getMainPicture()
							.getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(
						handicap.getRelevanceUser().getMainPicture()
								.getUrl_280_280(), holder.iv_luserphoto);
			} else {
				holder.iv_luserphoto.setImageResource(R.drawable.head_default);
			}

			holder.tv_lname.setText(handicap.getRelevanceUser().getRemarkName());
			holder.tv_rname.setText(handicap.getUser().getRemarkName());
			// The colored range runs from 0 to the end of the number. For 9 holes the text is "9 "
			// plus the label, and only the single digit at index 0 takes the color.
			StringBuffer l = new StringBuffer();
			l.append(handicap.getLastHandicapDetail().getHoles());
			int end1 = l.length();
			l.append(" ");
			l.append(context.getString(R.string.dong));
			int color = context.getResources().getColor(R.color.foot_range);
			dataManager.setTextViewColor(holder.tv_left, l.toString(), color, 0,
					end1);

			StringBuffer r = new StringBuffer();
			r.append(handicap.getLastHandicapDetail().getPoles());
			int end2 = r.length();
			r.append(" ");
			r.append(context.getString(R.string.gan));
			dataManager.setTextViewColor(holder.tv_right, r.toString(), color,
					0, end2);
		}

	}

	@Override
	public void updateAdapter(List<Handicap> lists) {
		// Keeps the field that getCount and setText read pointing at the new list.
		super.updateAdapter(lists);
		this.lists = lists;

	}

	/**
	 * Holds the views that setView finds once per row, so setText fills them without looking them
	 * up again.
	 */
	private class Holder extends ViewHolder {
		// 球会 日期
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_left;
		public TextView tv_right;
		public TextView tv_lname;
		public TextView tv_rname;
		public MyImageView iv_luserphoto;
		public MyImageView iv_ruserphoto;
	}
}
