/*
 * Lets the user pick one team from a refreshable list and then either pass it on or sponsor a
 * team-league match with it. onCreate reads the intent action and the optional teamLeague extra,
 * builds a TeamFriendShipSponsorController, gives it the list views and adapter, and registers the
 * activity as its listener. With action "apply" the list comes from getTeamLeagueLists and the
 * chosen team is passed to cometoActivity with 26. Otherwise getTeamLists fills the list and a
 * confirm dialog calls teamLeagueSponsor, whose success comes back through updateData.
 */
package com.teldania.golf.friendShip;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipSelectAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.friendShip.controller.TeamFriendShipSponsorController;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.AppUtil;

public class TeamFriendShipSelectActivity extends BaseActivity implements
		UpdateDataListener<String> {
	
	public static final String TAG = "TeamFriendShipSelectActivity";
	
	@InjectView(R.id.xListView)
	RefreshListView xListView;
	private TeamFriendShipSelectAdapter adapter;
	private TeamFriendShipSponsorController controller;
	@InjectView(R.id.complete)
	Button complete;
	
	@InjectView(R.id.content)
	TextView content;
	
	@InjectView(R.id.image)
	ImageView image;
	
	private String action;
	// 队友约战
	private TeamLeague teamLeague;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_friend_ship_select);
		ButterKnife.inject(this);

		initBar(); 
		initData(); 
		initView();
		
		// A null action, as when the intent sets none, takes the else branch.
		if (action != null && action.equals("apply")) {
			
			// Relies on initData having run; teamLeague stays null when the intent had no extras.
			controller.setTeamLeague(teamLeague);
			controller.getTeamLeagueLists(1, false);
			
		} else {
			
			// { 获取组织	
			controller.getTeamLists(1, false);
		}
	}
	
	/**
	 * Must run before initView, because initView hands views to the controller created here.
	 */
	private void initData() {
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamLeague = (TeamLeague) bundle.get("teamLeague");
		}
		
		// The action is read from the intent itself, not its extras, and decides the branches in
		// both onCreate and showCreateDialog.
		action = getIntent().getAction();
		
		controller = new TeamFriendShipSponsorController(this, dataManager);
		controller.setAction(action);
		controller.setListener(this);
	}
	
	private void initView() { 
		
		// { 标题	
		titleBar.setText(R.string.friend_ship_select_title);
		
		// The adapter starts with null data; the list view, empty-state image and text, and this
		// adapter all go to the controller on the next lines.
		adapter = new TeamFriendShipSelectAdapter(getActivity(), null, dataManager);
		xListView.setAdapter(adapter);
		controller.setTeamListView(xListView, image, content, adapter);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 赞助
				if (adapter.getTeam().getId() == 0) {
					// A selected team id of 0 counts as no choice, so a toast is shown and no
					// dialog opens.
					dataManager.showToast(R.string.friend_ship_select_team_error);
				} else {
					showCreateDialog();
				}
			}
		});
	}
	
	private void showCreateDialog() {
		
		// Uses the same "apply" test as onCreate to choose between forwarding the team and
		// sponsoring with it.
		if (action != null && action.equals("apply")) {
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("team", adapter.getTeam());
			cometoActivity(bundle, 26);
			
		} else {
			ShowDialog.createQuitDialog(getActivity(),
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String action) {
							super.setPositiveAction(action);
							// The id is sent as text, for example 42 becomes "42".
							controller.teamLeagueSponsor(String.valueOf(adapter.getTeam().getId()));
						}
					}, R.string.friend_ship_is_create);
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

	/**
	 * Called through the listener set in initData. The string argument is not used, and confirming
	 * the success dialog calls cometoActivity with 25.
	 */
	@Override
	public void updateData(String object) {
		// 赞助成功
		ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String action) {
				super.setPositiveAction(action);
				
				cometoActivity(25);
			}
			
		}, R.string.golf_success);
	}

}
