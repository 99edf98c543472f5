/*
 * Edit variant of the event form. It reuses the parent's rows and pickers but prefills them from a
 * TeamBall passed as the "near" extra. It then submits through toPage(false, ...), so the event is
 * sent with its id instead of being passed on for member selection.
 */
package com.teldania.golf.team;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.team.TeamBall;

public class TeamIndexBallEditActivity extends TeamIndexBallAddActivity
		implements Const {

	public static final String TAG = "TeamIndexBallEditActivity";

	/**
	 * This TeamBall is separate from the parent's private Near and reaches toPage as editedBall.
	 */
	private TeamBall near;

	@Override
	protected void initData() {
		super.initData();
		// The extras must exist and hold "near". Since they exist, the parent has already set
		// isTeam to true.
		near = (TeamBall) b.get("near");
		// These indexes follow the parent's row order: title, course, address, signup, start, end,
		// phone and rule.
		lists.get(0).setValue(near.getTitle());
		lists.get(1).setValue(near.getGolfCourse().getCourseName());
		lists.get(2).setValue(near.getGolfCourse().getAddress());
		lists.get(3).setValue(near.getEndSingupTime());
		lists.get(4).setValue(near.getStartTime());
		lists.get(5).setValue(near.getEndTime());
		lists.get(6).setValue(near.getContactTel());
		lists.get(7).setValue(near.getGolfPartyRule().getRuleTitle());
		rule.setTitle(near.getGolfPartyRule().getRuleTitle());
		rule.setTips(near.getGolfPartyRule().getRuleType());
		rule.setValue(near.getGolfPartyRule().getRuleDesc());
		// A custom stored rule is also made the otherRule, so the same object is passed back when
		// the rule row is opened.
		if (rule == null || rule.getTitle() == null
				|| rule.getTitle().equals("")
				|| rule.getTips().equals("OTHER")) {
			otherRule = rule;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		if (isTeam)
			titleBar.setText(R.string.team_ball_edit_title2);
		else
			titleBar.setText(R.string.team_ball_edit_title);
		// Puts the cursor after the existing description.
		editText.setText(near.getDescription());
		editText.setSelection(near.getDescription().length());
		if (near.getPictures().size() > 0)
			ImageLoader.getInstance().displayImage(
					near.getPictures().get(0).getUrl_280_280(), ballImg);
		// Replaces the add handler that super.initView bound, so the stored event goes to toPage
		// as editedBall.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(false, near);
			}
		});
	}
}
