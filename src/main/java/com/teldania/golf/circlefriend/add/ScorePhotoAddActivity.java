/*
 * Uploads score-card photos for the round held in dataManager's Near. The image list is copied
 * from dataManager's shared list and padded with unselected placeholders up to three cells.
 * Tapping a cell opens LoadActivity, and refreshData rebuilds the grid on return. The upload
 * button builds form fields for course, sub-courses, date, event, selected players and numbered
 * picture files, then starts ScorePhotoAddThread. onDestroy clears the shared list.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.teldania.golf.R;
import com.teldania.golf.adapter.GridAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.thread.ScorePhotoAddThread;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class ScorePhotoAddActivity extends HeadActivity implements Const{
	public final static String TAG = "ScorePhotoAddActivity";
	private Button button;
	private NoScrollGridView gridView;
	private LinkedList<ImageItem> imageLists;
	private GridAddAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_score_photo);
		initBar();
		initData();
		initView();
	}


	/**
	 * The list is reused and cleared on each call, so repeated refreshes never pile up
	 * placeholders.
	 */
	private void initData() {
		if (imageLists == null) {
			imageLists = new LinkedList<ImageItem>();
		} else {
			imageLists.clear();
		}
		imageLists.addAll(dataManager.getLinkedLists());
		
		initGridView(imageLists);
	}

	/**
	 * Pads up to three cells. Example: 1 image gets 2 placeholders, while 3 or more get none.
	 */
	private void initGridView(LinkedList<ImageItem> items) {
		int len = items.size();
		for (int i=0;i<3-len;i++){
			ImageItem item = new ImageItem();
			item.isSelected = false;
			items.add(item);
		}
	}

	private void initView() {
		button = (Button) findViewById(R.id.upload);
		gridView = (NoScrollGridView) findViewById(R.id.gridview);

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.photo_info);
		titleBar.setText(R.string.add_score_photo);
		overLoadData();
		
		adapter = new GridAddAdapter(this, dataManager, gridView);
		adapter.setParam(imageLists);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScorePhotoAddActivity.this.finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The limit is checked on the shared list, not the padded local one, so
				// placeholders don't count. "pos" tells LoadActivity which cell was tapped.
				if (dataManager.getLinkedLists().size() > 3){
					dataManager.showToast(getActivity(), null, R.string.friend_add_grid_tip);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("pos", position);
					dataManager.toPageActivityResult(ScorePhotoAddActivity.this, 
							LoadActivity.class.getName(), "3", bundle);
				}
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(dataManager.getNear());
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), ScorePhotoTipsActivity.class.getName());
			}
		});
	}
	
	private void overLoadData() {
	}
	
	/**
	 * Expects the near prepared by ScoreInputAddActivity, with selectOne, selectTee and openDate
	 * set.
	 */
	private void loadData(Near near) {
		String date = near.getOpenDate();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("roundDate", date);
		params.put("course.id", near.getId()+ "");
		params.put("uploadType", "UPLOAD_SCORE_CARD");
		params.put("subCourses[0].id", near.getSubCourses().get(near.getSelectOne()).getId());
		if (dataManager.getNear().getHolesCountPerSubCourse() == 9){
			// For 9-hole clubs the second sub-course is sent as the first sub-course's clubId, set
			// when its tee list was opened.
			params.put("subCourses[1].id", near.getSubCourses().get(near.getSelectOne()).getClubId());
		}
		if (near.getActId() != null){
			params.put("event.id", near.getActId());
		}
		// view counts only players that are sent, so their indexes stay contiguous. Example:
		// golfers with ids 5 (selected), 8 (not selected) and a selected custom contact get
		// indexes 0 and 1.
		boolean isSelectEach = false;
		int view = 0;
		for (int i=0;i<near.getGolfers().size();i++){
			isSelectEach = false;
			Golfer gf = near.getGolfers().get(i);
			if (gf.getContact() != null){
				if (gf.getContact().getMember() != null){
					User user = gf.getContact().getMember();
					if (user.isSelect()){
						// id > 0 为有服务器id的联系人，id == -1 跳过，其余为自定义联系人
						int id = user.getId();
						if (id > 0){
							params.put("achievementGolfPlayers["+view+"].player.user.id", id);
							isSelectEach = true;
						} else if (id != -1) {
							params.put("achievementGolfPlayers["+view+"].player.nickName", user.getRemarkName());
							params.put("achievementGolfPlayers["+view+"].player.phoneNumber", user.getMobile());
							params.put("achievementGolfPlayers["+view+"].player.smsInvite", user.isNotif()+"");
							if (user.getPhoneCode() != null){
								params.put("achievementGolfPlayers["+view+"].player.phoneCode", user.getPhoneCode() + "");
							}
							if (user.getJoinType() != null && !user.getJoinType().equals("")){
								params.put("achievementGolfPlayers["+view+"].joinType", user.getJoinType() + "");
							}
							isSelectEach = true;
						}
					}
				}
			}

			// Every player sent gets the one selected tee as their first teeing ground.
			if (isSelectEach){
				int teeId = near.getSelectTee().getId();
				params.put("achievementGolfPlayers["+view+"].teeingGroundList[0].id", teeId);
				view ++;
			}
		}
		
		// Only selected images whose file exists get a number, so placeholders are skipped. If num
		// stays 0, a toast is shown and nothing is uploaded.
		int i = 0,num = 0;
		HashMap<String, File> fileParams = new HashMap<String, File>();
		for (i=0;i<imageLists.size();i++){
			if (imageLists.get(i).isSelected){
				File file = new File(imageLists.get(i).imagePath);
				if (file.exists()){
					fileParams.put("pictures["+num+"].file", file);
					num ++;
				}
			}
		}
		
		if (num == 0){
			dataManager.showToast(R.string.please_add_picture);
		} else {
			ScorePhotoAddThread photoAdd = new ScorePhotoAddThread(getActivity(), dataManager);
			photoAdd.setParam(params, fileParams);
			photoAdd.threadStart();
		}
	}
	
	/**
	 * On return from LoadActivity, rereads and re-pads the list, then redraws the grid.
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		initData();
		adapter.setParam(imageLists);
		adapter.notifyDataSetChanged();
	}

	/**
	 * These lifecycle overrides only log, except onDestroy, which also clears the shared image
	 * list through clearCache.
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
		/**  清空所有list */
		clearCache(dataManager.getLinkedLists());
	}
}
