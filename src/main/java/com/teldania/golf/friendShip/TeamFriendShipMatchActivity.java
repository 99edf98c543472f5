/*
 * Lists the friendship matches held by TeamFriendShipMatchController and lets the user open a
 * team, start a group chat or request a match. The controller owns the list. This activity creates
 * the controller in initData, hands it the list view and adapter in initView, and only then asks
 * for page 1 in onCreate, so that order must hold. A match request passes through a confirm dialog
 * to teamLeagueMatch. updateMatch shows a success dialog whose two buttons forward the league with
 * code 28 or 29, and updateData opens TeamIndexActivity with the bundle it is given.
 */
package com.teldania.golf.friendShip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamLeagueMatchAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.friendShip.controller.TeamFriendShipMatchController;
import com.teldania.golf.friendShip.listener.TeamFriendShipMatchListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.toActivityUtil;

public class TeamFriendShipMatchActivity extends BaseActivity implements TeamFriendShipMatchListener, UpdateDataListener<Bundle> {
	public static final String TAG = "TeamFriendShipMatchActivity";
	@InjectView(R.id.xListView)
	RefreshListView xListView;
	/**
	 * Created in initData with this activity as both its listener and its update listener; every
	 * position used in this class indexes the list it returns from getTeamLeagueLists.
	 */
	private TeamFriendShipMatchController controller;
	/**
	 * Intent action: 'invite' picks the match title, and the same value is passed on to the
	 * adapter.
	 */
	private String action;
	private TeamLeagueMatchAdapter adapter;
	private TeamLeague teamLeague;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_friend_ship_match);
		// Views must be bound before initView reads xListView. initData must run before initView,
		// because initView uses the controller.
		ButterKnife.inject(this);
		initBar();
		initData();
		initView();
		// The first load runs only after the controller already has the list view and adapter from
		// initView.
		controller.getTeamMacthLists(1, false);
	}

	private void initData() {
		action = this.getIntent().getAction();
		// Requires a 'teamLeague' extra; on an intent with no extras, getExtras() returns null and
		// this line throws.
		teamLeague = (TeamLeague) this.getIntent().getExtras().get("teamLeague");
		controller = new TeamFriendShipMatchController(this, dataManager);
		controller.setListener(this);
		controller.setUpDateListener(this);
		controller.setTeamLeagueData(teamLeague);
	}

	private void initView() {
		// Any action other than 'invite', null included, shows the select title instead.
		if (action != null && action.equals("invite")) {
			titleBar.setText(R.string.friend_ship_match_title);
		} else {
			titleBar.setText(R.string.friend_ship_select_title);
		}
		// The adapter is built on the controller's list, and later lookups here read that list
		// again through getTeamLeagueLists.
		adapter = new TeamLeagueMatchAdapter(getActivity(), controller.getTeamLeagueLists());
		adapter.setListener(this, action);
		xListView.setAdapter(adapter);
		controller.setTeamLeagueListView(xListView, adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The list view's position is one ahead of the list index, so position 1 reads item 0.
			// The participant's numeric id is sent to the controller as a string.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header takes position 0
				controller.getTeamDetail(String.valueOf(controller.getTeamLeagueLists().get(position - 1).getParticipant().getId()));
			}

		});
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
	public void clickMatch(int position) {
		// Unlike onItemClick, no header offset is subtracted here: the position is used directly
		// as the list index.
		final TeamLeague teamLeague = controller.getTeamLeagueLists().get(position);
		showMatchDialog(teamLeague, position);
	}

	/**
	 * The prompt names the participant's team. Confirming asks the controller to match the league
	 * at that same position.
	 */
	private void showMatchDialog(final TeamLeague teamLeague, final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				controller.teamLeagueMatch(position);
			};
		}, getString(R.string.is_friend_ship_match, teamLeague.getParticipant().getTeamName()));
	}

	@Override
	public void updateMatch(final TeamLeague teamLeague) {
		showSuccessDialog(teamLeague);
	}

	@Override
	public void toChat(int position) {
		// If the entry has no chat group, the tap does nothing; otherwise a group chat opens with
		// that group's id and name.
		if (controller.getTeamLeagueLists().get(position).getChatGroup() != null) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", controller.getTeamLeagueLists().get(position).getChatGroup().getHuanxinGroupId());
			intent.putExtra("groupName", controller.getTeamLeagueLists().get(position).getChatGroup().getName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Both buttons forward the same league as a 'teamLeague' parcel. Confirm uses code 28 and
	 * cancel uses code 29 with cometoActivity.
	 */
	private void showSuccessDialog(final TeamLeague teamLeague) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				Bundle bundle = new Bundle();
				bundle.putParcelable("teamLeague", teamLeague);
				cometoActivity(bundle, 28);
			};

			@Override
			public void setOnCancelAction(String name) {
				super.setOnCancelAction(name);
				Bundle bundle = new Bundle();
				bundle.putParcelable("teamLeague", teamLeague);
				cometoActivity(bundle, 29);
			}
		}, R.string.friend_ship_match_success);
	}

	@Override
	public void updateData(Bundle data) {
		// Opens TeamIndexActivity with an intent built from the given bundle and waits for a
		// result under request code 1.
		Intent intent = toActivityUtil.getIntent(getActivity(), TeamIndexActivity.class.getName(), null, data);
		startActivityForResult(intent, 1);
	}
}
