/*
 * Binds each card to course, date and score text, choosing how to read them by the item's runtime
 * type. setText takes the Scores branch when the item is a Scores and otherwise casts it to Near,
 * so T must be one of these two types or binding throws ClassCastException. setListener must be
 * called before updown is tapped, since onClick calls the listener without a null check.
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
import com.teldania.golf.model.Near;
import com.teldania.golf.model.score.Scores;

import java.util.List;

/**
 * Lists score cards for upload: course name, open date and the first golfer's total score. Tapping
 * updown reports the row index. The rows are Near cards (UploadCardActivity) or Scores cards
 * (UploadCardFragment), whose course holds the name and the round date.
 */
public class UploadCardAdapter<T> extends BaseViewAdapter<T> implements Const {

	public static final String TAG = UploadCardAdapter.class.getSimpleName();

	/**
	 * Same list as passed to the base adapter; updateAdapter replaces both.
	 */
	private List<T> lists;
	private ExecutionListener listener;
	@SuppressWarnings("unused")
	private DataManager dataManager;

	public UploadCardAdapter(Context context, List<T> lists,
			DataManager dataManager) {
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
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardScore = (TextView) v.findViewById(R.id.cardScore);
		viewHolder.cardCourse = (TextView) v.findViewById(R.id.cardCourse);
		viewHolder.cardDate = (TextView) v.findViewById(R.id.cardDate);
		viewHolder.updown = (TextView) v.findViewById(R.id.updown);
		return viewHolder;
	}

	@Override
	public void setText(View v, final int position, ViewHolder viewHolder) {
		// An empty list returns before lists.get(position) is reached.
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		// The Scores course supplies name and date, and the score comes from the first entry in
		// its achievement golfer list, which must not be empty.
		if (lists.get(position) instanceof Scores) {
			Scores scores = (Scores) lists.get(position);
			holder.cardCourse.setText(scores.getCourse().getCourseName());
			holder.cardDate.setText(scores.getCourse().getOpenDate());
			holder.cardScore.setText(scores.getAchievementGolfPlayers().get(0).getTotalScores()+"");
		} else {
			Near near = (Near) lists.get(position);
			holder.cardCourse.setText(near.getCourseName());
			holder.cardDate.setText(near.getOpenDate());
			// Each Near must hold at least one golfer. A total of
			// 85 shows as "85".
			holder.cardScore.setText(near.getGolfers().get(0).getTotalScores()+"");
		}

		// position is final so the click handler can capture it; tapping the third row reports
		// "2".
		holder.updown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.execution(position + "");
			}
		});
	}

	@Override
	public void updateAdapter(List<T> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView cardScore;
		public TextView cardCourse;
		public TextView cardDate;
		public TextView updown;
	}

}
