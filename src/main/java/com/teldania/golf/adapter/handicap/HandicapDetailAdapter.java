/*
 * Lists the rounds behind a handicap comparison between two users, one row per HandicapDetail.
 * Each row shows the course, the round date, a numbered game label, each user's photo and name,
 * and the holes and poles counts with the number part colored. setUser supplies the two users once
 * for the whole list: relevanceUser fills the left side and user the right side of every row.
 * Strings, colors and dimensions come from the context inherited from BaseViewAdapter.
 */
package com.teldania.golf.adapter.handicap;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class HandicapDetailAdapter extends BaseViewAdapter<HandicapDetail>
		implements Const {
	private List<HandicapDetail> lists;
	private DataManager dataManager;
	private User relevanceUser;
	private User user;

	public HandicapDetailAdapter(Context mCtx, List<HandicapDetail> lists,
			DataManager dataManager) {
		super(mCtx, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	/**
	 * Should be called before rows are bound. Either user may be null, in which case that side
	 * shows the default head and its name is not set.
	 */
	public void setUser(User relevanceUser, User user) {
		this.relevanceUser = relevanceUser;
		this.user = user;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_handicap_detail;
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
		viewHolder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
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
			HandicapDetail handicapDetail = lists.get(position);
			holder.tv_name.setText(handicapDetail.getGolfCourse()
					.getCourseName());
			if (handicapDetail.getRoundDate() != null) {
				// Keeps only the text before the first space of the round date; a null date clears
				// the field so a recycled row shows nothing.
				holder.tv_date.setText(handicapDetail.getRoundDate().split(" ")[0]);
			}else{
				holder.tv_date.setText("");
			}
			// Numbering starts at 1: the row at position 0 shows the label followed by 1.
			holder.tv_tips.setText(context.getString(R.string.handicap_game)
					+ (position+1));
			if (user != null && user.getMainPicture() != null
					&& user.getMainPicture().getUrl_280_280() != null
					&& !user.getMainPicture().getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(
						user.getMainPicture().getUrl_280_280(),
						holder.iv_ruserphoto);
			} else {
				holder.iv_ruserphoto.setImageResource(R.drawable.head_default);
			}

			if (relevanceUser != null && relevanceUser.getMainPicture() != null
					&& relevanceUser.getMainPicture().getUrl_280_280() != null
					&& !relevanceUser.getMainPicture().getUrl_280_280()
							.equals("")) {
				ImageLoader.getInstance().displayImage(
						relevanceUser.getMainPicture().getUrl_280_280(),
						holder.iv_luserphoto);
			} else {
				holder.iv_luserphoto.setImageResource(R.drawable.head_default);
			}

			if (relevanceUser != null) {
				holder.tv_lname.setText(relevanceUser.getRemarkName());
			}
			if (user != null) {
				holder.tv_rname.setText(user.getRemarkName());
			}
			// Only the digits of the holes value are colored. For 18 holes the text is "18 " plus
			// the label, and the colored range is 0 to 2, leaving the space and label in the
			// default color.
			StringBuffer l = new StringBuffer();
			l.append(handicapDetail.getHoles());
			int end1 = l.length();
			l.append(" ");
			l.append(context.getString(R.string.dong));
			int color = context.getResources().getColor(R.color.foot_range);
			dataManager.setTextViewColor(holder.tv_left, l.toString(), color, 0,
					end1);

			// Same pattern for the poles count, reusing the color read above.
			StringBuffer r = new StringBuffer();
			r.append(handicapDetail.getPoles());
			int end2 = r.length();
			r.append(" ");
			r.append(context.getString(R.string.gan));
			dataManager.setTextViewColor(holder.tv_right, r.toString(), color,
					0, end2);
		}

	}

	@Override
	public void updateAdapter(List<HandicapDetail> lists) {
		// Keeps this class's list in step with the new data, since getCount and setText read it.
		super.updateAdapter(lists);
		this.lists = lists;

	}

	private class Holder extends ViewHolder {
		// 球会 日期
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_left;
		public TextView tv_right;
		public TextView tv_lname;
		public TextView tv_rname;
		public TextView tv_tips;
		public ImageView iv_luserphoto;
		public ImageView iv_ruserphoto;
	}
}
