/*
 * Shows the members of one friend group in a grid and lets the user open, remove or configure
 * them. The starting action must be "title,id": the title goes to the bar and the id builds the
 * /friends/sublist/{id} request, whose parsed Group replaces the placeholder created in initData.
 * The grid adapter calls back through GroupDetailListener; remove asks for confirmation, posts the
 * removal and only then drops the member locally, while toPage opens the member's detail page.
 * Settings passes the group id and its friends to GolferSettingActivity, and refreshData either
 * reloads or, when the returned action is "group", finishes with that action.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.GroupDetailAdapter;
import com.teldania.golf.adapter.chat.listener.GroupDetailListener;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组列表界面显示
 * 
 */
public class GolferListActivity extends HeadActivity implements Const,
		GroupDetailListener {

	public static final String TAG = "GolferListActivity";
	private Group group;
	private GridView gridView;
	private GroupDetailAdapter imgAdapter;
	/**
	 * Replaced by the split action in initView; index 0 is the title and index 1 the group id.
	 */
	private String[] param = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golf_group_detail);
		initBar();
		initData();
		initView();
		loadData();
	}

	private void initData() {
		// 实例化分组对象
		group = new Group();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// 获取从上个界面传过来的数据
		param = getIntent().getAction().split(",");
		titleBar.setText(param[0]);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.setting);

		// Bound to the placeholder group's friends; loadData later swaps in the fetched list
		// through updateAdapter.
		imgAdapter = new GroupDetailAdapter(getActivity(),
				group.getFriends(), dataManager);
		imgAdapter.setListener(this, gridView);
		imgAdapter.setOwn(dataManager.readTempData("id"));
		gridView.setAdapter(imgAdapter);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.toFinishActivityResult(getActivity());
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the id of the group currently held, so before the first response this is
				// the placeholder's id.
				String action = group.getId() + "";
				// 传递数据bundle
				Bundle bundle = new Bundle();
				// 将事先定义好的类对象 放到bundle中, 通过序列化, 反序列化获取
				bundle.putSerializable("friends", group.getFriends());

				dataManager.toPageActivityResult(GolferListActivity.this,
						GolferSettingActivity.class.getName(), action, bundle);
			}
		});
	}

	/**
	 * 获取界面显示数据
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url = "/friends/sublist/" + param[1];
		volly.httpGet(url, false, params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					// 获取当前分组列表数据
					String result = response.getString("result");
					// Replaces the whole group object, so later id and friend lookups in settings,
					// removal and toPage use the fetched data.
					group = JSON.parseObject(result, Group.class);
					imgAdapter.updateAdapter(group.getFriends());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		String action = "";
		if (data != null) {
			action = data.getAction();
		}
		// A returned "group" action is passed on up so the calling page gets the same signal; any
		// other result, including none, reloads the members.
		if (action != null && action.equals("group")) {
			dataManager.toFinishActivityResult(getActivity(), action);
		} else {
			loadData();
		}
	}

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the title back button, finishing with a result before the default
		// key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dataManager.toFinishActivityResult(getActivity());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The member is dropped locally only after the server accepts, and by the same position, so
	 * the friends list must not change in between.
	 */
	private void removeData(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", group.getId() + "");
		params.put("friend_id", group.getFriends().get(position).getId() + "");

		volly.setProgress(true);
		volly.httpPost("/friends/sublist/removefriends", params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						group.getFriends().remove(position);
						imgAdapter.updateAdapter(group.getFriends());
					}
				});
	}

	/**
	 * Adding members is not handled on this page.
	 */
	@Override
	public void add(String name, int position) {
	}

	@Override
	public void remove(String name, final int position) {
		// Removal happens only when the user confirms the dialog.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				removeData(position);
			}
		}, R.string.is_delete_group_member);
	}

	/**
	 * 跳转详情界面
	 */
	@Override
	public void toPage(String name, int position) {
		// Position indexes the group's friends list directly, with no offset, unlike the click
		// handler in GolferGroupActivity.
		User user = group.getFriends().get(position);

		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		dataManager.toPageActivity(getActivity(),
				GolferDetailActivity.class.getName(), "", bundle);

	}

}
