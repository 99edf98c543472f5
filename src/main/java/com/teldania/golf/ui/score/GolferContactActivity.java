/*
 * Shows a contact picker for adding a golfer, with two tabs: server friends and the phone's local
 * contacts. onCreate builds the views, then loads friends from /friends/list. Friends are
 * filtered, sorted by pinyin and posted to mHandler, and the base class's message callbacks swap
 * them into the adapter. The contacts tab reads local data on an ExecutionThread and posts it the
 * same way. Picking a non-invitation entry, or the title-bar add button, opens
 * GolferContactAddActivity, and the result it returns is passed back up through
 * refreshData(Intent).
 */
package com.teldania.golf.ui.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.ContactFriend;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.FriendAdapter;
import com.teldania.golf.sidebar.PinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GolferContactActivity extends HeadActivity implements Const, RadioGroup.OnCheckedChangeListener,
		RefreshListView.IXListViewListener {

	public final static String TAG = "GolferContactActivity";

	/**
	 * 联系人
	 */
	private RefreshListView listView;
	/**
	 * The list the adapter shows, used by both tabs; the message callbacks replace this reference,
	 * and loadFriendData clears and refills whatever list it holds.
	 */
	private ArrayList<Contact> friendLists;
	private FriendAdapter adapter;
	private PinyinComparator pinyinComparator;
	/**
	 * 拼音
	 */
	private SideBar sideBar;
	private TextView dialog;
	private RadioGroup rgTab;
	private int type;// 所选类型
	private GetContact getContact;
	private ArrayList<ContactFriend> contactFriendLists;
	private ArrayList<Golfer> golferLists;

	private ExecutionThread executionThread;
	/**
	 * Set only when a friends page comes back full (3000 entries).
	 */
	private boolean refresh;// 添加更多
	
	 /**
	  * Page of the current friends request; it is set before the request and increased after a
	  * successful parse.
	  */
	 private int pagePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_golf_contact);
		initBar();
		initData();
		initView();
		loadFriendData(getActivity(), 1, true, false);
	}

	private void initData() {
		friendLists = new ArrayList<Contact>();
		contactFriendLists = new ArrayList<ContactFriend>();
		pinyinComparator = new PinyinComparator();
		getContact = new GetContact(getActivity(), dataManager, pinyinComparator);
		type = R.id.rb_golfer_friend;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Golfers already chosen by the caller; the one at "pos" is removed so that it stays
			// selectable, and the rest are later filtered out of the friends list.
			golferLists = (ArrayList<Golfer>) bundle.get("friends");
			golferLists.remove(bundle.getInt("pos"));
		}
	}

	private void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		rgTab.setOnCheckedChangeListener(this);
		titleBar.setText(R.string.add_golfer);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add);
		listView.setPullLoadEnable(false);// 加载更多数据
		listView.setXListViewListener(this);// 加载更多数据
		adapter = new FriendAdapter(getActivity(), friendLists, dataManager);
		listView.setAdapter(adapter);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The +1 skips one leading list row, matching the position - 1 used by the item
				// click handler below.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position + 1);
				}
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 获取wacowgolf的用户，添加
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries marked as invitations do nothing; any other entry opens the add page
				// with the contact, the caller's golfer and the current tab id as a string.
				if (!friendLists.get(position - 1).isInvitation()) {
					Bundle extra = GolferContactActivity.this.getIntent().getExtras();
					Bundle bundle = new Bundle();
					bundle.putSerializable("contact", (Serializable) friendLists.get(position - 1));
					bundle.putSerializable("golfer", (Golfer) extra.get("golfer"));
					dataManager.toPageActivityResult(getActivity(), GolferContactAddActivity.class.getName(), type + "", bundle);
				}

			}
		});

		// 添加新打球的人
		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle extra = GolferContactActivity.this.getIntent().getExtras();
				Bundle bundle = new Bundle();
				bundle.putSerializable("golfer", (Golfer) extra.get("golfer"));
				// With no contact and an empty string in place of the tab id, the add page starts
				// as a blank form.
				dataManager.toPageActivityResult(getActivity(), GolferContactAddActivity.class.getName(), "", bundle);
			}
		});
	}

	/**
	 * 子页面刷新
	 */
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Passes the child page's returned extras on through dataManager.toFinishActivityResult.
		if (data != null)
			dataManager.toFinishActivityResult(getActivity(), data.getExtras());
	}

	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_golfer_friend:
			type = R.id.rb_golfer_friend;
			// The friends tab always reloads page 1 from the server with a progress indicator.
			loadFriendData(getActivity(), 1, true, false);
			break;
		case R.id.rb_golfer_contact:
			type = R.id.rb_golfer_contact;
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * 通讯录
	 */
	private void loadData() {
		executionThread = new ExecutionThread(this, dataManager, mHandler);
		executionThread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String value) {
				// Runs off the UI thread; the sorted list is posted as message 1 instead of
				// touching views here.
				ArrayList<Contact> contactLists = (ArrayList<Contact>) getContact.readLocalData();
				Collections.sort(contactLists, pinyinComparator);
				dataManager.sendMesage(mHandler, 1, contactLists);
			}
		});
		executionThread.start();
	}  

	/**
	 * 通讯录
	 */
	protected void updateData(Message msg) {
		super.updateData(msg);
		// Swaps the reference rather than copying, so later friend loads operate on this list
		// object.
		friendLists = (ArrayList<Contact>) msg.obj;
		adapter.updateListView(friendLists);
		onLoad();
	}

	/**
	 * 好友列表
	 * 
	 * @param context
	 */
	private void loadFriendData(final Context context, int page, boolean isProgress, final boolean isLocal) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// One page holds up to 3000 friends; a full page is the only signal that more may exist.
		params.put("count", 3000);
		volly.setProgress(isProgress);
		pagePosition = page;
		volly.httpGet("/friends/list", isLocal, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					if (pagePosition == 1) {
						// Page 1 starts from an empty list; later pages append.
						friendLists.clear();
					}
					String result = jsonObject.getString("result");
					ArrayList<User> userLists = (ArrayList<User>) JSON.parseArray(result, User.class);
					// Example: 2999 users disables pull-to-load; exactly 3000 enables it and sets
					// refresh.
					if (userLists.size() < 3000) {
						refresh = false;
						listView.setPullLoadEnable(false);
					} else {
						refresh = true;
						listView.setPullLoadEnable(true);
					}
					int size = userLists.size();
					ArrayList<User> removeLists = new ArrayList<User>();
					for (int i = 0; i < size; i++) {
						User user = userLists.get(i);
						// Users whose publicAccount is the string "true" are left out, so only
						// regular members become Contacts.
						if (!user.getPublicAccount().equals("true")) {
							Contact contact = new Contact();
							contact.setMember(user);
							contact.setIndex(user.getIndex());
							friendLists.add(contact);
						} else {
							removeLists.add(user);
						}
					}
					friendLists.removeAll(removeLists);
					if(golferLists != null){
						for(int i = 0; i < golferLists.size(); i++){
							Contact added = golferLists.get(i).getContact();
							// Walks backwards so removing index j does not shift entries still to
							// be checked; golfers without a contact are skipped by the added !=
							// null test.
							for(int j = friendLists.size() - 1; added != null && j >= 0; j--){
								if(friendLists.get(j).getMember().getId() == added.getMember().getId()){
									friendLists.remove(j);
								}
							}
						}
					}
					// Sorted after filtering so the sidebar letter lookup works on the final
					// order; posted as message 2.
					Collections.sort(friendLists, pinyinComparator);
					dataManager.sendMesage(mHandler, 2, friendLists);
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not parsing succeeds, so the pull-to-refresh indicators
					// always stop.
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
				// A failed network request retries once with isLocal true and no progress
				// indicator; the local call passes isLocal, so a second failure does not retry
				// again.
				if (!isLocal)
					loadFriendData(getActivity(), 1, false, true);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
				if (!isLocal)
					loadFriendData(getActivity(), 1, false, true);
			}
		});
	}

	private void onLoad() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Stamps the refresh header with the current time as HH:mm.
			listView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		friendLists = (ArrayList<Contact>) msg.obj;
		adapter.updateListView(friendLists);
	}

	@Override
	public void onRefresh() {
		// Only the friends tab reloads (page 1, without a progress indicator); the contacts tab
		// just stops the indicators.
		switch (type) {
		case R.id.rb_golfer_friend:
			loadFriendData(getActivity(), 1, false, false);
			break;
		default:
			onLoad();
			break;
		}
	}

	@Override
	public void onLoadMore() {
		if (refresh && type != R.id.rb_golfer_friend) {
			
		}
	}
}
