/*
 * Lists a user's score cards, one row per Scores item. Each row shows the gross score, course
 * name, a date, an upload-type icon and a completion badge. setView binds the row's text views
 * into a Holder and setText fills them. sortMode, set by the caller, decides which date is shown.
 * updateAdapter keeps the local list in step with the base adapter.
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
import com.teldania.golf.model.score.Scores;

import java.util.List;

public class MyScoreListAdapter extends BaseViewAdapter<Scores> implements Const {

	public final static String TAG = "MyScoreListAdapter";

	private int sortMode;
	private List<Scores> lists;
	private DataManager dataManager;
	private ExecutionListener listener;
	private int footGrey, footRange;

	public MyScoreListAdapter(Context context, List<Scores> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		// Both colors are resolved once: grey for unfinished cards and the range color for
		// completed ones.
		footGrey = context.getResources().getColor(R.color.foot_grey);
		footRange = context.getResources().getColor(R.color.foot_range);
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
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
		return getListCount(lists);
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardScore = (TextView) convertView.findViewById(R.id.cardScore);
		viewHolder.cardCourse = (TextView) convertView.findViewById(R.id.cardCourse);
		viewHolder.cardDate = (TextView) convertView.findViewById(R.id.cardDate);
		viewHolder.tvImg = (TextView) convertView.findViewById(R.id.tvImg);
		viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		Scores scores = lists.get(position);
		// The upload type picks the icon pair: "MANUALLY_INPUT" uses the input icons and any other
		// value uses the photo icons. Within each pair, progress of exactly 18 picks the completed
		// variant.
		if (scores.getUploadType().equals("MANUALLY_INPUT")) {
			if (scores.getProgress() == 18) {
				dataManager.setViewLeftIcon(holder.tvImg, R.drawable.score_input_pre);
			} else {
				dataManager.setViewLeftIcon(holder.tvImg, R.drawable.score_input_nor);
			}
		} else {
			if (scores.getProgress() == 18) {
				dataManager.setViewLeftIcon(holder.tvImg, R.drawable.score_photo_pre);
			} else {
				dataManager.setViewLeftIcon(holder.tvImg, R.drawable.score_photo_nor);
			}
		}
		// Progress of 18 marks the card complete. Any other value, such as 12, shows the
		// hole-count string formatted with 12 on a grey badge.
		if (scores.getProgress() == 18) {
			holder.tvStatus.setBackgroundResource(R.drawable.corners);
			holder.tvStatus.setText(R.string.score_complete);
			holder.tvStatus.setTextColor(footRange);
		} else {
			holder.tvStatus.setText(context.getString(R.string.score_input_hole, scores.getProgress()));
			holder.tvStatus.setBackgroundResource(R.drawable.corners_grey);
			holder.tvStatus.setTextColor(footGrey);
		}
		holder.cardCourse.setText(scores.getCourseName());
		// Sort mode 1 shows the round date. Every other mode, including the default 0, shows the
		// creation time.
		if (sortMode == 1) {
			holder.cardDate.setText(scores.getRoundDate());
		} else {
			holder.cardDate.setText(scores.getCreateTime());
		}
		holder.cardScore.setText(String.valueOf(scores.getGross()));
	}

	@Override
	public void updateAdapter(List<Scores> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private static class Holder extends ViewHolder {

		public TextView updown;

		public TextView cardScore, cardCourse, cardDate;
		public TextView tvImg, tvStatus;

	}

}
