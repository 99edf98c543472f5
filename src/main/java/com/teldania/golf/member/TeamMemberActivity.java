/*
 * Shows the team's golfer list and submits the chosen people to the server, either to build a new
 * team or to add members to an existing one. initData reads the intent action and Team, and
 * initView and overLoadData use them to decide whether the adapter and the add bar are shown. The
 * confirm button takes one of two paths: "invited" posts to /team/addUser2Team through volly, and
 * any other action sends the full team form through BuildTeamThread, which reports back through
 * execution. Both paths flatten the list into teamMembers[j] fields, and the activity finishes
 * with result code 22 or 24.
 */
package com.teldania.golf.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexMemberAdapter;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.BuildTeamThread;
import com.teldania.golf.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TeamMemberActivity extends TeamIndexMemberActivity implements Const,ShareListener,ObjectListener{
	public static final String TAG = "TeamMemberActivity";
    private Team team ;
	
	@Override
	protected void initData(){
         action = getIntent().getAction();
         // Needs intent extras that hold a Team under "team", or the cast or the extras lookup
         // fails.
         team = (Team)getIntent().getExtras().get("team");
         // Keeps a list that is already set, so people added earlier are not lost.
         if(uLists == null){
        	 uLists = new ArrayList<User>();
         }
	}
	
	@Override
	protected void initView(){
		mListView = (ListView)findViewById(R.id.xListView);
		initHeadView();
		initFootView();
		titleBar.setText(R.string.team_member_golfer);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add);
		adapter = new TeamIndexMemberAdapter(getActivity(), uLists,dataManager);
		// In "invited" mode only a BUILDER or ADMIN duty turns on setIsShow; other duties keep the
		// adapter's default. Any other action always turns it on.
		if(action != null && action.equals("invited")){
			if(team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN"))
				 adapter.setIsShow(true);
		}else{
			adapter.setIsShow(true);
		}
		mListView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		// The right title icon becomes an add button that opens manual entry of a contact for a
		// result.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(getActivity(),ManualAddActivity.class.getName());
			}
		});
		// The action chosen in initData selects the request: "invited" adds people to an existing
		// team, and anything else creates the team.
		confirmApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(action != null && action.equals("invited")){
					invitationTeam();
				}else{
					httpPost();
				}
			}
		});
	}
	
	@Override
	protected void initHeadView(){
		super.initHeadView();
		if(action != null && action.equals("invited")){
			// Only in invited mode, opens group invitation with the team, its current members as
			// "friend" and this screen's list as "friends".
			teamMember.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("team",team);
					bundle.putSerializable("friend", team.getTeamMembers());
					bundle.putSerializable("friends", uLists);
					dataManager.toPageActivityResult(getActivity(),InvitationGroupActivity.class.getName(),"team", bundle);
				}
			});
		}
	}
	
	/**
	 * Builds the team-creation form from the Team fields and adds the logo file only when imageUrl
	 * is non-empty. Each member row is encoded below.
	 */
	private void httpPost(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamName", team.getTeamName());
		params.put("teamDesc", team.getTeamDesc());
		params.put("createDate", team.getCreateDate());
		params.put("teamArea.id", team.getTeamArea().getId());
		HashMap<String, File> fileParams = new HashMap<String, File>();
		String url = team.getImageUrl();
		if(url != null && !url.equals("")){
			fileParams.put("teamLogo.file", new File(url));
		}
		// j counts only the rows that are sent, so indices stay contiguous. Example: ids [5
		// selected, -1, 0] give teamMembers[0].member.id=5 and teamMembers[1].player.* for the id
		// 0 row.
		int j=0;
		for(int i = 0 ; i <uLists.size(); i++){
			User user = uLists.get(i);
			int id = user.getId(); //好友ID
			// Rows with id -1, and positive ids not selected, are never sent. Every other row is
			// sent as a player with nickname, phone and SMS flag.
			if(id > 0 && uLists.get(i).isSelect()){
				params.put("teamMembers["+j+"].member.id", id+"");
				if(uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")){
					params.put("teamMembers["+j+"].joinType", uLists.get(i).getJoinType() +"");
				}
				j++;
			}else if(id <= 0 && id != -1) {
			  params.put("teamMembers["+j+"].player.nickName",uLists.get(i).getRemarkName());
			  params.put("teamMembers["+j+"].player.phoneNumber", uLists.get(i).getMobile());
			  params.put("teamMembers["+j+"].player.smsInvite", uLists.get(i).isNotif() +"");
			  if(uLists.get(i).getPhoneCode() != null)
				  params.put("teamMembers["+j+"].player.phoneCode", uLists.get(i).getPhoneCode() +"");
			  if(uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")){
				  params.put("teamMembers["+j+"].joinType", uLists.get(i).getJoinType() +"");
			  }
			  j++;
		}
	  }
	  // This activity is the thread's ObjectListener, so execution runs when the build result
	  // arrives.
	  BuildTeamThread thread = new BuildTeamThread(getActivity(), dataManager);
	  thread.setParam(params, fileParams);
	  thread.setListener(this);
	  thread.threadStart();
	}
	
	/**
	 * Reads the Team from the intent again and sends its id with the same member encoding as
	 * httpPost, but with String values. On success, the dialog's positive button finishes with
	 * code 22.
	 */
	private void invitationTeam(){
		Team act = (Team) getIntent().getExtras().get("team");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", act.getId()+"");
		int j=0;
	  for(int i = 0 ; i <uLists.size(); i++){
			User user = uLists.get(i);
			int id = user.getId(); //好友ID
			if(id > 0 && uLists.get(i).isSelect()){
				params.put("teamMembers["+j+"].member.id", id+"");
				if(uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")){
					params.put("teamMembers["+j+"].joinType", uLists.get(i).getJoinType() +"");
				}
				j++;
			}else if(id <= 0 && id != -1) {
			  params.put("teamMembers["+j+"].player.nickName",uLists.get(i).getRemarkName());
			  params.put("teamMembers["+j+"].player.phoneNumber", uLists.get(i).getMobile());
			  params.put("teamMembers["+j+"].player.smsInvite", uLists.get(i).isNotif() +"");
			  if(uLists.get(i).getPhoneCode() != null)
				  params.put("teamMembers["+j+"].player.phoneCode", uLists.get(i).getPhoneCode() +"");
			  if(uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")){
				  params.put("teamMembers["+j+"].joinType", uLists.get(i).getJoinType() +"");
			  }
			  j++;
		}
	  }
	  volly.setProgress(true);
	  volly.httpPost("/team/addUser2Team", params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						dataManager.toFinishActivityResult(getActivity(), 22);
					}
				},R.string.invit_member_success);
			}
	   });
	}
	
	/**
	 * A non-empty list shows teamAdd (in invited mode only for BUILDER or ADMIN, otherwise left as
	 * it is). An empty list always hides it.
	 */
	@Override
	protected void overLoadData(){
		if(teamAdd != null){
		  if(uLists.size() > 0) 
			if(action != null && action.equals("invited")){
			    if(team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN"))
					teamAdd.setVisibility(View.VISIBLE);
			}else{
			  teamAdd.setVisibility(View.VISIBLE);
			}
		   else
		      teamAdd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The lifecycle overrides only log the state change after calling super.
	 */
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
	}
	
	/**
	 * After the superclass handles a returned result, this screen closes with code 24.
	 */
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

	/**
	 * Called after the team build completes, it shows a success dialog whose confirm closes the
	 * screen with code 24.
	 */
	@Override
	public void execution(Object object) {
		 dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						dataManager.toFinishActivityResult(getActivity(),24);
					}
				},R.string.golf_success);
	}

}
