/*
 * Form screen for creating a golf meetup event, optionally tied to a team passed in the extras.
 * initData builds eight label/value rows. initView shows them in a list under an image header and
 * above a description footer, and switchTab sends each row tap to a picker screen or a date
 * dialog. Picker results come back through getData, updateResultData and refreshData, which write
 * into the row TextViews, and toPage reads those TextViews back to build a TeamBall. List child
 * indexes are used as header at 0 and rows from 1, so the row order in initData must match the
 * getChildAt indexes.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexBallAddAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.member.TeamIndexMemberActivity;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.team.RuleType;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.CompareTM;

import java.util.ArrayList;

public class TeamIndexBallAddActivity extends HeadActivity implements Const,
		ShareListener {

	public static final String TAG = "TeamIndexBallAddActivity";

	/**
	 * Row models. lists index i is shown as list child i + 1, because the header takes child 0.
	 */
	protected ArrayList<Team> lists;
	private TeamIndexBallAddAdapter adapter;
	private NoScrollListView mListView;

	protected Bundle b;
	protected boolean isTeam;
	/**
	 * Course picked in NearGolfActivity, set in updateResultData. In add mode toPage sends it as
	 * the event's course.
	 */
	private Near near;
	protected ImageView ballImg;
	protected EditText editText;

	protected Team team;
	/**
	 * Rule chosen on the rule row. Its title, tips and value become the event's RuleType in
	 * toPage. getData replaces it on each rule result.
	 */
	protected Team rule;
	/**
	 * Last custom rule (untitled, or tips "OTHER"). It is handed back to the rule picker when the
	 * rule row is reopened.
	 */
	protected Team otherRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_index_ball_add);
		initBar();
		initData();
		initView();
	}

	protected void initData() {
		// Any extras at all set isTeam, even without a "team" entry. In that case team stays null
		// and toPage sends the DEFAULT relation.
		b = getIntent().getExtras();
		isTeam = false;
		if (b != null) {
			team = (Team) b.get("team");
			isTeam = true;
		}
		lists = new ArrayList<Team>();
		rule = new Team();
		otherRule = new Team();
		lists.add(addLists(R.string.team_index_ball_add_1, ""));
		lists.add(addLists(R.string.team_index_ball_add_2, ""));
		lists.add(addLists(R.string.team_index_ball_add_7, ""));
		lists.add(addLists(R.string.team_index_ball_add_3, ""));
		lists.add(addLists(R.string.team_index_ball_add_4, ""));
		lists.add(addLists(R.string.team_index_ball_add_9, ""));
		lists.add(addLists(R.string.team_index_ball_add_8, ""));
		// Only the rule row starts with a value, taken from CompareTM for "NOTOUCH".
		lists.add(addLists(
				R.string.team_index_ball_add_5,
				CompareTM.getForEventGuize(getActivity(), "NOTOUCH")));
	}

	/**
	 * Each row is a Team used only as a title/value holder.
	 */
	protected Team addLists(int title, String value) {
		Team base = new Team();
		base.setTitle(getString(title));
		base.setValue(value);
		return base;
	}

	protected void initView() {
		mListView = (NoScrollListView) findViewById(R.id.xListView);
		// Header and footer are added before setAdapter. The header becomes list position 0, which
		// shifts every row down by one.
		initHeadView();
		initFootView();
		if (isTeam)
			titleBar.setText(R.string.team_ball_add_title2);
		else
			titleBar.setText(R.string.team_ball_add_title);
		titleComplete.setVisibility(View.VISIBLE);
		adapter = new TeamIndexBallAddAdapter(getActivity(), lists, dataManager);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switchTab(position);
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		// Returning false lets the tap still reach the item click listener. The touch only hides
		// the keyboard that the footer EditText may have opened.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});

		// Add mode always submits with isSnap true and no edited event. The edit subclass rebinds
		// this button.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage(true, null);
			}
		});
	}

	/**
	 * Position 0 is the header image, and 1 to 8 map to lists[0..7]. The tapped row's current text
	 * is passed as "value" so the picker can show it.
	 */
	protected void switchTab(int position) {
		TextView tv = (TextView) mListView.getChildAt(position).findViewById(
				R.id.ballContent);
		Bundle b = new Bundle();
		if (tv != null)
			b.putString("value", tv.getText().toString());
		StringBuffer sb = new StringBuffer();
		long system = 0;
		switch (position) {
		case 0:
			showPictureDialog();
			break;
		case 1:
			dataManager.toPageActivityResult(getActivity(),
					TeamCheckActivity.class.getName(), "action", b);
			break;
		case 2:
			dataManager.toPageActivityResult(getActivity(),
					NearGolfActivity.class.getName(), "team");
			break;
		case 3:
			dataManager.toPageActivityResult(getActivity(),
					NearGolfActivity.class.getName(), "team");
			break;
		case 4:
			// The end-signup picker defaults to now plus 1800000 ms, which is 30 minutes ahead.
			system = System.currentTimeMillis() + 1800000;
			sb.append(dataManager.getFormatDate(sdfFormatTime,
					system + ""));
			ShowDialog.createQuizDateDialog(getActivity(), sb.toString(), tv,
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String positive) {
							super.setPositiveAction(positive);
							// A new end-signup time clears start and end time, so those are picked
							// again after it.
							TextView startTime = (TextView) mListView
									.getChildAt(5).findViewById(R.id.ballContent);
							TextView endTime = (TextView) mListView.getChildAt(
									6).findViewById(R.id.ballContent);
							startTime.setText("");
							endTime.setText("");
						}
					}, true);
			break;
		case 5:
			TextView startTime = (TextView) mListView.getChildAt(4)
					.findViewById(R.id.ballContent);
			// Start time defaults to 30 minutes after the end-signup time when one is set.
			// getDateTime's string is parsed as milliseconds, so a signup time of 10:00 yields a
			// default of 10:30.
			if (!startTime.getText().toString().equals(""))
				system = Long.parseLong(dataManager.getDateTime(
						sdfFormatTime,
						startTime.getText().toString()))
						+ 1800000;
			else
				system = System.currentTimeMillis() + 1800000;
			sb.append(dataManager.getFormatDate(sdfFormatTime,
					system + ""));
			ShowDialog.createQuizDateDialog(getActivity(), sb.toString(), tv,
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String positive) {
							super.setPositiveAction(positive);
							// A new start time clears the end time.
							TextView endTime = (TextView) mListView.getChildAt(
									6).findViewById(R.id.ballContent);
							endTime.setText("");
						}
					}, true);
			break;
		case 6:
			TextView endTime = (TextView) mListView.getChildAt(5).findViewById(
					R.id.ballContent);
			// This reads child 5, the start time, so the end time defaults to start plus 30
			// minutes.
			if (!endTime.getText().toString().equals(""))
				system = Long.parseLong(dataManager.getDateTime(
						sdfFormatTime,
						endTime.getText().toString()))
						+ 1800000;
			else
				system = System.currentTimeMillis() + 1800000;
			sb.append(dataManager.getFormatDate(sdfFormatTime,
					system + ""));
			ShowDialog.createQuizDateDialog(getActivity(), sb.toString(), tv,
					new ShowDialogListener(), true);
			break;
		case 7:
			dataManager.toPageActivityResult(getActivity(),
					TeamCheckActivity.class.getName(), "mobile", b);
			break;
		case 8:
			// The picker gets the remembered custom rule. If the current rule is custom, the shown
			// text sent as "value" is replaced by the generic "other" label.
			b.putSerializable("rule", otherRule);
			if (rule.getTips() != null
					&& rule.getTips().equals("OTHER"))
				b.putString("value", getString(R.string.team_index_ball_guize_other));
			dataManager.toPageActivityResult(getActivity(),
					TeamCheckActivity.class.getName(), "guize", b);
			break;
		case 9:
			dataManager.toPageActivityResult(getActivity(),
					TeamCheckActivity.class.getName(), "auth", b);
			break;
		}
	}

	/**
	 * isSnap true (add) passes the built event on to TeamIndexMemberActivity. isSnap false (edit)
	 * sends it at once with editedBall's id, so editedBall must be non-null then. Only title, course name,
	 * address and start time are required, checked in that order. The first empty one shows a
	 * toast and stops.
	 */
	protected void toPage(boolean isSnap, TeamBall editedBall) {
		String title = ((TextView) mListView.getChildAt(1).findViewById(
				R.id.ballContent)).getText().toString();
		String address_name = ((TextView) mListView.getChildAt(2).findViewById(
				R.id.ballContent)).getText().toString();
		String address = ((TextView) mListView.getChildAt(3).findViewById(
				R.id.ballContent)).getText().toString();
		String endSingupTime = ((TextView) mListView.getChildAt(4).findViewById(
				R.id.ballContent)).getText().toString();
		String startTime = ((TextView) mListView.getChildAt(5).findViewById(
				R.id.ballContent)).getText().toString();
		String endTime = ((TextView) mListView.getChildAt(6).findViewById(
				R.id.ballContent)).getText().toString();
		String contactTel = ((TextView) mListView.getChildAt(7).findViewById(
				R.id.ballContent)).getText().toString();
		((TextView) mListView.getChildAt(8).findViewById(
				R.id.ballContent)).getText().toString();
		if (title.equals("")) {
			showMessage(R.string.team_index_ball_action_hint);
		} else if (address_name.equals("")) {
			showMessage(R.string.team_index_ball_action_coursename);
		} else if (address.equals("")) {
			showMessage(R.string.team_index_ball_action_address);
		} else if (startTime.equals("")) {
			showMessage(R.string.team_index_ball_action_end);
		} else {
			TeamBall act = new TeamBall();
			act.setTitle(title);
			// In add mode the course is the last NearGolfActivity result. In edit mode it is
			// always editedBall's stored course.
			if (editedBall == null)
				act.setGolfCourse(near);
			else
				act.setGolfCourse(editedBall.getGolfCourse());
			act.setEndSingupTime(endSingupTime);
			act.setStartTime(startTime);
			act.setEndTime(endTime);
			act.setContactTel(contactTel);
			// Team-bound events carry the team id and relation YUEQIU. Without a team the relation
			// is DEFAULT.
			if (team != null) {
				act.setTeamId(team.getId() + "");
				act.setTeamEventRelation("YUEQIU");
			} else
				act.setTeamEventRelation("DEFAULT");
			RuleType ruleType = new RuleType();
			// A rule with a title always wins. Without one, add mode sends an all-empty RuleType
			// and edit mode keeps the stored golfPartyRule unchanged.
			if (this.rule.getTitle() != null) {
				ruleType.setRuleTitle(this.rule.getTitle());
				ruleType.setRuleType(this.rule.getTips());
				ruleType.setRuleDesc(this.rule.getValue());
				act.setRuleType(ruleType);
			} else if (editedBall == null) {
				ruleType.setRuleTitle("");
				ruleType.setRuleType("");
				ruleType.setRuleDesc("");
				act.setRuleType(ruleType);
			} else
				act.setRuleType(editedBall.getGolfPartyRule());
			act.setEventType("YUEQIU");
			act.setDescription(editText.getText().toString());
			// Only the first cached image is used. With none, imageUrl stays unset.
			if (dataManager.getLinkedLists().size() > 0)
				act.setImageUrl(dataManager.getLinkedLists().get(0).imagePath);
			// Edit submits at once, with this activity as the ShareListener for the reply. Add
			// hands the unsent event to TeamIndexMemberActivity under "act".
			if (!isSnap) {
				act.setId(editedBall.getId());
				HttpRequest.addBall(getActivity(), dataManager, act, volly,
						this, act.getImageUrl(), isSnap);
			} else {
				Bundle b = new Bundle();
				b.putSerializable("act", act);
				dataManager.toPageActivityResult(getActivity(),
						TeamIndexMemberActivity.class.getName(), null, b);
			}
		}
	}

	protected void showMessage(int id) {
		dataManager.showToast(getActivity(), null, id);
	}

	/**
	 * The positive choice opens SelectSignleImageActivity with request code 1, and the other
	 * choice opens LoadActivity. Both send action "3" with pos 0.
	 */
	protected void showPictureDialog() {
		ShowDialog.createSettingDialog(getActivity(),
				R.string.select_photo, R.string.camera_photo, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String positive) {
						super.setPositiveAction(positive);
						Bundle b = new Bundle();
						b.putInt("pos", 0);
						Intent intent = dataManager.getIntent(getActivity(),
								SelectSignleImageActivity.class.getName(),
								"3", b);
						startActivityForResult(intent, 1);
					}

					@Override
					public void setOtherAction(String others) {
						super.setOtherAction(others);
						Bundle b = new Bundle();
						b.putInt("pos", 0);
						dataManager.toPageActivityResult(getActivity(),
								LoadActivity.class.getName(), "3", b);
					}
				});

	}

	protected void initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_team_ball_add_head, null);
		ballImg = (ImageView) view.findViewById(R.id.ballImg);
		mListView.addHeaderView(view);
	}

	protected void initFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_team_ball_add_foot, null);
		editText = (EditText) footView.findViewById(R.id.edit);
		mListView.addFooterView(footView);
	}

	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		// Shows the bitmap of the first entry cached in dataManager's linked list in the header
		// image.
		if (dataManager.getLinkedLists().size() > 0)
			ballImg.setImageBitmap(dataManager.getLinkedLists().get(0).bitmap);
	}

	@Override
	protected void updateResultData(Intent intent) {
		super.updateResultData(intent);
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Any non-empty result extras are treated as a Near course result. They fill the
				// course name and address rows and keep near for toPage.
				near = (Near) b.get("near");
				TextView golfName = (TextView) mListView.getChildAt(2)
						.findViewById(R.id.ballContent);
				TextView address = (TextView) mListView.getChildAt(3)
						.findViewById(R.id.ballContent);
				golfName.setText(near.getCourseName());
				address.setText(near.getAddress());
			}
		}
	}

	@Override
	protected void getData(Intent intent) {
		super.getData(intent);
		String sign = intent.getAction();
		Bundle b = intent.getExtras();
		// The intent action names which picker answered, and its value comes back under "title".
		if (sign.equals("action")) {
			TextView title = (TextView) mListView.getChildAt(1).findViewById(
					R.id.ballContent);
			title.setText(b.getString("title"));
		} else if (sign.equals("auth")) {
			TextView auth = (TextView) mListView.getChildAt(9).findViewById(
					R.id.ballContent);
			auth.setText(b.getString("title"));
		} else if (sign.equals("mobile")) {
			TextView tel = (TextView) mListView.getChildAt(7).findViewById(
					R.id.ballContent);
			tel.setText(b.getString("title"));
		} else {
			// Any other action is taken as the rule picker's result. A missing rule becomes an
			// empty Team, so the later getTitle checks run on a non-null object.
			TextView rule = (TextView) mListView.getChildAt(8).findViewById(
					R.id.ballContent);
			this.rule = (Team) b.get("rule");
			if (this.rule == null)
				this.rule = new Team();
			// Untitled or "OTHER" rules are custom. They are remembered in otherRule and labelled
			// with the generic "other" text when untitled, otherwise by their title.
			if (this.rule == null
					|| this.rule.getTitle() == null
					|| this.rule.getTitle().equals("")
					|| this.rule.getTips().equals("OTHER")) {
				otherRule = this.rule;
				if (this.rule == null || this.rule.getTitle() == null
						|| this.rule.getTitle().equals(""))
					rule.setText(R.string.team_index_ball_guize_other);
				else
					rule.setText(this.rule.getTitle());
			} else
				rule.setText(this.rule.getTitle());
		}
	}

	@Override
	protected void finishData(Intent intent) {
		super.finishData(intent);
		String sign = intent.getAction();
		// A "share" result forwards its extras to the caller. Any other action finishes with no
		// data.
		if (sign != null && sign.equals("share")) {
			dataManager.toFinishActivityResult(getActivity(),
					intent.getExtras());
		} else
			dataManager.toFinishActivityResult(getActivity());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Drops the cached picked images when the form closes.
		clearCache(dataManager.getLinkedLists());
	}

	@Override
	public void cancel() {

	}

	@Override
	public void shareUrl(String shareLink, String content, String imageUrl) {
		Bundle b = new Bundle();
		b.putString("shareLink", shareLink);
		b.putString("content", content);
		b.putString("imageUrl", imageUrl);
		dataManager.toFinishActivityResult(getActivity(), b);
	}

}
