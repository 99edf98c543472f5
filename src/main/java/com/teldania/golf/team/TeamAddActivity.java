/*
 * Screen that manages a team's admins. lists holds the builder followed by the admins and backs
 * the adapter. mlists holds the other members, who are offered as candidates for promotion.
 * compareData sorts the team's members into the two lists through an ExecutionThread, then
 * messages mHandler so that updateData refreshes the count and the adapter. A chosen candidate
 * comes back through refreshData, and removal goes through delete. Any change sets isRefresh, so
 * back then ends with result code 22 instead of a plain finish.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamAddListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TeamAddActivity extends HeadActivity implements Const, QuizAdapterListener{

	public static final String TAG = "TeamAddActivity";
	private ListView listView;
	/**
	 * Builder and admins; the count shown in managerNum is its size, builder included.
	 */
	private ArrayList<User> lists;
	/**
	 * Ordinary members not yet admins; passed to the picker and refilled when an admin is removed.
	 */
	private ArrayList<User> mlists;
	private Team team;
	private TeamAddListAdapter adapter;
	private TextView managerNum;
	private boolean isRefresh;
	private int pos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_add);

		initBar();
		
		// initData must run before initView, because the adapter is created over lists;
		// compareData comes last and fills lists in place.
		initData();
		
		initView();
		
		compareData();
	}
	
	/**
	 * Initial data
	 */
	private void initData(){
		lists = new ArrayList<User>();
		mlists = new ArrayList<User>();
		team = (Team) getIntent().getExtras().get("team");
	}
	
	private void initView() {
		managerNum = (TextView) getActivity().findViewById(R.id.manager_num);
		
		listView = (ListView) getActivity().findViewById(R.id.listview);
		
		initFootImage();
		
		adapter = new TeamAddListAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		
		titleBar.setText(R.string.team_set);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.edit);
		
		/*
		 * Return click event
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isRefresh){
					dataManager.toFinishActivityResult(getActivity(), 22);
				}else{
					getActivity().finish();
				}
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The current mode is read from the button label. The "edit" label switches to
				// editing and passes -1 to the adapter; the other label returns to 0.
				String text = titleComplete.getText().toString();
				
				if(text.equals(getString(R.string.edit))){
					adapter.setPos(-1);
					titleComplete.setText(R.string.complete);
				}else{
					adapter.setPos(0);
					titleComplete.setText(R.string.edit);
				}
				
				adapter.updateAdapter(lists);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
				Bundle bundle = new Bundle();
				bundle.putSerializable("team", team);
				// Opens the admin setting page for the tapped row, passing the team and the row
				// position.
				bundle.putInt("pos", position);
				
				dataManager.toPageActivityResult(getActivity(), TeamIndexManagerSettingActivity.class.getName(), null, bundle);
			}
		});
	}
	
	/**
	 * Initializing ListViews Footer
	 */
	private void initFootImage() {
		
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_add_footer, null);
		TextView textView = (TextView)footView.findViewById(R.id.tv_title);
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Adding is refused while in editing mode, which is shown by the "complete" label.
				if(titleComplete.getText().toString().equals(getString(R.string.complete))){
					ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(), R.string.is_team_edit_error);
				}else if(lists.size() > 4){
					ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(), R.string.is_team_add_length);
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("users", mlists);
					bundle.putSerializable("team", team);
					dataManager.toPageActivityResult(getActivity(), TeamListsActivity.class.getName(), null, bundle);
				}
			}
		});
		
		listView.addFooterView(footView);
	}
	
	
	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		
		Bundle bundle = intent.getExtras();
		
		if(bundle != null){
			// Takes the picked user from the returned "user" extra, moves it from the candidates
			// into lists, and updates the count.
			User user = (User) intent.getExtras().get("user");
			lists.add(user);
			mlists.remove(user);
			managerNum.setText(getString(R.string.set_manager_num, String.valueOf(lists.size())));
			adapter.updateAdapter(lists);
		}
		// Set even when no extras came back, so any return from a child page makes back report
		// code 22.
		isRefresh = true;
	}
	
	/**
	 * Initialize the data content
	 */
	private void compareData(){
		// The member sorting runs inside the ExecutionThread listener. The views are touched only
		// later, in updateData, which is reached through the message sent to mHandler.
		ExecutionThread thread = new ExecutionThread(getActivity(), dataManager, mHandler);
		thread.setExecution(new ExecutionListener(){

			@Override
			public void execution(String json) {
				//creator
				team.getTeamBuilder().setTeamDuty("BUILDER");
				// The builder always goes first, at index 0 of lists.
				lists.add(team.getTeamBuilder());
				
				for (int i = 0; i < team.getTeamMembers().size(); i++) {
					TeamMembers teams = team.getTeamMembers().get(i);
					
					// Members with duty "BUILDER" are skipped because the builder was already
					// added from getTeamBuilder; everyone not ADMIN or BUILDER becomes a
					// candidate.
					if(teams.getTeamDuty().equals("ADMIN")){
						teams.getMember().setTeamDuty("ADMIN");
						lists.add(teams.getMember());
					}else if(teams.getTeamDuty().equals("BUILDER")){
						
					}else{
						mlists.add(teams.getMember());
					}
				}
				
				dataManager.sendMesage(mHandler, 1);
			}
		});
		
		thread.start();
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		
		// Runs when the message from compareData arrives, after lists is filled.
		managerNum.setText(getString(R.string.set_manager_num, String.valueOf(lists.size())));
		adapter.updateAdapter(lists);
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
	public void toPhoto(int position) {
	
	}

	@Override
	public void execution(View v, final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				
				delete(position);
			}
			
		}, R.string.is_team_remove);
	}
	
	/**
	 * Delete data
	 * @param position
	 */
	private void delete(final int position){
		// Sends a REMOVE of the ADMIN duty for the user at this position. The list is changed only
		// after the server answers.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("teamId", String.valueOf(team.getId()));
		param.put("userId", String.valueOf(lists.get(position).getId()));
		param.put("type", "REMOVE");
		param.put("TeamMember.teamDuty", "ADMIN");
		
		volly.setProgress(true);
		volly.httpPost("/team/editAdmin", param, new DefaultListener(){

			@Override
			public void onResponse(JSONObject obj) {
				super.onResponse(obj);
				
				// The user is read before remove(position), so it can be moved back to the
				// candidates; this relies on position still pointing at the same user when the
				// response arrives.
				mlists.add(lists.get(position));
				lists.remove(position);
				managerNum.setText(getString(R.string.set_manager_num, String.valueOf(lists.size())));
				adapter.updateAdapter(lists);
				isRefresh = true;
			}
		});
	}
}
