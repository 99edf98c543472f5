/*
 * Shows one row per golfer score card: the course name, the date part of the round time, the gross
 * score and a badge for the holes played. The constructor passes the list to BaseViewAdapter and
 * also keeps its own reference, which getCount and setText read. setView looks up the row's four
 * text views into a Holder, and setText fills them for one position from the golfer at that index.
 * updateAdapter replaces both lists together so counting and binding use the same data.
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
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.score.Golfer;

import java.util.List;

public class AllScoreCardAdapter extends BaseViewAdapter<Golfer> implements Const {
	public static final String TAG = "AllScoreCardAdapter";
	private DataManager dataManager;
	private List<Golfer> lists;
	private ExecutionListener listener;

	public AllScoreCardAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_upload_card;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardScore = (TextView) convertView.findViewById(R.id.cardScore);
		viewHolder.cardCourse = (TextView) convertView.findViewById(R.id.cardCourse);
		viewHolder.cardDate = (TextView) convertView.findViewById(R.id.cardDate);
		viewHolder.updown = (TextView) convertView.findViewById(R.id.updown);

		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		// Binding is skipped for an empty list, so get(position) is only reached when at least one
		// golfer exists.
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			Golfer golfer = lists.get(position);
			viewHolder.cardCourse.setText(golfer.getAchievement().getCourse().getCourseName());
			// Only the text before the first space is kept, so a round time of the form "day time"
			// shows just "day". A null date clears the view so a reused row does not keep an older
			// date.
			if (golfer.getAchievement().getRoundDate() != null) {
				viewHolder.cardDate.setText(golfer.getAchievement().getRoundDate().split(" ")[0]);
			} else {
				viewHolder.cardDate.setText("");
			}
			viewHolder.cardScore.setText(golfer.getGross() + "");
			dataManager.setViewRightIcon(viewHolder.updown, 0);
			// A progress of 18 counts as a full round and shows the finished status on the
			// refuse-styled background. Any other count, e.g. 9, shows "9 Holes" on the
			// agree-styled background.
			if (golfer.getProgress() == 18) {
				viewHolder.updown.setBackgroundResource(R.drawable.corners_invit_refruse);
				viewHolder.updown.setText(R.string.team_ball_status_3);
			} else {
				viewHolder.updown.setText(golfer.getProgress() + " Holes");
				viewHolder.updown.setBackgroundResource(R.drawable.corners_invit_agree);
			}
		}
	}

	private class Holder extends ViewHolder {
		public TextView cardScore;
		public TextView cardDate;
		public TextView cardCourse;
		public TextView updown;
	}

	@Override
	public void updateAdapter(List<Golfer> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
