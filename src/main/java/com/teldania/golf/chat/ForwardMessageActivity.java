/*
 * Lets the user pick a friend to forward a message to, then opens a chat with that friend. Locally
 * stored friends are loaded and pinyin-sorted on a worker thread and posted to mHandler.
 * refreshData shows that list and then requests page 1 of friends from the server, and updateData
 * shows the sorted result. lists holds the full list and showLists the one on screen, which the
 * search box narrows and item clicks index into.
 */
package com.teldania.golf.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.FriendGroupAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.User;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardMessageActivity extends HeadActivity implements
		RefreshListView.IXListViewListener {

	private UserDao userDao;
	private GetContact getContact;

	private RefreshListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private FriendGroupAdapter adapter;
	private EditText mClearEditText;

	private CharacterParser characterParser;
	private ArrayList<User> lists;
	private List<User> showLists;

	/**
	 * Id of the message being forwarded; it is read from the launching intent and passed on to the
	 * chat screen.
	 */
	private String forward_msg_id;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private FriendPinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidebar_main);
		initBar();
		initData();
		initView();
		// This is read after initView has started the local load, but it is only used when an item
		// is clicked.
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
	}

	private void initData() {
		lists = new ArrayList<User>();
		// Both fields point at the same empty list until a posted list replaces them.
		showLists = lists;
		getContact = new GetContact(getActivity(), dataManager, null);
		userDao = new UserDao(getActivity());
	}

	private void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new FriendPinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		sortListView = (RefreshListView) findViewById(R.id.country_lvcountry);

		titleBar.setText(R.string.contact);
		// 设置右侧触摸监听
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 is skipped, leaving the list where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		// 点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the index into the shown list, so position 1
				// opens its first friend.
				toPageDetail(position - 1);
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForwardMessageActivity.this.getActivity().finish();

			}
		});

		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);

		adapter = new FriendGroupAdapter(this, lists, dataManager);
		sortListView.setAdapter(adapter);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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

		// The adapter must already exist here, because the posted result is shown through it.
		loadLocalData();
	}

	private void loadLocalData() {
		ExecutionThread thread = new ExecutionThread(getActivity(),
				dataManager, mHandler);
		thread.setExecution(new ExecutionListener() {

			@Override
			public void execution(String value) {
				// This runs off the UI thread, so the list goes to the handler instead of straight
				// to the adapter.
				ArrayList<User> lists = getContact.getFriendData(userDao);
				Collections.sort(lists, pinyinComparator);
				dataManager.sendMesage(mHandler, 2, lists);
			}
		});
		thread.start();
	}

	/**
	 * 当用户输入框产生变化时，过滤此数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<User> filterDateList = new ArrayList<User>();

		// An empty query shows the full list, so the sort below reorders lists itself in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = lists;
		} else {
			filterDateList.clear();
			for (User sortModel : lists) {
				String name = sortModel.getUsername();
				// The query arrives lowercased, so names match without regard to case. A name is
				// kept if it contains the query anywhere, or if its pinyin spelling starts with
				// it. For example, the query "an" keeps "Dan", because "dan" contains "an".
				if (name.toLowerCase().indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// showLists must track the displayed list so that a click on a filtered view opens the
		// right friend.
		showLists = filterDateList;
		adapter.updateAdapter(filterDateList);
	}

	private void loadData(final int start) {
		getFriendLists(getActivity(), start);
	}

	/**
	 * 获取好友列表
	 * 
	 * @param context
	 * @param start
	 */
	private void getFriendLists(final Context context, final int start) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", start);
		// Asks for up to 3000 friends in one page.
		params.put("count", 3000);
		volly.setProgress(false);
		volly.httpGet("/friends/list", false, params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String result = response.getString("result");
							ArrayList<User> lists = (ArrayList<User>) JSON
									.parseArray(result, User.class);
							// Pull-to-load-more is enabled only when a full page of 3000 comes
							// back; for example, 2999 results turn it off.
							if (lists.size() < 3000) {
								sortListView.setPullLoadEnable(false);
							} else {
								sortListView.setPullLoadEnable(true);
							}

							Collections.sort(lists, pinyinComparator);// 重新分组
							dataManager.sendMesage(mHandler, 1, lists);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// This runs even when parsing fails, so the refresh indicator always
							// stops and the refresh time is updated.
							onLoad();
						}
					}
				});
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		lists = (ArrayList<User>) msg.obj;
		showLists = lists;
		adapter.updateAdapter(lists);
		// The cached friends appear first, and then a server fetch of page 1 follows, which
		// replaces them through updateData.
		loadData(1);
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		lists = (ArrayList<User>) msg.obj;
		showLists = lists;
		adapter.updateAdapter(lists);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh fetches page 1 from the server again.
		loadData(1);
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		if (sortListView != null) {
			sortListView.stopRefresh();
			sortListView.stopLoadMore();
			sortListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	private void toPageDetail(int index) {
		// The index goes into showLists, the list on screen, so the position matches the filtered
		// view.
		User user = showLists.get(index);
		Bundle bundle = new Bundle();
		bundle.putString("userId", String.valueOf(user.getId()));
		bundle.putString("forward_msg_id", forward_msg_id);
		bundle.putSerializable("title", user.getRemarkName());
		bundle.putSerializable("value",
				String.valueOf(user.getMainPicture().getUrl_280_280()));
		ArrayList<User> lists = new ArrayList<User>();
		lists.add(user);
		bundle.putSerializable("chats", lists);
		dataManager.toPageActivityResult(getActivity(),
				ChatActivity.class.getName(), null, bundle);
		// This picker finishes right after the chat starts, so it leaves the back stack.
		getActivity().finish();
	}
}
