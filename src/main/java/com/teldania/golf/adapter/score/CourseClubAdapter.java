/*
 * Shows sub-club names as selectable items whose look follows each SubClub's selected and error
 * flags. setView binds the name view into a Holder, and setText fills it for each position.
 * updateAdapter keeps this class's list reference in step with the base adapter's list.
 * lastPosition is only stored here for callers and starts at -1.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.course.SubClub;

import java.util.ArrayList;
import java.util.List;

public class CourseClubAdapter extends BaseViewAdapter<SubClub> implements Const {

	public final static String TAG = "CourseClubAdapter";

	private List<SubClub> lists;
	private int footRange;
	private int lastPosition = -1;

	public CourseClubAdapter(Context context, ArrayList<SubClub> lists) {
		super(context, lists);
		this.lists = lists;
		// Resolved once, so every unselected row reuses the same text color.
		footRange = context.getResources().getColor(R.color.foot_range);
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_course_club;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.clubName = (TextView) convertView.findViewById(R.id.clubName);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			SubClub club = lists.get(position);
			holder.clubName.setText(club.getGroupTitle());
			// Selected wins over error. A selected club that also has its error flag set still
			// shows the selected background with white text.
			if (club.isSelect()) {
				holder.clubName.setBackgroundResource(R.drawable.course_club_pre);
				holder.clubName.setTextColor(Color.WHITE);
			} else {

				holder.clubName.setTextColor(footRange);
				if (club.isError()) {
					holder.clubName.setBackgroundResource(R.drawable.course_club_err);
				} else {
					holder.clubName.setBackgroundResource(R.drawable.course_club_nor);
				}
			}
		}
	}

	@Override
	public void updateAdapter(List<SubClub> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	public List<SubClub> getLists() {
		return lists;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	private static class Holder extends ViewHolder {

		public TextView clubName;

	}

}
