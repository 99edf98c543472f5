/*
 * Shows the user's chat groups in a pull-to-refresh list and lets the user search them, open a
 * group chat, create a group or browse public groups. onCreate builds the views, then getGroups
 * loads the groups from the server into grouplist and the adapter. filterData then rebuilds the
 * shown list from grouplist on each keystroke. Group chats and NewGroupActivity are started for a
 * result, and finishData passes returned extras on to this screen's caller with code 23.
 */
package com.teldania.golf.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GroupAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户聊天群组
 */
public class GroupsActivity extends HeadActivity implements RefreshListView.IXListViewListener {
	private RefreshListView mRefreshListView;
	private EditText mClearEditText;
	/* 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	private InputMethodManager inputMethodManager;

	// adapter
	private GroupAdapter groupAdapter;
	protected List<ChatGroup> grouplist;
	/**
	 * Static handle to this activity that onDestroy sets back to null.
	 */
	public static GroupsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		initBar();
		initData();
		initView();
		getGroups(false);
	}

	/**
	 * Must run before initView, because the adapter there is built over the grouplist created
	 * here.
	 */
	private void initData() {
		characterParser = CharacterParser.getInstance();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		grouplist = new ArrayList<ChatGroup>();
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.list);
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		// Only pull-to-refresh is on, so onLoadMore is never needed and stays empty.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		groupAdapter = new GroupAdapter(this, grouplist, dataManager);
		mRefreshListView.setAdapter(groupAdapter);
		titleBar.setText(R.string.group_chat);
		titleIcon.setVisibility(View.GONE);
		titleIcon.setBackgroundResource(R.drawable.group_add);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入群聊
				Bundle bundle = new Bundle();
				// The click position is shifted down by one before it indexes the adapter's list,
				// so position 1 opens the first group; members, the group id and the name all come
				// from that same entry.
				bundle.putSerializable("chats", groupAdapter.getList()
						.get(position - 1).getMembers());
				Intent intent = new Intent(GroupsActivity.this,
						ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groupAdapter.getList()
						.get(position - 1).getHuanxinGroupId());
				intent.putExtra("groupName", groupAdapter.getList()
						.get(position - 1).getName());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		mRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched, but only if the soft input state is
				// not hidden and a view has focus, since the window token comes from the focused
				// view.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						// 隐藏软键盘
						inputMethodManager
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks.
				return false;
			}
		});
		// 顶部导航栏左边返回按钮点击事件
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				dataManager.toFinishActivityResult(getActivity());
			}
		});
		titleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPublicGroups(v);
			}
		});
		// 顶部导航栏右边按钮点击事件
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupsActivity.this,
						NewGroupActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The typed text is lowercased before filtering, so the match ignores case.
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新listView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ChatGroup> filterDateList = new ArrayList<ChatGroup>();

		// An empty filter shows the full grouplist again rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {// 空的时候还原listview
			filterDateList = grouplist;
		} else {// 不为空的时候过滤listview
			filterDateList.clear();
			for (ChatGroup sortModel : grouplist) {
				String name = sortModel.getName();
				// A group is kept if its lowercased name contains the filter anywhere, or if
				// characterParser.getSelling of the name starts with it; for example the filter
				// "ab" keeps "Abc Club" through the first test.
				if (name.toLowerCase().indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		groupAdapter.updateAdapter(filterDateList);
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time
	 * as "HH:mm", such as "14:05"; the null check skips this when the list view was never set up.
	 */
	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	public void onPublicGroups(View view) {
		startActivity(new Intent(this, PublicGroupsActivity.class));
	}

	@Override
	public void onRefresh() {
		getGroups(true);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 获取群组列表
	 * 
	 * @param refresh
	 *            false 时重置列表头部
	 */
	private void getGroups(boolean refresh) {
		// The first load from onCreate passes false and resets the header, while a pull-to-refresh
		// passes true and leaves the header's refresh state alone.
		if (!refresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(false);
		volly.httpGet("/huanxin/findChatGroupsByUserId", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String result = response.getString("result");
							// The server's "result" array replaces grouplist itself, so later
							// filtering searches the new groups, not the old ones.
							grouplist = JSON.parseArray(result,
									ChatGroup.class);
							groupAdapter.updateAdapter(grouplist);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// In finally, so the refresh indicator stops even when "result" is
							// missing and a JSONException is thrown.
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

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Code 23 is the same result code that NewGroupActivity.execution finishes with.
		dataManager
				.toFinishActivityResult(getActivity(), 23, data.getExtras());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
