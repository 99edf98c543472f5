/*
 * Shows a team's member list, lets the user promote one member to admin or remove an admin entry,
 * and reloads the members on pull-to-refresh. The team and the first users list arrive as intent
 * extras, and the adapter shows the rows from that list. Tapping a row asks for confirmation,
 * posts an ADD request to /team/editAdmin, and then finishes while returning the updated user; the
 * adapter's execution callback posts a REMOVE request and drops the row locally. A refresh fetches
 * all members, filters them on a worker thread, and hands the result back through mHandler to
 * updateData.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamListsActivity extends HeadActivity implements Const,
		QuizAdapterListener ,
		RefreshListView.IXListViewListener{
	public static final String TAG = "TeamListsActivity";
	private RefreshListView mRefreshListView;
	private TeamListAdapter adapter;
	/**
	 * Rows shown by the adapter; add and delete index into it directly, and updateData replaces it
	 * with the reloaded list.
	 */
	private ArrayList<User> lists;
	/**
	 * Set once a reload has replaced the list, so the back button finishes with a result instead
	 * of a plain finish.
	 */
	private boolean isRefresh;
	private Team team;
	private int pos;
	private boolean refresh;
	/**
	 * Page asked for by the latest loadData call; the response callback reads it to decide whether
	 * to clear the rows first.
	 */
	private int pagePosition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_list);
		initBar();
		initData();
		initView();
	}
	private void initData(){
		// Expects extras holding "team" and "users"; team is dereferenced by every request built
		// later.
		Bundle bundle=getIntent().getExtras();
		team=(Team)bundle.get("team");
		lists=(ArrayList<User>)bundle.get("users");
	}
	private void initView() {
		mRefreshListView=(RefreshListView)getActivity().findViewById(R.id.listview);
		// Only pull-to-refresh is offered; the member endpoint is requested without any page
		// number.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter=new TeamListAdapter(getActivity(),lists,dataManager);
		mRefreshListView.setAdapter(adapter);
		titleBar.setText(R.string.team_set);
		titleComplete.setVisibility(View.GONE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRefresh){
					dataManager.toFinishActivityResult(getActivity());
				}else{
					getActivity().finish();
				}
			}
		});
		
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// list positions are offset by the refresh header
						add(position-1);
					}
				}, R.string.is_team_add);
			}
		});
	}
	/**
	 * Promotes the user at a list index (already shifted past the header) to admin. On success the
	 * local copy is marked ADMIN and returned as the "user" extra while the activity finishes;
	 * only onResponse is overridden, so nothing changes locally when the request fails.
	 */
	private void add(final int position){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("teamId", team.getId()+"");
		params.put("userId", lists.get(position).getId()+"");
		params.put("type", "ADD");
		params.put("TeamMember.teamDuty", "ADMIN");
		// The progress flag is on for admin edits and off for member reloads in loadData.
		volly.setProgress(true);
		volly.httpPost("/team/editAdmin", params, new DefaultListener() {
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				Bundle bundle=new Bundle();
				lists.get(position).setTeamDuty("ADMIN");
				bundle.putSerializable("user", lists.get(position));
				dataManager.toFinishActivityResult(getActivity(),bundle);
			}
		});
	}
	/**
	 * Reloads team members, and page 1 clears the current rows before parsing. Each outcome
	 * (success, parse error, ErrorCode or Volley error) ends in onLoad, so the refresh header
	 * always stops.
	 */
	private void loadData(int page){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("teamId", team.getId());
		pagePosition=page;
		volly.setProgress(false);
		volly.httpGet("/team/getTeamMembers",false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(pagePosition==1){
					lists.clear();
					adapter.updateAdapter(lists);
				}
				try {
					// "result" holds a JSON array of team members; if it is missing, the
					// JSONException is printed and the already cleared list stays empty.
					String result=response.getString("result");
					ArrayList<TeamMembers> list=(ArrayList<TeamMembers>)JSON.parseArray(result,TeamMembers.class);
					compareData(list);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					onLoad();
				}
			}
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
			}
		});
	}
	private void compareData(final ArrayList<TeamMembers> list){
		// Filtering runs on an ExecutionThread, and the users are posted to mHandler with code 1;
		// updateData takes them from the message object.
		ExecutionThread thread=new ExecutionThread(getActivity(),dataManager,mHandler);
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String value) {
				ArrayList<User> users=new ArrayList<User>();
				for(int i=0;i<list.size();i++){
					TeamMembers teams=list.get(i);
					// Keeps only entries whose duty is MEMBER, so those already ADMIN drop out;
					// for example, duties ADMIN, MEMBER, MEMBER yield two users.
					if(teams.getTeamDuty().equals("MEMBER")){
						users.add(teams.getMember());
					}
				}
				dataManager.sendMesage(mHandler, 1, users);
				
			}
		});
		thread.start();
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		lists=(ArrayList<User>)msg.obj;
		adapter.updateAdapter(lists);
		isRefresh=true;
	}
	private void onLoad() {
		if(mRefreshListView!=null){
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			// Stamps the last refresh time as hours and minutes, for example 14:05.
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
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
	public void execution(View view, int position) {
		delete(position);
	}
	@Override
	public void toPhoto(int position) {
		
	}
	/**
	 * Removes admin duty from the user at an adapter index; the row is dropped locally only after
	 * the server responds, so the indices stay aligned with the list until then.
	 */
	private void delete(final int position){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("teamId", team.getId()+"");
		params.put("userId", lists.get(position).getId()+"");
		params.put("type", "REMOVE");
		params.put("TeamMember.teamDuty", "ADMIN");
		volly.setProgress(true);
		volly.httpPost("/team/editAdmin", params, new DefaultListener() {
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				lists.remove(position);
				adapter.updateAdapter(lists);
			}
		});
	}
	@Override
	public void onRefresh() {
		loadData(1);
	}
	@Override
	public void onLoadMore() {
		if(refresh){
			loadData(pagePosition);
		}
	}
}
