/*
 * Shows a swipeable list of teams whose data and loading live in a controller, while this fragment
 * handles the lifecycle, row taps and a confirmation dialog. The root view and the controller are
 * created once, and page 1 is requested only when the controller's list is empty. A front-view tap
 * asks the controller for that team's detail, and the controller's updateData callback opens
 * TeamIndexActivity through the parent fragment. A refreshData result reloads page 1, and
 * finishData closes the host activity.
 */
package com.teldania.golf.index.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.BaseSwipeListViewListener;
import com.cybenia.teldania.widget.xlistview.XListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.controller.TeamListController;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamListListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.toActivityUtil;

public class TeamListFragment extends BaseFragment implements Const,
		TeamListListener, UpdateDataListener<Bundle> {

	public static final String TAG = "TeamListFragment";
	private View rootView;
	@InjectView(R.id.xListView)
	XListView mXListView;

	@InjectView(R.id.image)
	ImageView image;
	@InjectView(R.id.content)
	TextView content;

	private TeamAdapter teamAdapter;

	private TeamListController controller;

	public static final TeamListFragment newInstance() {
		return new TeamListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_team, null);
			initData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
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
		initView();
		// A non-empty list means the controller survived from an earlier view, so no request is
		// sent.
		if (controller.getTeamLists().size() == 0) {
			// 第一次加进来，请求数据
			getTeamListData();
		}
	}

	public void getTeamListData() {
		// The controller exists only after the first onCreateView, so an earlier call from outside
		// does nothing.
		if (controller != null) {
			controller.getTeamLists(1, false, false); // 申请数据
		}
	}

	private void initData() {
		controller = new TeamListController(this, dataManager);
		controller.setListener(this);
		controller.setUpDateListener(this);
	}

	private void initView() {
		teamAdapter = new TeamAdapter(getActivity(),
				controller.getTeamLists(), dataManager);
		teamAdapter.setType(this);
		mXListView.setAdapter(teamAdapter);
		controller.setTeamListView(mXListView, image, content, teamAdapter);
		// Row taps come through this swipe listener, not through an item click listener.
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}

	@Override
	public void updateData(Bundle bundle) {
		Intent intent = toActivityUtil.getIntent(getActivity(),
				TeamIndexActivity.class.getName(), null, bundle);
		// Unlike the result hooks, this assumes the fragment is nested in a parent fragment, which
		// receives the result for request code 1.
		getParentFragment().startActivityForResult(intent, 1);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Uses the same arguments as the first load, so the list restarts from page 1.
		controller.getTeamLists(1, false, false); // 申请数据
	};

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Closes the host activity rather than just this fragment.
		AppUtil.toFinish(getActivity());
	};

	@Override
	protected void updateData(Intent data) {
		super.updateData(data);
	};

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

	// 列表项点击：打开球队详情（位置减去列表头）
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// 点击组建
			controller.getTeamDetail(String.valueOf(controller.getTeamLists().get(position - 1)
					.getId()));
		};
	}

	@Override
	public void markAsMasterOrDefault(final int position,final String teamType) {
		String msg;
		// Collapses any swiped-open row before the dialog appears.
		mXListView.closeOpenedItems();
		// "DEFAULT" selects the default-team message and any other value selects the home-team
		// message; a null teamType throws NullPointerException here.
		if(teamType.equals("DEFAULT")){
			msg = getString(R.string.set_default_team_s, controller.getTeamLists().get(position).getTeamName());
		}else{
			msg = getString(R.string.set_home_team_s, controller.getTeamLists().get(position).getTeamName());
		}
		ShowDialog.createQuitDialog(getActivity(),
				new ShowDialogListener() {
					@Override
					public void setPositiveAction(String str) {
						super.setPositiveAction(str);
						// The change is sent to the controller only when the positive button is
						// pressed.
						controller.markAsMasterOrDefault(position,teamType);
					}
				}, msg);

	}

	/**
	 * Returns null until onCreateView has run for the first time.
	 */
	public TeamListController getController() {
		return controller;
	}


	@Override
	public void toRefresh() {
		// Both flags are true here, whereas the first load and refreshData pass false for both.
		controller.getTeamLists(1, true, true); // 申请数据
	}

}
