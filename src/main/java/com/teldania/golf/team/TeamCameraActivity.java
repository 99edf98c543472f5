/*
 * Shows a team album's pictures grouped by day and lets a user whose duty is BUILDER or ADMIN add
 * or delete pictures. onCreate reads the album and team from the extras. compareData then groups
 * the pictures on an ExecutionThread and sends the result through mHandler, and updateData hands
 * it to the adapter. Adding opens SelectImageActivity; refreshData uploads the picked images with
 * TeamAdd2PhotoThread, and execution(Object) parses the returned album and groups it again.
 * Deleting works one picture at a time through the adapter's callback. Any successful change sets
 * isRefresh, so the back button finishes with 22 rather than with a plain finish.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamCameraAdapter;
import com.teldania.golf.album.SelectImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamAlbum;
import com.teldania.golf.model.team.TeamDate;
import com.teldania.golf.thread.TeamAdd2PhotoThread;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TeamCameraActivity extends HeadActivity implements Const,ObjectListener,ExecutionListener{

	public static final String TAG = "TeamCameraActivity";

	private ListView listView;
	/*---------------------数据模块-------------------------------*/
	private TeamCameraAdapter adapter;
	/**
	 * Day groups that back the adapter, replaced as a whole in updateData; deletePhoto(pos,
	 * position) indexes into it, so it must match what the adapter shows.
	 */
	private ArrayList<TeamDate> lists;
	private Team team;
	
	private TeamAlbum album;
	
	/**
	 * Set after a successful upload or delete, and never cleared, so the caller is told to reload.
	 */
	private boolean isRefresh;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.list_friend);
		initBar();
		initData();
		initView();
		compareData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are required: initView and compareData dereference team and album without
		// checks.
		album = (TeamAlbum) bundle.get("album");
		team = (Team) bundle.get("team");
		lists = new ArrayList<>();
	}

	private void initView() {
		listView =  (ListView) getActivity().findViewById(R.id.xListView);
		adapter = new TeamCameraAdapter(getActivity(), lists,dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		titleBar.setText(R.string.team_photo);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.edit);
		// Only the duties BUILDER and ADMIN see the edit button; getDuty must not be null.
		if(team.getDuty().equals("BUILDER")||team.getDuty().equals("ADMIN"))
			titleComplete.setVisibility(View.VISIBLE);
		else titleComplete.setVisibility(View.GONE);
		titleBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if(isRefresh)
							dataManager.toFinishActivityResult(getActivity(), 22);
						else getActivity().finish();
					}
				});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text holds the mode: "edit" opens the add/delete dialog, and any
				// other text (the "complete" set by deletePhoto) leaves delete mode and hides the
				// adapter's delete controls.
				String name = titleComplete.getText().toString();
				if(name.equals(getString(R.string.edit)))showDialog();
				else {
					adapter.setVisivity(false);
					titleComplete.setText(R.string.edit);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void showDialog() {
		ShowDialog.createMoreDialog(getActivity(),R.string.delete_team_photo,R.string.add_team_photo, new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				deletePhoto();
			}

			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				addPhoto();
			}
		});
	}

	/**
	 * Only switches on the per-picture delete controls; each removal goes through
	 * execution(String) and a confirm dialog.
	 */
	private void deletePhoto() {
		adapter.setVisivity(true);
		adapter.updateAdapter(lists);
		titleComplete.setText(R.string.complete);
	}

	private void addPhoto() {
		Bundle bundle = new Bundle();
		bundle.putInt("pos", 0);
		bundle.putInt("size", 8);
		String page = SelectImageActivity.class.getName();
		// The picked images are read later from dataManager.getLinkedLists in httpPost.
		Intent intent = dataManager.getIntent(getActivity(), page, "3",bundle);
		startActivityForResult(intent, 1);
	}


	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		httpPost();
	}

	private void httpPost() {
		HashMap<String,Object> params = new HashMap<>();
		params.put("id", album.getId());
		HashMap<String,File> fileParams = new HashMap<>();
		// Each picked image becomes a multipart file named by its index, so three images give
		// pictures[0].file, pictures[1].file and pictures[2].file; an empty pick sends only the
		// album id.
		for(int i=0;i<dataManager.getLinkedLists().size();i++){
			String filePath = dataManager.getLinkedLists().get(i).imagePath;	
			fileParams.put("pictures["+i+"].file", new File(filePath));
		}
		TeamAdd2PhotoThread thread = new TeamAdd2PhotoThread(getActivity(),dataManager);
		thread.setParam(params, fileParams);
		thread.setListener(this);
		thread.threadStart();
	}

	private void compareData() {
		ExecutionThread thread = new ExecutionThread(getActivity(),dataManager,mHandler);
		thread.setExecution(new ExecutionListener() {

			@Override
			public void execution(String value) {
				String time ="";
				// Built on the worker thread in a local that shadows the field; the field changes
				// only when updateData receives the message.
				ArrayList<TeamDate> lists = new ArrayList<>();
				TeamDate date = null;
				for(int i=0;i<album.getPictures().size();i++){
					// The day key is the text before the first space of createTime. Only adjacent
					// pictures share a group, so days A, A, B, A give three groups: [A, A], [B],
					// [A].
					String t = album.getPictures().get(i).getCreateTime().split(" ")[0];
					if(!time.equals(t)){
						// A group is stored when the day changes and the last one at the final
						// index; an album with no pictures gives an empty list.
						if(date!=null)lists.add(date);
						date = new TeamDate();
					}
					date.getPictures().add(album.getPictures().get(i));
					date.setTeamDate(t);
					time = t;
					if(i==album.getPictures().size()-1)lists.add(date);
				}
				dataManager.sendMesage(mHandler, 1,lists);
			}
		});
		thread.start();
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		lists = (ArrayList<TeamDate>)msg.obj;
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
	public void execution(Object object) {
		isRefresh = true;
		// The upload succeeded, so the picked-image list is cleared and the returned JSON becomes
		// the new album before regrouping.
		clearCache(dataManager.getLinkedLists());
		String result = (String) object;
		album = JSON.parseObject(result,TeamAlbum.class);
		compareData();
	}

	@Override
	public void execution(String value) {
		// value is "pos,position": the picture index within a group, then the group index, so
		// "2,0" means the third picture of the first group.
		final int pos = Integer.parseInt(value.split(",")[0]);
		final int position = Integer.parseInt(value.split(",")[1]);
		ShowDialog.createQuitDialog(getActivity(),new ShowDialogListener(){

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				deletePhoto(pos,position);
			}

		}, R.string.is_delete_team_photo);
	}

	private void deletePhoto(final int pos,final int position) {
		HashMap<String, String> params = new HashMap<>();
		params.put("id", new StringBuilder(String.valueOf(album.getId())).toString());
		// Removes one picture per request, sent as pictures[0].id together with the album id.
		params.put("pictures[0].id", new StringBuilder(String.valueOf(lists.get(position).getPictures().get(pos).getId())).toString() );
		volly.setProgress(true);
		volly.httpPost("/team/removePicFromTeamAlbum",params,new DefaultListener(){
		
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The local list changes only after the server answers; a group emptied this way
				// stays in lists.
				lists.get(position).getPictures().remove(pos);
				adapter.updateAdapter(lists);
				dataManager.showToast(getActivity(), new ShowDialogListener(), R.string.delete_success);
				isRefresh = true;
			}
		});
	}

}
