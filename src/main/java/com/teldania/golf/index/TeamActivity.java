/*
 * Hosts the team page as three tabs (JOINED, BUILDER and INVATION) that swap a TeamFragment into
 * act_layout through the child fragment manager. loadData restyles the three tab labels, creates
 * the fragment for the chosen type on first use, records it in fragment and shows it. Broadcasts
 * reach this class through HeadFragment's refreshData, finishData and updateData hooks, which it
 * forwards to the fragment currently shown. When the isTeam flag is set, startup acknowledges the
 * team push message over the app's back service and opens the invitation tab.
 */
package com.teldania.golf.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.team.TeamInputActivity;

import java.util.HashMap;

public class TeamActivity extends HeadFragment implements Const, ReceiveListener {
	public static final String TAG = "TeamActivity";
	private View rootView;
	private TextView teamInvit;
	private TextView teamRegist;
	private TextView teamCreate;
	private ImageView addImage;

	/**
	 * Last type passed to loadData, stored even when it is null or matches no tab.
	 */
	private String type;
	private TeamFragment teamReg;
	private TeamFragment teamCre;
	private TeamFragment teamInv;
	/**
	 * The TeamFragment currently shown. The broadcast hooks forward only to this one, and it stays
	 * null until the first tab is loaded.
	 */
	private TeamFragment fragment;
	private MessageBackReciver reciver;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_team, null);
			teamInvit = (TextView) rootView.findViewById(R.id.team_invit);
			teamRegist = (TextView) rootView.findViewById(R.id.team_regist);
			teamCreate = (TextView) rootView.findViewById(R.id.team_create);
		}
		// reuse the cached view; detach it from its previous parent first
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initBar();
		initData();
		initView();
		// The isTeam flag is reset to "false" before it is handled, so the next onActivityCreated
		// opens JOINED unless the flag is set again.
		if (dataManager.readTempData("isTeam").equals("true")) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("isTeam", "false");
			dataManager.saveTempData(param);
			addImage.setVisibility(View.GONE);
			// Uses the connection and type stored with the flag to report the message as handled,
			// then shows the invitations.
			toPush( dataManager.readTempData("team_connection"),dataManager.readTempData("team_type"));
			loadData(1, "INVATION");
		} else {
			loadData(1, "JOINED");
		}
	}
	
	/**
	 * Serializes a Client with status HANDLED to JSON and sends it through the back service.
	 * Nothing is sent if app or the service is null, and a RemoteException is only printed.
	 */
	private void toPush(String connection,String serverSignal){
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if (app != null && app.getiBackService() != null) {
				app.getiBackService().sendMessage(JSON.toJSONString(web));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void initData(){
		// Registers this fragment as the listener on the receiver instance and registers the
		// receiver. onDestroyView unregisters it.
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		registGuangbo(reciver);
	}

	private void initView() {
		// The tab labels are looked up again here on the activity's view tree, replacing the
		// references taken from rootView in onCreateView.
		addImage = (ImageView) getActivity().findViewById(R.id.add_dash);
		teamInvit = (TextView) getActivity().findViewById(R.id.team_invit);
		teamRegist = (TextView) getActivity().findViewById(R.id.team_regist);
		teamCreate = (TextView) getActivity().findViewById(R.id.team_create);
		titleBar.setText(R.string.team_my);
		titleBack.setVisibility(View.GONE);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete,
				R.drawable.chuangjianqiudui);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		teamRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(1, "JOINED");
			}
		});

		teamCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(1, "BUILDER");
			}
		});

		teamInvit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(1, "INVATION");
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = dataManager.getIntent(getActivity(),
						TeamInputActivity.class.getName(), null, null);
				startActivityForResult(intent, 1);

			}
		});
	}

	/*
	 * BUILDER 我创建的 JOINED 我已加入的 INVATION 邀请
	 */
	private void loadData(int page, String ty) {
		// Each branch turns the chosen label white with its rounded background (left for JOINED,
		// center for BUILDER, right for INVATION) and resets the other two to the plain colour
		// with no background.
		type = ty;
		// A null or unrecognised type changes no label and shows no fragment.
		if (ty != null) {
			if (ty.equals("BUILDER")) {
				teamInvit.setTextColor(getResources()
						.getColor(R.color.foot_range));
				teamInvit.setBackgroundResource(0);
				teamRegist.setTextColor(getResources().getColor(
						R.color.foot_range));
				teamRegist.setBackgroundResource(0);
				teamCreate.setTextColor(getResources().getColor(R.color.white));
				teamCreate.setBackgroundResource(R.drawable.center_corners);
				// The fragment for each type is created once per view and then reused. fragment
				// follows the tab shown.
				if (teamCre == null) {
					teamCre = new TeamFragment();
				}
				fragment = teamCre;
				toTeamPage(teamCre, ty);
			} else if (ty.equals("JOINED")) {
				teamInvit.setTextColor(getResources()
						.getColor(R.color.foot_range));
				teamInvit.setBackgroundResource(0);
				teamCreate.setTextColor(getResources().getColor(
						R.color.foot_range));
				teamCreate.setBackgroundResource(0);
				teamRegist
						.setTextColor(getResources().getColor(R.color.white));
				teamRegist.setBackgroundResource(R.drawable.left_corners);
				if (teamReg == null) {
					teamReg = new TeamFragment();
				}
				fragment = teamReg;
				toTeamPage(teamReg, ty);
			} else if (ty.equals("INVATION")) {
				teamCreate.setTextColor(getResources().getColor(
						R.color.foot_range));
				teamCreate.setBackgroundResource(0);
				teamRegist.setTextColor(getResources().getColor(
						R.color.foot_range));
				teamRegist.setBackgroundResource(0);
				teamInvit.setTextColor(getResources().getColor(R.color.white));
				teamInvit.setBackgroundResource(R.drawable.right_corners);
				if (teamInv == null) {
					teamInv = new TeamFragment();
				}
				fragment = teamInv;
				toTeamPage(teamInv, ty);
			}
		}
	}

	/**
	 * The type is set on the fragment before toPage swaps it into act_layout.
	 */
	private void toTeamPage(TeamFragment teamFragment, String ty) {
		teamFragment.setType(ty);
		toPage(R.id.act_layout, teamFragment, null, getChildFragmentManager());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this result code, the BUILDER tab is selected and its list reloaded. After loadData
		// the teamCre fragment is non-null, so the reload always runs.
		if (resultCode == 27) {
			loadData(1, "BUILDER");
			if (teamCre != null) {
				teamCre.loadData(1, "BUILDER",false);
			}

		}
	}
	
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		// fragment is null until the first loadData, so broadcasts arriving before then are not
		// forwarded.
		if(fragment!=null){
			fragment.refreshData(intent);
		}
	}
	
	protected void finishData(Intent intent) {
		super.finishData(intent);
		if(fragment!=null){
			fragment.finishData(intent);
		}
	}
	
	@Override
	protected void updateData(Intent intent) {
		super.updateData(intent);
		if(fragment!=null){
			fragment.updateData(intent);
		}
	}

	public void refresh() {
	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// Dropping the cached fragments makes the next view creation build fresh ones, while
		// rootView itself is kept and reused by onCreateView.
		teamReg=null;
		teamCre=null;
		teamInv=null;
		unRegistGuangbo(reciver);
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void receive(Object data) {
	}
}
