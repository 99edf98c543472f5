/*
 * Shows a refreshable list of team league entries: a controller owns the list data and loading,
 * and this fragment turns row actions into screen launches. onCreateView inflates the layout and
 * builds the controller only once. onActivityCreated then builds the adapter over the controller's
 * list and requests page 1 only when that list is empty. apply, match, addParty and toPartyDetail
 * store the row index in selectPosition before opening their screen with that row's TeamLeague as
 * a Parcelable, so that updateTeamLeague and updateTeamLeagueLists later write back to the same
 * row. Each launch goes through the parent fragment when there is one, always with request code 1.
 */
package com.teldania.golf.index.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamFriendShipAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.friendShip.TeamFriendShipDetailActivity;
import com.teldania.golf.friendShip.TeamFriendShipEventAddActivity;
import com.teldania.golf.friendShip.TeamFriendShipMatchActivity;
import com.teldania.golf.friendShip.TeamFriendShipSelectActivity;
import com.teldania.golf.index.controller.TeamFriendShipListController;
import com.teldania.golf.index.listener.TeamFriendShipListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.util.toActivityUtil;

public class TeamFriendShipListFragment extends BaseFragment implements
		TeamFriendShipListener, UpdateDataListener<Bundle> {

	public static final String TAG = "TeamFriendShipListFragment";
	private View rootView;
	@InjectView(R.id.xListView)
	RefreshListView xListView;
	@InjectView(R.id.image)
	ImageView image;
	@InjectView(R.id.content)
	TextView content;

	private TeamFriendShipAdapter adapter;
	private TeamFriendShipListController controller;
	/**
	 * Row index used by updateTeamLeague and updateTeamLeagueLists; it stays 0 until a row action
	 * sets it, and toMore and toTeamDetail leave it unchanged.
	 */
	private int selectPosition; // 当前点击的是第几个组建

	public static final TeamFriendShipListFragment newInstance() {
		return new TeamFriendShipListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// rootView is kept across view recreation, so the layout and the controller (with its
		// loaded list) are built only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_team_ship, null);
			initData();
		}
		// A view can have only one parent, so the cached view must be detached from its old
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Injection runs on every call because onDestroyView resets the bound fields.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// initView needs both the views injected in onCreateView and the controller created by
		// initData.
		initView();
		// Skipping the fetch when the list already has rows avoids reloading when the cached view
		// and controller come back.
		if (controller.getTeamLeagueLists().size() == 0) {
			getTeamLeagueLists();
		}
	}

	private void initData() {
		controller = new TeamFriendShipListController(this, dataManager);
		controller.setUpDateListener(this);
	}

	private void initView() {
		adapter = new TeamFriendShipAdapter(getActivity(),
				controller.getTeamLeagueLists(), dataManager);
		adapter.setListener(this);
		xListView.setAdapter(adapter);
		controller.setTeamLeagueListView(xListView, image, content, adapter);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	public void getTeamLeagueLists() {
		controller.getTeamLeagueLists(1, false);
	}

	public void updateTeamLeague(Team team) {
		controller.applyTeamLeague(team, selectPosition);
	}

	/**
	 * Replaces the element at selectPosition, then hands the whole list to the adapter; if the
	 * list has since shrunk below selectPosition, set throws IndexOutOfBoundsException.
	 */
	public void updateTeamLeagueLists(TeamLeague teamLeague) {
		controller.getTeamLeagueLists().set(selectPosition, teamLeague);
		adapter.updateAdapter(controller.getTeamLeagueLists());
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
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void apply(int position) {
		selectPosition = position; // 记住当前组建的位置
		Bundle bundle = new Bundle();
		bundle.putParcelable("teamLeague", controller.getTeamLeagueLists()
				.get(position));
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamFriendShipSelectActivity.class.getName(), "apply", bundle);
		// Launching from the parent makes the result arrive in the parent fragment's
		// onActivityResult rather than this one's.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void match(int position) {
		TeamLeague teamLeague = controller.getTeamLeagueLists().get(position);
		// A league with zero records only shows an error toast, and selectPosition keeps its
		// previous value.
		if (teamLeague.getTeamLeagueRecordCount() == 0) {
			dataManager.showToast(getActivity(), null,
					R.string.friend_ship_match_error);
		} else {
			selectPosition = position; // 记住当前组建的位置
			Bundle bundle = new Bundle();
			bundle.putParcelable("teamLeague", teamLeague);
			Intent intent = toActivityUtil.getIntent(getActivity(),
					TeamFriendShipMatchActivity.class.getName(), null, bundle);
			if (getParentFragment() != null) {
				getParentFragment().startActivityForResult(intent, 1);
			} else {
				startActivityForResult(intent, 1);
			}
		}

	};

	@Override
	public void addParty(int position) {
		selectPosition = position;
		TeamLeague teamLeague = controller.getTeamLeagueLists().get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("teamLeague", teamLeague);
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamFriendShipEventAddActivity.class.getName(), null, bundle);
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void toPartyDetail(int position) {
		selectPosition = position;
		TeamLeague teamLeague = controller.getTeamLeagueLists().get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("teamLeague", teamLeague);
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamFriendShipDetailActivity.class.getName(), null, bundle);
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void toTeamDetail(int position, int index) {
		// An index of -1 selects the league's sponsor team; any other index picks the participant
		// of that entry in getTeamLeagueRecords(). For example, (2, 0) asks for the first
		// participant of row 2. The id is passed to the controller as a string.
		if (index == -1) {
			controller.getTeamDetail(String.valueOf(controller.getTeamLeagueLists().get(
					position).getSponsor().getId()));
		} else {
			controller.getTeamDetail(String.valueOf(controller.getTeamLeagueLists()
					.get(position).getTeamLeagueRecords().get(index)
					.getParticipant().getId()));
		}
	}

	/**
	 * Opens the match screen in "invite" mode without updating selectPosition, so a later
	 * write-back lands on the previously selected row.
	 */
	@Override
	public void toMore(int position) {
		TeamLeague teamLeague = controller.getTeamLeagueLists().get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("teamLeague", teamLeague);
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamFriendShipMatchActivity.class.getName(), "invite", bundle);
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void updateData(Bundle bundle) {
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamIndexActivity.class.getName(), null, bundle);
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, 1);
		} else {
			startActivityForResult(intent, 1);
		}
	};

}
