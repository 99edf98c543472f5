/*
 * Builds the form for creating a league friendship event: a fixed list of twelve FriendShip rows,
 * shown in a non-scrolling list with a photo header and a description footer. Tapping a row calls
 * switchTab, which opens a picker screen, a time dialog or the course list. Results come back
 * through getData, onActivityResult or updateResultData, and each is written into its row by a
 * fixed index. The complete button asks for confirmation. addTeamLeagueParty then checks the
 * required rows in order and posts the form, plus an optional picture, as multipart data. On
 * success it returns the parsed league to the previous screen.
 */
package com.teldania.golf.friendShip;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.qualalix.library.widget.TimePickerDialog;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipAddAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.friendShip.listener.TeamFriendShipAddListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.teamLeague.FriendShip;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.team.TeamCheckActivity;
import com.teldania.golf.thread.HttpMultiFile;
import com.teldania.golf.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the adapter's TeamFriendShipAddListener, so taps on list rows arrive here as switchTab
 * calls.
 */
public class TeamFriendShipEventAddActivity extends BaseActivity implements
		TeamFriendShipAddListener {

	@InjectView(R.id.xListView)
	NoScrollListView xListView;

	@InjectView(R.id.complete)
	Button complete;

	/**
	 * Header photo view; onActivityResult shows the taken or picked photo here.
	 */
	private ImageView image;
	private TextView tvAddress;
	/**
	 * Row text view from the last switchTab call; getData writes the returned value into it, so a
	 * result is only handled after a tap has set this.
	 */
	private TextView tv;
	private EditText edit;

	private TeamFriendShipAddAdapter adapter;
	/**
	 * Form rows, each with a fixed meaning by index: 0 title, 1 signup end time, 2 start time, 3
	 * end time, 4 course name, 5 course address, 6 contact phone, 7 to 10 prize counts, 11 net
	 * score rule. The whole class reads and writes rows by these indices, so reordering initData
	 * changes what is submitted.
	 */
	private ArrayList<FriendShip> lists;
	protected final int REQUESTCODE_PHOTOAGENCYACTIVITY = 100;
	protected final int REQUESTCODE_COURSELISTACTIVITY = 101;
	private Course course;
	private TeamLeague teamLeague;
	/**
	 * String ids of the two net score rule choices offered for row 11; on submit, the chosen text
	 * is compared against the first one.
	 */
	private int[] array = { R.string.friend_ship_add_netbar_1,
			R.string.friend_ship_add_netbar_2 };
	/**
	 * Row index of the last switchTab call; getData uses it to store a returned prize count in the
	 * row that asked for it.
	 */
	private int selectPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ship_add);
		// Injection has to happen before initView, which uses xListView and complete.
		ButterKnife.inject(this);
		initBar();
		// initData must run before initView because the adapter is built from lists.
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY) {
				// Shows the returned photo URI in the header image.
				Uri uri = data.getParcelableExtra("data");
				ImageLoader.getInstance().displayImage(uri.toString(), image);
			}
			if (requestCode == REQUESTCODE_COURSELISTACTIVITY) {
				com.cybenia.teldania.common.model.Course c = (com.cybenia.teldania.common.model.Course) data
						.getSerializableExtra("data");
				// Only the course id is kept here; name and address go straight into rows 4 and 5.
				// A non-null course is what later passes the course check on submit.
				course = new Course();
				course.setId(String.valueOf(c.getId()));
				lists.get(4).setContent(c.getCourseName());
				lists.get(5).setContent(c.getAddress());
				adapter.updateAdapter(lists);
			}
		}
	}

	private void initData() {
		// Requires a teamLeague extra; its id is sent as leagueId on submit.
		teamLeague = (TeamLeague) getIntent().getExtras().get("teamLeague");
		lists = new ArrayList<FriendShip>();
		lists.add(getFriendShip(R.string.friend_ship_title_1, 0, true,
				R.string.friend_ship_hint_1, null));
		lists.add(getFriendShip(R.string.friend_ship_title_2, 0, false,
				R.string.friend_ship_hint_2, null));
		lists.add(getFriendShip(R.string.friend_ship_title_3, 0, false,
				R.string.friend_ship_hint_3, null));
		lists.add(getFriendShip(R.string.friend_ship_title_13, 0, false,
				R.string.friend_ship_hint_8, null));
		lists.add(getFriendShip(R.string.friend_ship_title_4, 0, false,
				R.string.friend_ship_hint_4, null));
		lists.add(getFriendShip(R.string.friend_ship_title_5, 0, false,
				R.string.friend_ship_hint_5, null));
		lists.add(getFriendShip(R.string.friend_ship_title_12, 0, true,
				R.string.friend_ship_hint_6, null));
		// Prize rows start with content "1", so they pass without editing. The other rows get no
		// content here and stay empty until the user fills them.
		lists.add(getFriendShip(R.string.friend_ship_title_6, 1, false, 0, "1"));
		lists.add(getFriendShip(R.string.friend_ship_title_7, 1, false, 0, "1"));
		lists.add(getFriendShip(R.string.friend_ship_title_8, 1, false, 0, "1"));
		lists.add(getFriendShip(R.string.friend_ship_title_9, 1, true, 0, "1"));
		// The rule row starts with no content, so a rule must be chosen before submitting.
		lists.add(getFriendShip(R.string.friend_ship_title_11, 0, true, 0, null));
	}

	/**
	 * Content is set only when one is given, so rows built with null keep whatever a new
	 * FriendShip starts with.
	 */
	private FriendShip getFriendShip(int titleId, int type, boolean isHeight,
			int hint, String content) {
		FriendShip friendShip = new FriendShip();
		friendShip.setTitle(getString(titleId));
		friendShip.setType(type);
		friendShip.setIsHeight(isHeight);

		friendShip.setHint(hint);
		if (content != null) {
			friendShip.setContent(content);
		}
		return friendShip;
	}

	private void initView() {
		titleBar.setText(R.string.friend_ship_add_title);
		initHeadView();
		initFootView();
		adapter = new TeamFriendShipAddAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this);
		xListView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns to the previous screen with the same extras this screen was opened
				// with.
				cometoActivity(getIntent().getExtras(), 29);
			}
		});
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list; returning false lets the list and
				// its rows still handle the touch.
				AppUtil.hideInputKeyboard(getActivity());
				return false;
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddPartyDialog();
			}
		});
	}

	/**
	 * The header and footer are both added before initView sets the adapter.
	 */
	private void initHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_friend_ship_add_head, null);
		image = (ImageView) headView.findViewById(R.id.image);
		xListView.addHeaderView(headView);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureDialog();
			}
		});
	}

	private void initFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_friend_ship_add_foot, null);
		edit = (EditText) footView.findViewById(R.id.edit);
		xListView.addFooterView(footView);
	}

	/**
	 * The chosen Date is kept in the view's tag, so reopening the dialog starts from it; with no
	 * tag it starts at the current time. The formatted string is what the row stores and what is
	 * sent on submit.
	 */
	private void showTimeDialog(final TextView tvDate, final int position) {
		Date timeValue = (Date) tvDate.getTag();
		Date current = new Date();
		if (timeValue == null) {
			timeValue = current;
		}

		new TimePickerDialog(getActivity(), timeValue,
				new TimePickerDialog.OnSelectListener() {
					@Override
					public void onSelect(Date date, String dateStr) {
						tvDate.setText(dateStr);
						tvDate.setTag(date);
						lists.get(position).setContent(dateStr);
					}
				}).show();

	}

	/**
	 * Item 0 takes a new photo and item 1 picks an existing one; both return through
	 * onActivityResult with the same request code.
	 */
	protected void showPictureDialog() {
		ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
		builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
			@Override
			public void onItemClick(int which, DialogInterface dialog) {
				dialog.dismiss();
				switch (which) {
				case 0:
					Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
					intent.setAction("ACTION_PHOTOTAKING");
					startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
					break;
				case 1:
					intent = new Intent(getActivity(), PhotoAgencyActivity.class);
					intent.setAction("ACTION_PHOTOPICKING");
					startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
					break;
				}
			}
		});
		builder.setTitle(getString(R.string.edit_head));
		builder.setItems(new String[] {
				getString(R.string.camera_photo),
				getStrings(R.string.select_photo) });
		builder.create().show();
	}

	@Override
	protected void updateResultData(Intent resultData) {
		super.updateResultData(resultData);
		if (resultData != null) {
			Bundle bundle = resultData.getExtras();
			if (bundle != null) {
				course = (Course) bundle.get("course");
				lists.get(4).setContent(course.getCourseName());
				lists.get(5).setContent(course.getAddress());
				adapter.updateAdapter(lists);
			}
		}
	}

	/**
	 * Submission starts only after the user confirms this dialog.
	 */
	private void showAddPartyDialog() {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String action) {
				super.setPositiveAction(action);
				addTeamLeagueParty();
			}
		}, R.string.is_create_league_party);
	}

	/**
	 * The checks run in this order and stop at the first gap, showing that field's hint. For
	 * example, with a title but no signup end time, only the signup hint appears and nothing is
	 * sent. The footer description is not required.
	 */
	private void addTeamLeagueParty() {
		String title = lists.get(0).getContent();
		String endSingupTime = lists.get(1).getContent();
		String startTime = lists.get(2).getContent();
		String endTime = lists.get(3).getContent();
		String mobile = lists.get(6).getContent();
		String ruleType = lists.get(11).getContent();
		if (TextUtils.isEmpty(title)) {
			showDialogToast(R.string.friend_ship_hint_1, null);
			return;
		}
		if (TextUtils.isEmpty(endSingupTime)) {
			showDialogToast(R.string.friend_ship_hint_2, null);
			return;
		}
		if (TextUtils.isEmpty(startTime)) {
			showDialogToast(R.string.friend_ship_hint_3, null);
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			showDialogToast(R.string.friend_ship_hint_8, null);
			return;
		}
		if (course == null) {
			showDialogToast(R.string.friend_ship_hint_4, null);
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			showDialogToast(R.string.friend_ship_hint_6, null);
			return;
		}
		if (TextUtils.isEmpty(ruleType)) {
			showDialogToast(R.string.friend_ship_hint_7, null);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("leagueId", teamLeague.getId());
		params.put("title", title);
		params.put("endSingupTime", endSingupTime);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("description", edit.getText().toString());
		params.put("contactTel", mobile);
		params.put("golfCourse.id", course.getId());
		params.put("isShared", false);
		// Any rule text other than the first choice maps to the second rule type.
		if (ruleType.equals(getString(R.string.friend_ship_add_netbar_1))) {
			params.put("netScoreRule.type", "H36");
		} else {
			params.put("netScoreRule.type", "NEWNEWPEORIA");
		}
		String[] type = { "TEAM_TOTAL", "TEAM_NETSCORE", "MEMBER_TOTAL",
				"MEMBER_NETSCORE" };
		ArrayList<FriendShip> prizeLists = (ArrayList<FriendShip>) adapter
				.getLists();
		// Rows 7 to 10 map to prize configs 0 to 3. Row 7 becomes prizeConfigs[0] with type
		// TEAM_TOTAL, and row 10 becomes prizeConfigs[3] with MEMBER_NETSCORE. The counts are read
		// from the adapter's list.
		for (int i = 7, z = 0; i < 11; i++, z++) {
			params.put("prizeConfigs[" + z + "].type", type[z]);
			params.put("prizeConfigs[" + z + "].number",
					prizeLists.get(i).getContent());
		}
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// Only the first image path held by dataManager is uploaded, and only if that file exists;
		// otherwise the event is sent without a picture.
		if (dataManager.getLinkedLists().size() > 0) {
			File file = new File(dataManager.getLinkedLists().get(0).imagePath);
			if (file.exists()) {
				fileParams.put("pictures[0].file", file);
			}
		}
		HttpMultiFile httpMultiFile = new HttpMultiFile(getActivity(), dataManager);
		httpMultiFile.setProgress(true);
		httpMultiFile.httpMulti(params, fileParams, "team/teamLeague/addTeamLeagueParty",
				new DefaultListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						// The response replaces teamLeague, so the success dialog passes back the
						// league the server returned.
						teamLeague = JSON.parseObject(response, TeamLeague.class);
						showSuccessDialog();
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
					}
				});
	}

	private void showSuccessDialog() {
		// The screen is left only when the user accepts the success dialog.
		showDialogToast(R.string.golf_success, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String action) {
				super.setPositiveAction(action);
				Bundle bundle = new Bundle();
				bundle.putParcelable("teamLeague", teamLeague);
				cometoActivity(bundle, 29);
			}
		});
	}

	private void showDialogToast(int msg, final ShowDialogListener listener) {
		dataManager.showToast(getActivity(), listener, msg);
	}

	/**
	 * 根据position去跳转页面
	 * 
	 * @param position
	 */
	@Override
	public void switchTab(int position, TextView tv) {
		// The view and position are kept for getData, which writes the returned value back into
		// this same view and row.
		this.tv = tv;
		selectPosition = position;
		Bundle bundle = new Bundle();
		// With a null view, the bundle carries no current value and no title.
		if (tv != null) {
			bundle.putString("value", tv.getText().toString());
			bundle.putString("title", lists.get(position).getTitle());
		}

		switch (position) {
		case 0:
			gotoActivity(TeamCheckActivity.class, "action", bundle, true);
			break;
		case 1:
			showTimeDialog(tv, position);
			break;
		case 2:
			showTimeDialog(tv, position);
			break;
		case 3:
			showTimeDialog(tv, position);
			break;
		// Either course row opens the course list; the result fills both rows in onActivityResult.
		case 4:
		case 5:
			Intent intent = new Intent(getActivity(), CourseListActivity.class);
			intent.setAction("ACTION_SELECTION");
			startActivityForResult(intent, REQUESTCODE_COURSELISTACTIVITY);
			break;
		case 6:
			gotoActivity(TeamCheckActivity.class, "mobile", bundle, true);
			break;
		case 7:
			bundle.putString("hint", getString(R.string.friend_ship_hint_9));
			gotoActivity(TeamCheckActivity.class, "num", bundle, true);
			break;
		case 8:
			bundle.putString("hint", getString(R.string.friend_ship_hint_10));
			gotoActivity(TeamCheckActivity.class, "num", bundle, true);
			break;
		case 9:
			bundle.putString("hint", getString(R.string.friend_ship_hint_11));
			gotoActivity(TeamCheckActivity.class, "num", bundle, true);
			break;
		case 10:
			bundle.putString("hint", getString(R.string.friend_ship_hint_12));
			gotoActivity(TeamCheckActivity.class, "num", bundle, true);
			break;
		case 11:
			// Row 11 sends the two rule choices and a fixed picker title in place of the row
			// title.
			bundle.putIntArray("array", array);
			bundle.putString("title", getString(R.string.friend_ship_netbar_title));
			gotoActivity(TeamCheckActivity.class, "array", bundle, true);
			break;
		}
	}

	@Override
	protected void getData(Intent backData) {
		super.getData(backData);
		// Each action name matches the one switchTab passed to gotoActivity. Each branch writes
		// the returned "title" extra into the view and the row. "num" uses selectPosition because
		// it serves four rows. Any other action changes nothing.
		String action = backData.getAction();
		Bundle bundle = backData.getExtras();
		if (action.equals("action")) {
			tv.setText(bundle.getString("title"));
			lists.get(0).setContent(bundle.getString("title"));
		} else if (action.equals("mobile")) {
			tv.setText(bundle.getString("title"));
			lists.get(6).setContent(bundle.getString("title"));
		} else if (action.equals("array")) {
			tv.setText(bundle.getString("title"));
			lists.get(11).setContent(bundle.getString("title"));
		} else if (action.equals("num")) {
			tv.setText(bundle.getString("title"));
			lists.get(selectPosition).setContent(bundle.getString("title"));
		}
	}
}
