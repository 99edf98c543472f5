/*
 * Ranks team members' yearly results in a list. Each row shows a rank badge, avatar, remark name,
 * times count, handicap and a score. setText reads the TeamScore at that position, reaches the
 * user through its team member, and writes the Holder views found by setView. setIsTotal picks
 * which score is shown. Row backgrounds alternate by position.
 */
package com.teldania.golf.adapter.team.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamScore;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

/**
 * 球队年度成绩排名适配器
 */
public class YearScoreAdapter extends BaseViewAdapter<TeamScore> implements Const {

	private List<TeamScore> lists;
	private DataManager dataManager;
	/**
	 * False shows the raw score and true the net value from getNetBar. The flag is read on each
	 * bind, so a change appears only after rows rebind.
	 */
	private boolean isTotal;

	public YearScoreAdapter(Context context, List<TeamScore> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}
	
	public void setIsTotal(boolean isTotal){
		this.isTotal = isTotal;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_year_score;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.hvImage = (MyImageView) convertView.findViewById(R.id.hvImage);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
		viewHolder.tvHandicap = (TextView) convertView.findViewById(R.id.tvHandicap);
		viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
		viewHolder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
		return viewHolder;
	}

	@Override
	public void setText(final View view, final int position, ViewHolder convertView) {
		if (lists.size() == 0) {
			return;
		}
		Holder viewHolder = (Holder) convertView;
		// Positions 0 to 2 get their own badge colours with white text; others get a transparent
		// badge and black text. The rank shown is position + 1, so position 3 reads "4".
		if (position == 0) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#eb4442"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else if (position == 1) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#f6a22e"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else if (position == 2) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#9eb5cc"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else {
			viewHolder.tvOrder.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.tvOrder.setTextColor(Color.BLACK);
		}
		viewHolder.tvOrder.setText((position + 1) + "");

		TeamScore teamScore = lists.get(position);

		TeamMembers teamMember = teamScore.getTeamMember();
		User user = teamMember.getMember();

		// The picture URL is read only when the user has a main picture with a non-null 280x280
		// URL. Otherwise, or when that URL is empty, the default head image is set.
		String picture = null;
		if (user.getMainPicture() != null) {
			if (user.getMainPicture().getUrl_280_280() != null) {
				picture = user.getMainPicture().getUrl_280_280();
			}
		}
		if (picture == null || picture.equals("")) {
			viewHolder.hvImage.setImageResource(R.drawable.head_default);
		} else {
			ImageLoader.getInstance().displayImage(picture, viewHolder.hvImage);
		}

		// The name is always the user's remark name, with no fallback to another name field.
		viewHolder.tvName.setText(user.getRemarkName());

		viewHolder.tvIndex.setText(teamScore.getTimes());
		viewHolder.tvHandicap.setText(teamScore.getHandicap());
		if(!isTotal){
			viewHolder.tvScore.setText(teamScore.getScore());
		}else{
			viewHolder.tvScore.setText(teamScore.getNetBar());
		}

		// Even positions get one fixed background and odd positions white, so ranks 1, 3 and 5
		// share a colour. Both branches set the colour, so a reused row view never keeps the other
		// shade.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.parseColor("#FAFAFA"));
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void updateAdapter(List<TeamScore> list) {
		// The local list feeds getCount and setText, so it must be replaced along with the
		// parent's list for the new rows to be counted and bound.
		super.updateAdapter(list);
		this.lists = list;
	}

	private class Holder extends ViewHolder {
		private MyImageView hvImage;
		private TextView tvName;
		private TextView tvIndex;
		private TextView tvHandicap;
		private TextView tvScore;
		private TextView tvOrder;
	}
}
