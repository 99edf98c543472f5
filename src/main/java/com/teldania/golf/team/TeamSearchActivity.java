/*
 * Searches teams by keyword, lists them, and lets the user open a team or apply to join it. The
 * keyboard's search action hands the text to TeamHallController and loads page 1. The controller
 * then fills the list, the adapter and the empty-state views given to it in initView. Tapping a
 * row asks the controller for that team's detail, which comes back through updateData as a Bundle
 * and opens TeamIndexActivity. A join tap in the adapter reaches execution with the row index,
 * which shows a confirm dialog and then calls controller.applyJoin.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamHallAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.controller.TeamHallController;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.toActivityUtil;

public class TeamSearchActivity extends BaseActivity implements Const,
		ObjectListener, UpdateDataListener<Bundle> {

	public static final String TAG = "TeamSearchActivity";

	@InjectView(R.id.filter_edit)
	EditText filterEdit;
	@InjectView(R.id.xListView)
	RefreshListView xListView;
	@InjectView(R.id.course_image)
	ImageView image;
	@InjectView(R.id.course_content)
	TextView content;

	private TeamHallController controller;
	private TeamHallAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_course_near_search);
		// Views are injected before initView, so the listeners and adapter are attached to real
		// widgets and not to null fields.
		ButterKnife.inject(this);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		// initData must run before initView, because initView hands views to this controller and
		// the controller reports back through this activity's updateData.
		controller = new TeamHallController(this, dataManager);
		controller.setUpDateListener(this);
	}

	private void initView() {
		titleBar.setText(getString(R.string.team_search));
		// The adapter starts with no data; rows appear only once the controller loads a search.
		adapter = new TeamHallAdapter(getActivity(), null);
		adapter.setListener(this);
		xListView.setAdapter(adapter);
		controller.setTeamHallView(xListView, image, content, adapter);
		xListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// List position 0 is treated as a non-data row, so a tap at position 3
						// reads team index 2 from the controller's list.
						controller.getTeamDetail(String.valueOf(controller.getTeamLists()
								.get(position - 1).getId()));
					}
				});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the controller reports a change, the back button takes the cometoActivity
				// path instead of just finishing.
				if (controller.isRefresh()) {
					cometoActivity(31);
				} else {
					AppUtil.toFinish(getActivity());
				}
			}
		});

		filterEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action starts a search; returning false for
						// other actions leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							getSearchLists();
							return true;
						}
						return false;
					}
				});
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtil.hideInputKeyboard(getActivity());
				// Returning false lets the list still scroll and take taps after the keyboard is
				// hidden.
				return false;
			}
		});
	}

	// 搜索
	private void getSearchLists() {
		AppUtil.hideInputKeyboard(getActivity());
		controller.setKeywords(filterEdit.getText().toString());
		controller.getMyTeamList(1, false);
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

	public void showJoinDialog(final int position) {

		// Here position indexes the team list directly, with no offset, unlike the row click in
		// initView.
		final Team team = controller.getTeamLists().get(position);
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String content) {
				super.setPositiveAction(content);
				// The join request is sent only after the user confirms the dialog.
				controller.applyJoin(position);
			}
		}, "\u662f\u5426\u52a0\u5165 " + team.getTeamName());
	}

	@Override
	public void execution(Object object) {
		// The adapter passes the row index boxed as an Integer; any other object type fails this
		// cast.
		int position = (Integer) object;
		showJoinDialog(position);
	}

	@Override
	public void updateData(Bundle team) {
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamIndexActivity.class.getName(), null, team);
		// The team page is started with request code 1.
		startActivityForResult(intent, 1);
	}
}
