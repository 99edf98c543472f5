/*
 * Shows the user's friends in a searchable list sorted by pinyin, lets them tick members, and then
 * either returns the picks to the caller or posts them to the server. onCreate reads the intent
 * action and any preselected "friends", builds the views and loads page 1. The friends response is
 * posted to mHandler as message 1, and updateData replaces the adapter's list. Each tick makes the
 * adapter call execution, which adds or removes a chip in the horizontal strip through a delayed
 * message 2 handled by refreshData(Message). The confirm button then picks the result path from
 * the action string.
 */
package com.teldania.golf.invitation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.InvitationAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferListActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.TeamUserLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationMemberActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener, ExecutionListener {
	public static final String TAG = "InvitationMemberActivity";
	/**
	 * Holds the displayed rows and the ticked users; getList and getAddLists are read from it
	 * throughout.
	 */
	private InvitationAdapter adapter;// 适配器
	private RefreshListView sortListView;// 列表
	private SideBar sideBar;// 侧边栏
	private TextView dialog;// 字母区域
	private EditText mClearEditText;// 搜索栏
	private CharacterParser characterParser;// 解析汉字
	private FriendPinyinComparator pinyinComparator;// 排序
	private Button confirm;
	/**
	 * Intent action, either a plain word such as "act", "group" or "member", or a comma pair whose
	 * second part steers both the adapter and addMember.
	 */
	private String action;
	private ArrayList<User> contactLists;
	/**
	 * Users passed in under "friends", handed to the adapter with the action so it can treat them
	 * as already chosen.
	 */
	private ArrayList<User> invitationLists;
	private ArrayList<User> friendlists;
	/**
	 * True when the last page came back full (3000 rows), which enables pull-to-load-more.
	 */
	private boolean refresh;
	private RelativeLayout userLayout;
	private HorizontalScrollView userView;
	private LinearLayout layout;
	/**
	 * Maps each ticked user to its chip view in the strip so that unticking can find and remove
	 * that exact view.
	 */
	private HashMap<User, View> params;
	/**
	 * Row index from the latest execution call, read later by refreshData(Message) when it handles
	 * the delayed message.
	 */
	private int position;
	/**
	 * Pieces of the comma-split action; addMember fills it and its response callback reads index
	 * 1.
	 */
	private String[] param = new String[2];
	/**
	 * Page being requested; reset to the requested page and advanced by one after each successful
	 * response.
	 */
	private int pagePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidebar_main_invition);
		initBar();
		initData();
		initView();
	}

	/**
	 * Must run before initView, because initView splits action and passes invitationLists to the
	 * adapter.
	 */
	private void initData() {
		params = new HashMap<User, View>();
		contactLists = new ArrayList<User>();
		action = getIntent().getAction();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			invitationLists = (ArrayList<User>) bundle.get("friends");
		}
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new FriendPinyinComparator();
		confirm = (Button) findViewById(R.id.confirm);
		userLayout = (RelativeLayout) findViewById(R.id.userLayout);
		userView = (HorizontalScrollView) findViewById(R.id.userView);
		layout = (LinearLayout) findViewById(R.id.imageLayout);
		// 侧边栏
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		sortListView = (RefreshListView) findViewById(R.id.country_lvcountry);
		titleBar.setText(R.string.contact);
		titleComplete.setVisibility(View.GONE);
		userLayout.setBackgroundColor(Color.argb(70, 0, 0, 0));
		// 设置右侧触摸监听
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The list view's positions run one ahead of the adapter's, so one is added
					// here and subtracted in onItemClick.
					sortListView.setSelection(position + 1);
				}
			}
		});
		// 点击列表跳转
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						toPageDetail(position - 1);
					}
				});
		sortListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll and handle clicks after the keyboard
				// is hidden.
				AppUtil.hideInputKeyboard(getActivity());
				return false;
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "act" and "group" only hand the ticked users back to the caller with result code
				// 25; "member" invites to the event from the "act" extra; anything else adds
				// friends to a group.
				if (action != null && (action.equals("act") || action.equals("group"))) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("friends", (ArrayList<User>) adapter.getAddLists());
					dataManager.toFinishActivityResult(getActivity(),
							25, bundle);
				} else if (action != null && action.equals("member")) {
					invitationMember();
				} else {
					addMember();
				}
			}

		});
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		adapter = new InvitationAdapter(this, contactLists, dataManager);
		adapter.setListener(this);
		// For a comma pair such as "42,success" the adapter gets "success"; without a comma it
		// gets the whole action.
		String param = action.split(",").length > 1 ? action.split(",")[1] : action;
		adapter.setAction(param, invitationLists);
		sortListView.setAdapter(adapter);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		loadData(1);
	}

	/**
	 * Expects an adapter index, already shifted back by one from the list view's position.
	 */
	public void toPageDetail(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", (Serializable) adapter.getList().get(position));
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(),
				"", bundle);
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		List<User> filterDateList = new ArrayList<User>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contactLists;
		} else {
			filterDateList.clear();
			for (User sortModel : contactLists) {
				String name = sortModel.getUsername();
				if (name.toLowerCase().indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	// 获取朋友列表
	private void loadData(int page) {
		getFriendLists(getActivity(), page);
	}

// 添加成员
	private void addMember() {
		// The "id" form field is the first part of the action, sent with the POST body while the
		// friend ids go in the query string.
		HashMap<String, String> params = new HashMap<String, String>();
		if (action != null && !action.equals("act")) {
			param = action.split(",");
			params.put("id", param[0]);
		}
		List<User> userLists = adapter.getAddLists();
		if (userLists.size() != 0) {
			StringBuffer sb = new StringBuffer();
			boolean isFirst = true;
			// Builds one repeated query key per user, e.g. ids 7 and 9 give
			// "?friend_id=7&friend_id=9".
			for (int i = 0; i < userLists.size(); i++) {
				if (isFirst == false) {
					sb.append("&");
				} else {
					isFirst = false;
					sb.append("?");
				}
				sb.append("friend_id=");
				sb.append(userLists.get(i).getId());
			}
			String url = "/friends/sublist/addfriends" + sb.toString();
			volly.setProgress(true);
			volly.httpPost(url, params, new DefaultListener() {
				@Override
				public void onResponse(final JSONObject response) {
					super.onResponse(response);
					dataManager.showToast(getActivity(), new ShowDialogListener() {
								@Override
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									// When the action's second part is "success", the response's
									// "result" is parsed as a Group and GolferListActivity opens
									// with the action "title,id"; otherwise this screen closes
									// with the result "member".
									if (param[1].equals("success")) {
										try {
											String result = response.getString("result");
											Group group = JSON.parseObject(result, Group.class);
											String action = group.getTitle() + ","
													+ group.getId();
											dataManager.toPageActivityResult(getActivity(),
													GolferListActivity.class.getName(), action);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										dataManager.toFinishActivityResult(getActivity(),
												"member");
									}
								}
							}, R.string.invit_member_success);
				}
			});

		} else {
			dataManager.showToast(R.string.add_member_error);
		}
	}

// 邀请成员
	private void invitationMember() {
		// Needs the caller to have put a MyAct under "act"; its id becomes the "id" form field.
		MyAct act = (MyAct) getIntent().getExtras().get("act");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", act.getId() + "");
		List<User> userLists = adapter.getAddLists();
		if (userLists.size() != 0) {
			StringBuffer sb = new StringBuffer();
			boolean isFirst = true;
			// Same query building as addMember but with key target_user_id, e.g.
			// "?target_user_id=7&target_user_id=9".
			for (int i = 0; i < userLists.size(); i++) {
				if (isFirst == false) {
					sb.append("&");
				} else {
					isFirst = false;
					sb.append("?");
				}
				sb.append("target_user_id=");
				sb.append(userLists.get(i).getId());
			}
			String url = "/event/invite" + sb.toString();
			volly.setProgress(true);
			volly.httpPost(url, params, new DefaultListener() {
				@Override
				public void onResponse(final JSONObject response) {
					super.onResponse(response);
					dataManager.showToast(getActivity(), new ShowDialogListener() {
								@Override
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									// The screen closes only after the user confirms the success
									// dialog, not as soon as the request returns.
									dataManager.toFinishActivityResult(getActivity());
								}
							}, R.string.invit_member_success);
				}
			});

		} else {
			dataManager.showToast(R.string.add_member_error);
		}
	}

	// 加载好友列表
	private ArrayList<User> getFriendLists(Context context, int page) {
		friendlists = new ArrayList<User>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// Asks for up to 3000 friends per page; a shorter page is taken as the last one.
		params.put("count", 3000);
		pagePosition = page;
		volly.setProgress(true);
		volly.httpGet("/friends/list", false, params, new DefaultListener() {
			@Override
			public void onResponse(final JSONObject response) {
				super.onResponse(response);
				try {
					// Page 1 starts the list over, so a pull-to-refresh does not duplicate rows.
					if (pagePosition == 1) {
						friendlists.clear();
					}
					String result = response.getString("result");
					ArrayList<User> lists = (ArrayList<User>) JSON.parseArray(result,
							User.class);
					if (lists.size() < 3000) {
						refresh = false;
						sortListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						sortListView.setPullLoadEnable(true);
					}
					// 去掉公众账号
					int size = lists.size();
					ArrayList<User> removeLists = new ArrayList<User>();
					for (int i = 0; i < size; i++) {
						// Drops users whose public-account flag is the string "true"; a null flag
						// would throw here.
						if (lists.get(i).getPublicAccount().equals("true")) {
							removeLists.add(lists.get(i));
						}
					}
					lists.removeAll(removeLists);
					friendlists.addAll(lists);
					if (invitationLists != null) {
						friendlists.containsAll(invitationLists);
					}
					Collections.sort(friendlists, pinyinComparator);
					// The sorted list reaches the adapter through message 1 and updateData, not
					// directly.
					dataManager.sendMesage(mHandler, 1,
							friendlists);
					pagePosition += 1;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally so the refresh and load-more indicators stop even when
					// parsing fails.
					onLoad();
				}
			}
		});
		return friendlists;
	}

	private void onLoad() {
		if (sortListView != null) {
			sortListView.stopRefresh();
			sortListView.stopLoadMore();
			// Shows the time of the last load as hours and minutes.
			sortListView.setRefreshTime(DateUtil.dateToString(
					"HH:mm", new Date()));
		}
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// Swaps in the new list so later filtering and the section index use the fresh data.
		contactLists = (ArrayList<User>) msg.obj;
		adapter.updateListView(contactLists);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Any result coming back from a page started here closes this screen as well.
		dataManager.toFinishActivityResult(getActivity());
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
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		if (!refresh) {
		}
	}

	/**
	 * Builds the chip shown in the strip for one ticked user.
	 */
	private View addLayout(User user) {
		TeamUserLayout alayout = new TeamUserLayout(getActivity());
		alayout.setParam(dataManager, user);
		return alayout;
	}

	@Override
	public void execution(String value) {
		// The adapter sends "index,checked", e.g. "3,true" adds a chip for row 3 and records it in
		// params; "3,false" adds nothing and leaves removal to refreshData.
		String[] param = value.split(",");
		if (param.length >= 2) {
			position = Integer.parseInt(param[0]);
			boolean checked = Boolean.parseBoolean(param[1]);
			int pos = 0;
			if (checked) {
				View view = addLayout(adapter.getList().get(position));
				layout.addView(view);
				params.put(adapter.getList().get(position), view);
				pos = 1;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = pos;
			// The strip update is deferred by 100 ms through the handler, and arg1 tells
			// refreshData whether a chip was added (1) or should be removed (0).
			mHandler.sendMessageDelayed(msg, 100);
		}

	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		// After an add, the strip scrolls to its right end, where the new chip sits. After a
		// removal, it first scrolls to 100 px left of the chip and then removes the chip.
		if (msg.arg1 == 1) {
			userView.arrowScroll(View.FOCUS_RIGHT);
		} else {
			View view = params.get(adapter.getList().get(position));
			if (view != null) {
				userView.smoothScrollTo(view.getLeft() - 100, 0);
				layout.removeView(view);
			}
		}
		// The button label shows the ticked count, e.g. "Confirm(2)" with two users ticked.
		confirm.setText(getString(R.string.confirm) + "(" + adapter.getAddLists().size() + ")");
		// Clears any message 2 still queued, so a burst of taps does not replay older strip
		// updates.
		mHandler.removeMessages(2);
	}

}
