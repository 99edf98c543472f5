/*
 * Shows the details of one team ball event handed in by the caller and routes to related screens.
 * initData reads the TeamBall under "near" from the intent extras and fills the image and text
 * fields. The click handlers all read that same near object to open the course, group, score entry
 * and sign-up screens. The title bar's right button opens a two-option dialog to edit or share the
 * event. onCreate binds the views before initData and initEvent use them.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.SocialSharedManager;
import com.cybenia.teldania.common.activity.CourseDetailActivity;
import com.cybenia.teldania.util.DateUtil;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.group.TeamGroupDetailActivity;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.util.ImageUrl;

import org.apache.commons.lang3.StringUtils;

public class TeamBallPayFeeDetailActivity extends BaseActivity implements Const {

	/**
	 * Set only in initData; every handler reads it from there.
	 */
	private TeamBall near;

	private SimpleDraweeView ivImage;

	private TextView tvTounamentName;
	private TextView tvStartTime;
	private TextView tvCourseName;
	private TextView tvCourseDetail;
	private TextView tvActDetail;
	private TextView tvSponsor;
	private TextView tvFeeDetail;
	private TextView tvContact;
	private TextView tvActFlow;
	private TextView tvRule;
	private TextView tvRuleDetail;

	private Button btnInvite;
	private Button btnApply;
	private Button btnScore;

	private TextView tvActShare;
	private TextView tvActScore;
	private TextView tvActChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_ball_pay_fee_detail);
		initBar();
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initBar() {
		titleIcon = (TextView)this.findViewById(R.id.title_icon);
		titleBar = (TextView)this.findViewById(R.id.title_bar);
		titleComplete = (TextView)this.findViewById(R.id.title_complete);
		titleBack = (TextView)this.findViewById(R.id.title_back);
		barDash = (TextView)this.findViewById(R.id.bar_dash);
	}

	private void initView() {
		ivImage = (SimpleDraweeView) this.findViewById(R.id.iv_image);
		tvTounamentName = (TextView) this.findViewById(R.id.tv_title);
		tvStartTime = (TextView) this.findViewById(R.id.tv_start_time);
		tvCourseName = (TextView) this.findViewById(R.id.tv_course_name);
		tvCourseDetail = (TextView) this.findViewById(R.id.tv_course_detail);
		tvActShare = (TextView) this.findViewById(R.id.act_share);
		tvActScore = (TextView) this.findViewById(R.id.act_score);
		tvActChat = (TextView) this.findViewById(R.id.act_chat);
		tvActDetail = (TextView) this.findViewById(R.id.tv_activity_detail);
		tvSponsor = (TextView) this.findViewById(R.id.tv_sponsor);
		tvFeeDetail = (TextView) this.findViewById(R.id.tv_fee_detail);
		tvContact = (TextView) this.findViewById(R.id.tv_contact_detail);
		tvActFlow = (TextView) this.findViewById(R.id.tv_activity_flow);
		tvRule = (TextView) this.findViewById(R.id.tv_rule);
		tvRuleDetail = (TextView) this.findViewById(R.id.tv_rule_detail);

		btnInvite = (Button) this.findViewById(R.id.bt_invite);
		btnApply = (Button) this.findViewById(R.id.bt_apply);
		btnScore = (Button) this.findViewById(R.id.bt_score);

		// 标题头的改动
		titleBar.setText("赛事详情");
		// titleComplete is shown with a dot-menu icon, and initEvent wires it to showDialog.
		titleComplete.setVisibility(View.VISIBLE);
		titleBar.setFocusable(true);
		titleBar.setFocusableInTouchMode(true);
		dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
		dataManager.setViewTopIcon(tvActShare, R.drawable.team_group_detail);
		dataManager.setViewTopIcon(tvActChat, R.drawable.team_album);
		// The share slot is relabeled as the group entry and the chat slot as the album; each gets
		// the top icon set just above.
		tvActShare.setText(R.string.team_ball_group);
		tvActChat.setText("相册");
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras, near stays null and every field keeps its layout value.
		if(null != bundle)
		{
			near = (TeamBall) bundle.get("near");
			String url = null;
			// Only the first picture is used, at its 280x280 URL. When there are no pictures, url
			// stays null and only the empty_1 drawable is passed for display.
			if(null != near.getPictures() && near.getPictures().size() > 0) {
				url = near.getPictures().get(0).getUrl_280_280();
			}
			ImageUrl.displayImage(url,
					ivImage, R.drawable.empty_1);
			tvTounamentName.setText(near.getTitle());
			tvCourseName.setText("球场名称："+(near.getGolfCourse() == null ? "" : near.getGolfCourse().getCourseName()));
			// startTime is a string of seconds; it is parsed and multiplied by 1000 to get
			// milliseconds before DateUtil formats it. For example, "1000" becomes 1000000.
			tvStartTime.setText("开球时间："+DateUtil.getDateStr(Long.parseLong(near.getStartTime()) * 1000));
			tvActDetail.setText(near.getDescription());
			// The sponsor line shows the event user's username, or nothing when the event has no
			// user.
			tvSponsor.setText(near.getUser() == null ? null : near.getUser().getUsername());
			// Fee and schedule details are stored as HTML and rendered with Html.fromHtml, so the
			// markup shows as styled text.
			tvFeeDetail.setText(Html.fromHtml(near.getFeeDetail()));
			tvContact.setText(near.getContactTel());
			tvActFlow.setText(Html.fromHtml(near.getTimeDetail()));
			// The rule title and description are each guarded against a null rule type.
			tvRule.setText(near.getRuleType() == null ? null : near.getRuleType().getRuleTitle());
			tvRuleDetail.setText(near.getRuleType() == null ? null : near.getRuleType().getRuleDesc());
		}
	}

	private void initEvent() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		tvCourseDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Course detail opens only when a course with an id exists.
				if(near.getGolfCourse()!=null && near.getGolfCourse().getId() > 0){
					Intent intent = new Intent(TeamBallPayFeeDetailActivity.this, CourseDetailActivity.class);
					intent.putExtra("id", near.getGolfCourse().getId());
					startActivity(intent);
				}
			}
		});

		tvActShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Opens the group detail screen with the event passed as the Parcelable "act".
				bundle.putParcelable("act", near);
				gotoActivity(TeamGroupDetailActivity.class, bundle, false);
			}
		});

		tvActScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Score entry is refused while the status is SIGNUPING or ENDSIGUP. Otherwise it
				// also requires manageable to be the string "true".
				if (near.getEventStatus().equals("SIGNUPING") || near.getEventStatus().equals("ENDSIGUP")) {
					dataManager.showToast(R.string.team_index_add_manager_date);
				} else {
					if(null != near.getManageable() && near.getManageable().equals("true")) {
						// AddScoreActivity receives action "0" plus the course, the score type
						// "ball", the event, and FROZEN_COURSE set to true.
						String action = "0"; // 添加
						Bundle bundle = new Bundle();
						bundle.putSerializable("course", near.getGolfCourse());
						bundle.putString("scoreType", "ball");
						bundle.putParcelable("teamBall", near);
						bundle.putBoolean("FROZEN_COURSE", true);
						gotoActivity(AddScoreActivity.class, action, bundle, false);
					} else {
						dataManager.showToast(R.string.team_index_add_manager_auth);
					}
				}
			}
		});
		tvActChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot labeled as the album opens the sign-up screen, TeamBallJoinActivity,
				// with no extras.
				Intent intent = new Intent(getActivity(), TeamBallJoinActivity.class);
				startActivity(intent);
			}
		});
		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void showDialog() {
		// A missing sponsor only shows a toast; the dialog opens only when a sponsor is set.
		if(near.getSponsor() == null ) {
			dataManager.showToast("数据加载有误");
		} else {
			int msg = R.string.team_ball_edit;
			int msg1 = R.string.team_ball_share;
			ShowDialog.createMoreDialog(getActivity(), msg, msg1, new ShowDialogListener() {
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					Bundle bundle = new Bundle();
					bundle.putParcelable("near", near);
					// The team is read from this activity's own intent extras under "team" and
					// passed to the edit screen together with the event.
					bundle.putParcelable("team", (Team) getIntent().getExtras().get("team"));
					gotoActivity(TeamIndexBallEditActivity.class, bundle, true);
				}
				@Override
				public void setOtherAction(String name) {
					super.setOtherAction(name);
					// The second dialog option shares the event through shareLink.
					shareLink();
				}
			});
		}
	}


	/**
	 * Shares text shaped like "name:title course:courseName", using the first picture or the
	 * empty_1 resource URI as the image. Like the display code, this tolerates a null
	 * getGolfCourse.
	 */
	private void shareLink() {
		String link = near.getShareLink();

		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.act_name)).append(":").append(near.getTitle()).append(" ");
		sb.append(getString(R.string.course_name)).append(":").append(near.getGolfCourse() == null ? "" : near.getGolfCourse().getCourseName());
		String content = sb.toString();

		String url;
		if(near.getPictures() != null && near.getPictures().size() > 0) {
			url = near.getPictures().get(0).getUrl_280_280();
		} else {
			url = Quicker.getUriByResource(R.drawable.empty_1).toString();
		}

		// Passes the image URL, the built text and the event's share link to SocialSharedManager.
		SocialSharedManager.open(getActivity(), url, content, link);
	}

}
