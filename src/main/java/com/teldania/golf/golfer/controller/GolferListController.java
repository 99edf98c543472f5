/*
 * Fetches one friend group and passes its friends to a group adapter. setGroupData and
 * setGroupView must come first: the request path takes its last segment from param[1], so the
 * array needs at least two elements, and the callback pushes the result into the adapter.
 */
package com.teldania.golf.golfer.controller;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.adapter.chat.GroupDetailAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Group;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.HashMap;

public class GolferListController extends BaseController {
	private String[] param;
	private GroupDetailAdapter adapter;
	/**
	 * Starts as an empty Group, so getGroup returns this placeholder until a fetch succeeds and
	 * replaces it.
	 */
	private Group group = new Group();

	public GolferListController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	public void setGroupData(String[] param) {
		this.param = param;
	}

	public void setGroupView(GroupDetailAdapter adapter) {
		this.adapter = adapter;
	}

	public void getGroupFriends() {
		HashMap<String, String> params = mRetrofit.getMap();
		mRetrofit.setProgress(true);
		String url = "friends/sublist/" + param[1];
		mExpertApi.httpGet(url, token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						group = JSON.parseObject(result, Group.class);
						adapter.updateAdapter(group.getFriends());
					}
				});

	}

	public Group getGroup() {
		return group;
	}
}
