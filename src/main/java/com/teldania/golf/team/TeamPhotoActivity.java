/*
 * Shows a team's photo albums in a pull-to-refresh list that is fetched from the server ten albums
 * per page, and lets a builder or admin add or delete albums. loadData fills the shared lists,
 * which the adapter draws and which the click, delete and back handlers index into. To add an
 * album, showDialog leads to showEditDialog, which stores photoName and opens the image picker
 * with request code 1. httpPost, reached through refreshData, uploads the name and the chosen
 * images. execution(Object) then reloads page 1. isRefresh records any change so that going back
 * returns the updated team.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamPhotoAdapter;
import com.teldania.golf.album.SelectImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamAlbum;
import com.teldania.golf.thread.TeamAddPhotoThread;
import com.teldania.golf.util.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 球队相册
 */
public class TeamPhotoActivity extends HeadActivity implements Const, ObjectListener, RefreshListView.IXListViewListener, QuizAdapterListener {

	public static final String TAG = "TeamPhotoActivity";
	private RefreshListView listView;
	private TeamPhotoAdapter adapter;
	private ArrayList<TeamAlbum> lists;
	private ImageView image;
	private TextView content;

	/**
	 * Number of the next page to request. It is set to the requested page before each call and
	 * incremented after a good response, so after page 1 loads it holds 2.
	 */
	private int pagePosition;
	/**
	 * True only while the last page came back full, and onLoadMore checks it before fetching.
	 */
	private boolean refresh = true;
	/**
	 * Set once an album is uploaded or a delete is confirmed; the back button then returns the
	 * team instead of just finishing.
	 */
	private boolean isRefresh;
	/**
	 * Album name typed in the edit dialog, kept until httpPost sends it as albumName.
	 */
	private String photoName;
	private Team team;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_photo);
		initBar();
		initData();
		initView();
		// initData must run before initView and loadData, because both read team and lists.
		loadData(1, false);
	}

	private void initData() {
		lists = new ArrayList<TeamAlbum>();
		team = (Team) getIntent().getExtras().get("team");
	}

	private void initView() {
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		listView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		// 设置刷新属性
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		titleBar.setText(R.string.team_photo);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.edit);

		// Only the BUILDER and ADMIN duties get the edit button, so other members can only browse.
		if (team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN")) {
			titleComplete.setVisibility(View.VISIBLE);
		} else {
			titleComplete.setVisibility(View.GONE);
		}
		adapter = new TeamPhotoAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRefresh) {
					Bundle bundle = new Bundle();
					// The album count written back is the size of lists, which holds only the
					// pages loaded so far.
					team.setCountTeamAlbum(lists.size() + "");
					bundle.putSerializable("team", team);
					dataManager.toFinishActivityResult(getActivity(), 99, "photo", bundle);
				} else {
					getActivity().finish();
				}
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = titleComplete.getText().toString();
				// The button text doubles as the mode flag: "edit" means browse mode, and any
				// other text means delete mode, which a tap here leaves by resetting the adapter
				// to pos 0.
				if (text.equals(getString(R.string.edit))) {
					showDialog();
				} else {
					adapter.setPos(0);
					titleComplete.setText(R.string.edit);
					adapter.updateAdapter(lists);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String text = titleComplete.getText().toString();
				// Position 0 is ignored and the rest shift down by one, so row 1 opens lists[0];
				// taps open an album only in browse mode.
				if (arg2 - 1 >= 0 && text.equals(getString(R.string.edit))) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("album", (Serializable) lists.get(arg2 - 1));
					bundle.putSerializable("team", team);
					dataManager.toPageActivityResult(getActivity(), TeamCameraActivity.class.getName(), null, bundle);
				}
			}
		});

	}

	/** 编辑相册列表 */
	private void showDialog() {
		ShowDialog.createMoreDialog(getActivity(), R.string.add_photo, R.string.delete_photo, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				showEditDialog();
			}

			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				// pos -1, together with the "complete" text, puts the adapter into delete mode.
				adapter.setPos(-1);
				titleComplete.setText(R.string.complete);
				adapter.updateAdapter(lists);
			}
		});
	}

	private void showEditDialog() {
		ShowDialog.createEditTextDialog(this, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				photoName = name;
				Bundle bundle = new Bundle();
				bundle.putInt("pos", 0);
				bundle.putInt("size", 8);
				Intent intent = dataManager.getIntent(getActivity(), SelectImageActivity.class.getName(), "3", bundle);
				// Request code 1 marks this picker launch; the name in photoName is used once the
				// images come back.
				startActivityForResult(intent, 1);
			}
		}, R.string.add_photo_dialog_tip, false);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		httpPost();
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Any result from a page opened here reloads from page 1.
		loadData(1, false);// 新增后刷新数据
	}

	private void onLoad() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Ends the header and footer animations and stamps the refresh time as hours:minutes.
			listView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	public void loadData(final int page, boolean isRefresh) {
		// Once the view is gone, no request is started.
		if (listView != null) {// 是否等于空,在退出时请求时不能继续执行下去
			if (!isRefresh) {
				// This isRefresh is the parameter, not the field. Only loads that were not started
				// by a pull reset the header.
				listView.resetHeader();
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("teamId", team.getId());
			params.put("page", page);
			params.put("count", 10);
			pagePosition = page;// 后缀控制翻页
			volly.setProgress(false);
			volly.httpGet("/team/loadTeamAlbum", false, params, new DefaultListener() {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					// A response for a page other than the one last requested is outdated and
					// dropped.
					if (page != pagePosition)
						return;
					if (listView != null) {
						try {
							// Page 1 replaces the list, so a pull-refresh or reload does not
							// duplicate albums.
							if (pagePosition == 1) {
								lists.clear();
							}
							String result = response.getString("result");
							ArrayList<TeamAlbum> arrays = (ArrayList<TeamAlbum>) JSON.parseArray(result, TeamAlbum.class);
							// The empty placeholder appears only when this page and the whole list
							// are both empty.
							if (arrays.size() == 0 && lists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_team_photo_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
							// A short page means the end. With 23 albums, pages 1 and 2 bring 10
							// each, page 3 brings 3, and load-more is then disabled.
							if (arrays.size() < 10) {
								refresh = false;
								listView.setPullLoadEnable(false);
							} else {
								refresh = true;
								listView.setPullLoadEnable(true);
							}
							lists.addAll(arrays);
							adapter.updateAdapter(lists);
							pagePosition++;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs in finally so the refresh indicators stop even when the result
							// fails to parse.
							onLoad();
						}
					}
				}

				@Override
				public void onError(ErrorCode error) {
					super.onError(error);
					onLoad();
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					super.onErrorResponse(arg0);
					onLoad();
				}
			});
		}
	}

	private void httpPost() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", team.getId());
		params.put("albumName", photoName);
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// Each selected image becomes an indexed part named pictures[0].file, pictures[1].file and
		// so on.
		for (int i = 0; i < dataManager.getLinkedLists().size(); i++) {
			String imagePath = dataManager.getLinkedLists().get(i).imagePath;
			fileParams.put("pictures[" + i + "].file", new File(imagePath));
		}
		TeamAddPhotoThread teamAddPhotoThread = new TeamAddPhotoThread(getActivity(), dataManager);
		teamAddPhotoThread.setParam(params, fileParams);
		teamAddPhotoThread.setListener(this);
		teamAddPhotoThread.threadStart();
	}

	private void removePhoto(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", team.getId() + "");
		// position indexes lists, and the row is removed locally only in the success callback.
		params.put("teamAlbumId", lists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/team/removeTeamAlbum", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				lists.remove(position);
				adapter.updateAdapter(lists);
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
		// 清理缓存部分
		clearCache(dataManager.getLinkedLists());
	}

	/** 发布相册监听回调动作 */
	@Override
	public void execution(Object object) {
		// Upload-finished callback: it clears the selected images, reloads from page 1 and marks
		// the team as changed.
		clearCache(dataManager.getLinkedLists());
		loadData(1, false);
		isRefresh = true;
	}

	@Override
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			// pagePosition already points at the next unfetched page, so it is passed as-is.
			loadData(pagePosition, true);
		}
	}

	@Override
	public void execution(View view, final int position) {
		// A confirmed delete marks the team as changed and removes the album at the tapped
		// position.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				isRefresh = true;
				removePhoto(position);
			}
		}, R.string.is_delete_team_camera);
	}

	@Override
	public void toPhoto(int position) {

	}
}
