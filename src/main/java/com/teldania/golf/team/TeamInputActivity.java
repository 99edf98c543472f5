/*
 * Collects the details for a new team and hands them on to the member page as a populated Team. A
 * fixed four-row list holds the cover image, name, creation date and area, and a footer editor
 * holds the description. Row 0 gets its image path from refreshData after the photo chooser
 * returns. Rows 2 and 3 open date and area dialogs through execution(int, View), and the chosen
 * Area is kept in a field because the row shows only its name. The title-bar button checks name,
 * date and area in that order and forwards the Team in a bundle. uLists starts with a placeholder
 * user and is replaced or extended by the friend-picker callbacks.
 */
package com.teldania.golf.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizGridAdapter;
import com.teldania.golf.adapter.team.TeamInputAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.member.TeamMemberActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.area.Area;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TeamInputActivity extends HeadActivity implements Const, QuizAdapterListener, ExecutionListener, TeamInputListener {
	public static final String TAG = "TeamInputActivity";
	/**
	 * One Team per row, in the order set by initData; httpPost and saveData read the rows back by
	 * this position.
	 */
	private ArrayList<Team> lists;
	private TeamInputAdapter adapter;

	/**
	 * Starts with one placeholder user and is what the invitation page receives under "friends".
	 */
	private ArrayList<User> uLists;
	private NoScrollListView listView;

	private int pos;

	private EditText edit;

	private TextView person, length;
	private GridView gridView;

	private int width, widthDp;

	/**
	 * Set only by the area dialog, never by typing; httpPost refuses to continue while it is null.
	 */
	private Area area;

	
	private QuizGridAdapter contentAdapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_input);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		lists = new ArrayList<Team>();
		uLists = new ArrayList<User>();
		User user = new User();
		// The placeholder id -999 keeps the list from being empty before any friends are picked.
		user.setId(-999);
		uLists.add(user);
		// Row 0 passes 0 as its hint, so it carries only a title and later the image path.
		lists.add(addTeam(R.string.team_title_1, 0));
		lists.add(addTeam(R.string.team_index_detail_3, R.string.team_name_input));
		lists.add(addTeam(R.string.team_index_detail_4, R.string.team_date_input));
		lists.add(addTeam(R.string.team_index_detail_5, R.string.team_area_input));
	}

	private Team addTeam(int title, int content) {
		Team team = new Team();
		team.setTitle(getString(title));
		// A content id of 0 means no hint, so setTips is skipped and that row's tips are left
		// unset.
		if (content != 0) {
			team.setTips(getString(content));
		}
		return team;
	}

	private void initView() {
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		titleBar.setText(R.string.team_cre);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.nexts);
		initFootView();
		adapter = new TeamInputAdapter(getActivity(), lists, dataManager);
		adapter.setListener(TeamInputActivity.this, this);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}

		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TeamInputActivity.this.httpPost();
			}

		});
		// Hides the soft keyboard on touch-down but returns false, so the list still handles the
		// touch.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AppUtil.hideInputKeyboard(getActivity());
				}
				return false;
			}
		});

	}

	private void initFootView() {
		// Inflated without a parent; its EditText becomes the team description in httpPost.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_input, null);
		edit = (EditText) footView.findViewById(R.id.edit);
		listView.addFooterView(footView);
	}

	private void httpPost() {
		// Child views are taken to be the rows by index, which holds only while every row is a
		// child of the list.
		String teamName = ((EditText) listView.getChildAt(1).findViewById(R.id.tv_content)).getText().toString().trim();
		String createDate = ((EditText) listView.getChildAt(2).findViewById(R.id.tv_content)).getText().toString().trim();
		// Checks stop at the first failure, so an empty name is reported before an empty date or a
		// missing area.
		if (teamName.equals("")) {
			dataManager.showToast(R.string.team_name_input);
		} else if (createDate.equals("")) {
			dataManager.showToast(R.string.team_date_input);
		} else if (area == null) {
			dataManager.showToast(R.string.team_area_input);
		} else {
			Bundle bundle = new Bundle();
			Team team = new Team();
			team.setTeamName(teamName);
			// The description is not trimmed and may be empty.
			team.setTeamDesc(edit.getText().toString());
			team.setCreateDate(createDate);
			team.setTeamArea(area);
			// Uses whatever path refreshData stored in row 0, if any.
			team.setImageUrl(lists.get(0).getImageUrl());
			bundle.putSerializable("team", team);
			dataManager.toPageActivityResult(getActivity(), TeamMemberActivity.class.getName(), null, bundle);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// The picked image's path arrives as the Intent action, and row 0 changes only if that
			// file exists.
			File file = new File(data.getAction());
			if (file.exists()) {
				lists.get(0).setImageUrl(file.getAbsolutePath());
				adapter.updateAdapter(lists);
			}
		}
	}

	@Override
	public void execution(View view, int position) {
		pos = position;
		Bundle bundle = new Bundle();
		// The current uLists goes to the invitation page, with "quiz" as the tag.
		bundle.putSerializable("friends", uLists);
		dataManager.toPageActivityResult(getActivity(), InvitationGroupActivity.class.getName(), "quiz", bundle);
	}

	@Override
	public void toPhoto(int position) {
		// Copies the typed row values into their Team objects before leaving, so the adapter can
		// show them again afterwards.
		saveData();
		ShowDialog.createSettingDialog(getActivity(), R.string.select_photo, R.string.camera_photo, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String result) {
				super.setPositiveAction(result);
				// Both choices launch for a result with request code 1 and the argument "6".
				Intent intent = dataManager.getIntent(getActivity(), SelectSignleImageActivity.class.getName(), "6", null);
				startActivityForResult(intent, 1);
			}

			@Override
			public void setOtherAction(String result) {
				super.setOtherAction(result);
				Intent intent = dataManager.getIntent(getActivity(), LoadActivity.class.getName(), "6", null);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void saveData() {
		for(int i=0;i<lists.size();i++){
			// Reads each row's tv_content through its child view, which needs every row to have
			// that field.
			String tvContent = ((EditText) listView.getChildAt(i).findViewById(R.id.tv_content)).getText().toString();
			lists.get(i).setValue(tvContent);
			adapter.updateAdapter(lists);
		}
	}

	@Override
	protected void setData(Intent data) {
		super.setData(data);
		// Replaces the whole list with the returned friends, dropping the placeholder unless it is
		// returned too.
		uLists = (ArrayList<User>) data.getExtras().get("friends");
		Collections.sort(uLists, new Comparator<User>() { // 按 id 降序
			public int compare(User arg0, User arg1) {
				// Comparing arg1 to arg0 reverses the order, so ids 5, -999 and 12 become 12, 5,
				// -999.
				return Integer.valueOf(arg1.getId()).compareTo(Integer.valueOf(arg0.getId()));
			}
		});
		updateAdapter();
	}

	@Override
	protected void refreshFriendData(Intent data) {
		super.refreshFriendData(data);
		User user = (User) data.getExtras().get("user");
		// Appends the returned user without checking whether it is already in the list, then sorts
		// again.
		uLists.add(user);
		Collections.sort(uLists, new Comparator<User>() { // 按 id 降序
			public int compare(User arg0, User arg1) {
				return Integer.valueOf(arg1.getId()).compareTo(Integer.valueOf(arg0.getId()));
			}
		});
		updateAdapter();
	}

	private void updateAdapter() {
		// With three users the label reads "3 " followed by the R.string.ren text.
		person.setText(new StringBuilder(String.valueOf(uLists.size())).append(" ").append(getString(R.string.ren)).toString());
		int dWidth = width * uLists.size();
		// The strip width is half of widthDp plus one width per user; for example width 60,
		// widthDp 100 and 3 users give 50 + 180 = 230.
		ImageUtil.resetViewSize(length, widthDp / 2 + dWidth, 0);
		// One grid column per user, so all users sit in a single row.
		gridView.setNumColumns(uLists.size());
		contentAdapter.updateAdapter(uLists);
	}

	@Override
	public void execution(String flag) {
		// Any flag opens the photo chooser, and the row index is always 0.
		toPhoto(0);
	}

	@Override
	public void execution(int position, final View view) {
		// The date dialog writes straight into the row's EditText.
		if (position == 2) {//日期
			ShowDialog.createDateDialog(getActivity(), (EditText) view, false);
		} else if (position == 3) {//地区
			ShowDialog.createAreaListDialog(getActivity(), new ShowDialogListener() {
				@Override
				public void setObjectAction(Object obj, Dialog dialog) {
					super.setObjectAction(obj, dialog);
					dialog.dismiss();
					EditText textView = (EditText) view;
					// The area is stored so httpPost can check it, and the cursor is moved to the
					// end of the shown name.
					area = (Area) obj;
					textView.setText(area.getName());
					textView.setSelection(area.getName().length());
				}
			}, getString(R.string.team_area_input), dataManager, volly);
		}
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// When the member page returns, this page closes too and passes 27 back to its caller.
		dataManager.toFinishActivityResult(getActivity(), 27);
	}
}
