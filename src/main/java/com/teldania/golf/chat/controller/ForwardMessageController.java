/*
 * Loads the user's friend list into a pull-to-refresh list and passes the sorted result on through
 * a caller-supplied Handler. setForwardMessageView must run before any request, because it stores
 * the list view, comparator and handler that the response callback reads. It also registers this
 * controller as the list's listener, so a pull-down calls onRefresh, which requests page 1. After
 * both success and error, onLoad ends the list's loading state.
 */
package com.teldania.golf.chat.controller;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.adapter.score.FriendGroupAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ForwardMessageController extends BaseController implements Const, RefreshListView.IXListViewListener{

	private RefreshListView sortListView;
	private FriendGroupAdapter adapter;
	private FriendPinyinComparator pinyinComparator;
	private Handler handler;
	
	public ForwardMessageController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	public void setForwardMessageView(RefreshListView sortListView, FriendGroupAdapter adapter, 
			FriendPinyinComparator pinyinComparator, Handler handler){
		this.sortListView = sortListView;
		this.adapter = adapter;
		this.pinyinComparator = pinyinComparator;
		this.handler = handler;
		
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
	}
	
	public void getFriendLists(int page) {
		HashMap<String, String> hashMap = mRetrofit.getMap();
		hashMap.put("page", String.valueOf(page));
		// Page size is fixed at 3000, and onSuccess compares the returned count against the same
		// number.
		hashMap.put("count", String.valueOf(3000));
		
		mRetrofit.setProgress(false);
		mExpertApi.httpGet("friends/list", token, hashMap, new ActivityCallback(mRetrofit) {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				ArrayList<User> lists = (ArrayList<User>) JSON.parseArray(result, User.class);
				
				// Fewer than 3000 results means this was the last page, so load-more is turned
				// off. Exactly 3000 turns it on.
				if (lists.size() < 3000) {
					sortListView.setPullLoadEnable(false);
				}else{
					sortListView.setPullLoadEnable(true);
				}
				
				Collections.sort(lists, pinyinComparator);
				// The sorted list goes to dataManager.sendMesage with the stored handler and code
				// 1.
				dataManager.sendMesage(handler, 1, lists);
				onLoad();
			}

			@Override
			protected void onError() {
				super.onError();
				onLoad();
			}
		});
	}
	
	/**
	 * The null check covers the case where setForwardMessageView has not yet supplied a list view.
	 */
	private void onLoad() {
		if (sortListView != null) {
			sortListView.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		getFriendLists(1);
	}

	/**
	 * Left empty, so only page 1 is ever requested. Load-more starts disabled in
	 * setForwardMessageView.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
}
