/*
 * Shows a chat group's members in a grid and its id, member count and settings entry in a list,
 * and lets the user invite, remove, leave, dismiss or clear history. Server calls through volly
 * and background ExecutionThread jobs change the shared chatGroup and mLists, then post through
 * dataManager.sendMesage; the value after the handler (1 on success paths, 8 on failure paths) is
 * paired with an arg1 value that updateData or failed switches on. Each freshly loaded member list
 * goes through updateGroupMember so the owner leads and a placeholder trails. isClean, isAdd and
 * isDelete record changes so the back action can report them with result code 21.
 */
package com.teldania.golf.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.GroupDetailAdapter;
import com.teldania.golf.adapter.chat.GroupListAdapter;
import com.teldania.golf.adapter.chat.listener.GroupDetailListener;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Permissions;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends HeadActivity implements GroupDetailListener {

	private static final String TAG = "GroupDetailsActivity";
	
	private GroupDetailAdapter adapter;
	private NoScrollGridView userGridview;
	private ArrayList<User> lists;
	private Button exitBtn;
	private Button deleteBtn;
	private ChatGroup chatGroup;
	private String groupId;
	private TextView clearAllHistory;
	private ExecutionThread executionThread;


	public static GroupDetailsActivity instance;
	/**
	 * Set once history is cleared; together with isAdd and isDelete it picks the tag the back
	 * action returns.
	 */
	private boolean isClean = false;

	private boolean isAdd = false;
	private boolean isDelete = false;


	/**
	 * Info rows in fixed order: 0 group id, 1 member count, 2 group settings; later code rewrites
	 * index 1 and opens settings on a click at position 2.
	 */
	private ArrayList<Permissions> mLists;
	private GroupListAdapter lAdapter;
	private NoScrollListView userListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		initBar();
		initData();
		initView();
		updateLocalData();
	}

	private void initData() {
		lists = new ArrayList<User>();
		groupId = getIntent().getStringExtra("groupId");
		// chatGroup arrives as a serialized extra; when it is missing the count row shows 0/0.
		chatGroup = (ChatGroup) getIntent().getExtras().get("chatGroup");
		mLists = new ArrayList<Permissions>();
		mLists.add(addPermission(R.string.group_id, groupId));
		if(chatGroup == null) {
			mLists.add(addPermission(R.string.group_num, "0/0"));
		} else {
			// The count is taken before updateGroupMember appends its placeholder, so nothing is
			// subtracted here.
			mLists.add(addPermission(R.string.group_num, chatGroup.getMembers().size() + "/" + chatGroup.getMaxUsers()));
		}
		mLists.add(addPermission(R.string.group_set, ""));
	}

	private void initView() {
		clearAllHistory = (TextView) findViewById(R.id.clear_all_history);
		userGridview = (NoScrollGridView)findViewById(R.id.gridview);
		userListView = (NoScrollListView)findViewById(R.id.listView);
		exitBtn = (Button)findViewById(R.id.btn_exit_grp);
		deleteBtn = (Button)findViewById(R.id.btn_exitdel_grp);

		titleBar.setText(R.string.group_detail);

		adapter = new GroupDetailAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this, userGridview);
		adapter.setOwn(chatGroup.getOwner().getId() + "");
		userGridview.setAdapter(adapter);



		lAdapter = new GroupListAdapter(getActivity(), mLists, dataManager);
		userListView.setAdapter(lAdapter);

		// The signed-in user's id from temp data decides the buttons: the owner gets the dismiss
		// button, everyone else the leave button; updateData repeats this after a reload.
		if(dataManager.readTempData("id").equals(chatGroup.getOwner().getId() + "")) {
			exitBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			exitBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
		}
		userGridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press anywhere on the grid while it is in delete mode only leaves delete mode;
				// returning true consumes the touch so no cell acts on it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (adapter.isInDeleteMode()) {
						adapter.setInDeleteMode(false);
						adapter.notifyDataSetChanged();
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		clearAllHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// Clearing runs on an ExecutionThread: it empties the local conversation
						// for the group's huanxinGroupId, then posts arg 1 so updateData sets
						// isClean and shows a toast.
						executionThread = new ExecutionThread(getActivity(), dataManager, mHandler);
						executionThread.setExecution(new ExecutionListener() {
							@Override
							public void execution(String value) {
								EMChatManager.getInstance().clearConversation(chatGroup.getHuanxinGroupId());
								dataManager.sendMesage(mHandler, 1, 1);
							}
						});
						executionThread.start();
					}
				}, R.string.is_clear_chat);
			}
		});

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Position 2 is the group settings row; the same extras, which carry groupId, are
				// passed on to GroupPmActivity.
				if(arg2 == 2) {
					dataManager.toPageActivity(getActivity(), GroupPmActivity.class.getName(), getIntent().getExtras());
				}
			}
		});


		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// For the owner the last member entry is dropped before the list is returned;
				// after updateGroupMember's sort that entry is the placeholder with count -1.
				if((chatGroup.getOwner().getId() + "").equals(dataManager.readTempData("id"))) {
					chatGroup.getMembers().remove(chatGroup.getMembers().size() - 1);
				}

				// Result code 21 carries tag ca when history was cleared and membership changed,
				// clean for clearing alone, add for membership changes alone; the member list goes
				// under chats whenever membership changed.
				if(isClean && (isAdd || isDelete)) {
					bundle.putSerializable("chats", chatGroup.getMembers());
					dataManager.toFinishActivityResult(getActivity(), 21, "ca", bundle);
				} else if(isClean){
					dataManager.toFinishActivityResult(getActivity(), 21, "clean");
				} else if(isAdd || isDelete) {
					bundle.putSerializable("chats", chatGroup.getMembers());
					dataManager.toFinishActivityResult(getActivity(), 21, "add", bundle);
				} else {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Arranges the member list off the UI thread, waits 500 ms, then posts the list as the message
	 * object, which refreshData casts back and hands to the grid adapter.
	 */
	private void updateLocalData() {
		ExecutionThread thread = new ExecutionThread(getActivity(), dataManager, mHandler);
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String value) {
				updateGroupMember(chatGroup);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dataManager.sendMesage(mHandler, 2, chatGroup.getMembers());
			}
		});
		thread.start();
	}
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		if(adapter != null) {
			adapter.updateAdapter((ArrayList<User>) msg.obj);
		}
	}

	private Permissions addPermission(int resId, String content) {
		Permissions pm = new Permissions();
		pm.setTitle(getString(resId));
		pm.setContent(content);
		return pm;
	}



	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// arg1 1: history cleared; 2: group reloaded, so both adapters and the buttons refresh; 3
		// and 4: members added or removed, recorded for the back result; 5 and 6: group dismissed
		// or left, so the screen closes with result code 24.
		if(msg.arg1 == 1) {
			isClean = true;
			dataManager.showToast(R.string.clear_complete);
		} else if(msg.arg1 == 2) {
			adapter.setOwn(chatGroup.getOwner().getId() + "");
			adapter.updateAdapter(chatGroup.getMembers());
			lAdapter.updateAdapter(mLists);
			if(dataManager.readTempData("id").equals(chatGroup.getOwner().getId() + "")) {
				exitBtn.setVisibility(View.GONE);
				deleteBtn.setVisibility(View.VISIBLE);
			} else {
				exitBtn.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
			}
		} else if(msg.arg1 == 3) {
			isAdd = true;
			adapter.setOwn(chatGroup.getOwner().getId() + "");
			adapter.updateAdapter(chatGroup.getMembers());
			lAdapter.updateAdapter(mLists);
		} else if(msg.arg1 == 4) {
			isDelete = true;
			adapter.setOwn(chatGroup.getOwner().getId() + "");
			adapter.updateAdapter(chatGroup.getMembers());
			lAdapter.updateAdapter(mLists);
		} else if(msg.arg1 == 5) {
			dataManager.toFinishActivityResult(getActivity(), 24);
		} else if(msg.arg1 == 6) {
			dataManager.toFinishActivityResult(getActivity(), 24);
		}
	}

	@Override
	protected void failed(Message msg) {
		super.failed(msg);
		// Shows the error toast for the operation whose failure was posted with the same arg1
		// value.
		if(msg.arg1 == 2) {
			dataManager.showToast(R.string.get_group_error);
		} else if(msg.arg1 == 3) {
			dataManager.showToast(R.string.add_group_error);
		} else if(msg.arg1 == 4) {
			dataManager.showToast(R.string.remove_group_error);
		} else if(msg.arg1 == 5) {
			dataManager.showToast(R.string.delete_group_error);
		} else if(msg.arg1 == 6) {
			dataManager.showToast(R.string.exit_group_error);
		}
	}
	
	@Override
	protected void setData(Intent data) {
		super.setData(data);
		// Null data is ignored; otherwise the friends list from the returned intent becomes id
		// strings sent as one batch add request.
		if(data != null) {
			ArrayList<User> friendLists = (ArrayList<User>) data.getExtras().get("friends");
			addMembersToGroup(getMembers(friendLists));
		}
	}
	
	private String[] getMembers(ArrayList<User> lists) {
		// Ids become strings by concatenation, so users with ids 7 and 9 give {"7", "9"}; an empty
		// list gives an empty array.
		String[] members = new String[lists.size()];
		for(int i = 0; i < lists.size(); i ++) {
			members[i] = lists.get(i).getId() + "";
		}
		return members;
	}
	
	/**
	 * 退群
	 * 
	 * @param view
	 */
	public void exitGroup(View view) {

		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// Leaving uses addOrMove in quit mode (style 1), which posts only the group id.
				exitGrop();
			}
		}, R.string.is_exit_group);
	}
	
	/**
	 * 解散群
	 * 
	 * @param view
	 */
	public void exitDeleteGroup(View view) {

		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// Dismissal uses chatGroup's own id, while the groupId extra is what
				// getGroupDetail sends as huanxinGroupId.
				deleteGrop();
			}
		}, R.string.is_delete_group);
	}

	private void exitGrop() {
		addOrMove(false, chatGroup.getId() + "", dataManager.readTempData("id"), null, 0, 1);
	}

	private void deleteGrop() {
		deleteGroup(chatGroup.getId() + "");
	}
	
	/**
	 * Reloads the group by the groupId extra; getGroupDetail posts arg1 2 on success.
	 */
	protected void updateGroup() {
		// 获取群聊信息(包含群成员)
		getGroupDetail(groupId);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		// The back key takes the same path as the title back button, so changes are reported the
		// same way.
		titleBack.performClick();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 增加群成员
	 * 
	 * @param newmembers
	 */
	private void addMembersToGroup(String[] newmembers) {
		addOrMove(true, chatGroup.getId() + "", "", newmembers, 0, 0);
	}

	/**
	 * 群组踢人
	 * 
	 * @param username
	 * @param position
	 */
	protected void deleteMembersFromGroup(String username, int position) {
		// Only the owner may remove members; anyone else gets a toast and no request is sent.
		if(!(chatGroup.getOwner().getId() + "").equals(dataManager.readTempData("id"))) {
			dataManager.showToast(R.string.not_you_create_group);
		} else {
			addOrMove(false, chatGroup.getId() + "", username, null, position, 0);
		}
	}
	
	///////////////////////////////////////////////HTTP///////////////////////////////////////////////
	private void getGroupDetail(String groupid) {
		// Loads the group with the progress indicator on; the count row is set from the raw list
		// before updateGroupMember adds the placeholder, then arg1 2 refreshes the screen, or
		// failure 2 is posted on a parse error.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("huanxinGroupId", groupid);
		volly.setProgress(true);
		volly.httpGet("/huanxin/loadChatGroup", false, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					chatGroup = JSON.parseObject(result, ChatGroup.class);
					mLists.get(1).setContent(chatGroup.getMembers().size() + " / " + chatGroup.getMaxUsers());
					updateGroupMember(chatGroup);
					dataManager.sendMesage(mHandler, 1, 2);
				} catch (JSONException e) {
					e.printStackTrace();
					dataManager.sendMesage(mHandler, 8, 2);
				}
			}
		});
	}
	
	/**
	 * Uses the unread count as a sort key: the owner gets 1, a new blank placeholder user -1, and
	 * the list is sorted by descending count. The owner is removed and re-added so it appears
	 * once, as far as User equality matches it. Example: members A and B with count 0 plus owner O
	 * become O(1), A, B, placeholder(-1); Collections.sort is stable, so A and B keep their order.
	 * Each call appends another placeholder, so it runs once per freshly loaded list; a null group
	 * is left alone.
	 */
	private void updateGroupMember(ChatGroup chatGroup) {
		if(chatGroup != null) {
			chatGroup.getOwner().setUnreadMsgCount(1);
			chatGroup.getMembers().remove(chatGroup.getOwner());
			chatGroup.getMembers().add(chatGroup.getOwner());
			User user = new User();
			user.setUnreadMsgCount(-1);
			chatGroup.getMembers().add(user);
			Collections.sort(chatGroup.getMembers(), new Comparator<User>() {
				@Override
				public int compare(User arg0, User arg1) {
					return Integer.valueOf(arg1.getUnreadMsgCount()).compareTo(Integer.valueOf(arg0.getUnreadMsgCount()));
				}
			});
		}
	}
	
	/**
	 * A true result posts arg1 5, which closes the screen with result code 24; false posts failure
	 * 5; a missing or non-boolean result shows the exception text as a toast.
	 */
	private void deleteGroup(String groupId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		volly.setProgress(true);
		volly.httpPost("/huanxin/dismissChatGroup", params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					boolean result = response.getBoolean("result");
					if(result) {
						dataManager.sendMesage(mHandler, 1, 5);
					} else {
						dataManager.sendMesage(mHandler, 8, 5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dataManager.showToast(e.getMessage() + "");
				}
			}
		});
	}
	/**
	 * 移动或者添加成员
	 * @param isAdd
	 * @param groupid 群组ID
	 * @param userId 移除或添加成员
	 * @param style 0:移动成员,1:退群
	 */
	private void addOrMove(boolean isAdd, String groupid, String userId, String[] usersId, int position, int style) {
		// Builds one of three POST requests: add sends each new id as members[i].id (ids x and y
		// give members[0].id=x and members[1].id=y), remove (style 0) sends userid, quit (style 1)
		// sends only groupId.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupid);
		String url;
		if(isAdd) {
			url = "/huanxin/batchAddUser2Group";
			for(int i = 0; i < usersId.length; i ++) {
				params.put("members[" + i + "].id", usersId[i]);
			}
		} else {
			if(style == 0) {
				params.put("userid", userId);
				url = "/huanxin/removeUserFromGroup";
			} else {
				url = "/huanxin/quitGroup";
			}
		}
		volly.setProgress(true);
		volly.httpPost(url, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// isAdd here is the method parameter, not the field of the same name that
				// updateData sets.
				if(isAdd) {
					addGroup(response);
				} else if(!response.optBoolean("result", true)) {
					dataManager.sendMesage(mHandler, 8, style == 0 ? 4 : 6);
				} else {
					if(style == 0) {
						removeGroup(position);
					} else {
						dataManager.sendMesage(mHandler, 1, 6);
					}
				}
			}
		});
	}

	private void addGroup(JSONObject response) {
		try {
			String result = response.getString("result");
			chatGroup = JSON.parseObject(result, ChatGroup.class);
			updateGroupMember(chatGroup);
			// The server returns the whole group; after updateGroupMember adds the placeholder the
			// count subtracts one, so an owner plus two members shows 3/max. Any exception,
			// including a parse error, posts failure 3.
			mLists.get(1).setContent((chatGroup.getMembers().size() - 1) + "/" + chatGroup.getMaxUsers());
			dataManager.sendMesage(mHandler, 1, 3);
		} catch (Exception e) {
			e.printStackTrace();
			dataManager.sendMesage(mHandler, 8, 3);
		}
	}

	private void removeGroup(int position) {
		try {
			// Leaves delete mode, then removes the entry at the grid position, which indexes the
			// same chatGroup list the grid adapter was given. Owner, three members and the
			// placeholder (5 entries) drop to 4, and the row reads 3 / max; an out-of-range index
			// posts failure 4.
			adapter.setInDeleteMode(false);
			chatGroup.getMembers().remove(position);
			mLists.get(1).setContent((chatGroup.getMembers().size() - 1) + " / " + chatGroup.getMaxUsers());
			dataManager.sendMesage(mHandler, 1, 4);
		} catch (Exception e) {
			e.printStackTrace();
			dataManager.sendMesage(mHandler, 8, 4);
		}
	}

	@Override
	public void add(String name, int position) {
		Bundle bundle = new Bundle();
		// The current members go to the invitation screen as friends with request code 1; setData
		// reads a friends list from the returned intent.
		bundle.putSerializable("friends", chatGroup.getMembers());
		Intent intent = dataManager.getIntent(getActivity(), InvitationMemberActivity.class.getName(), "group", bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public void remove(final String userName, final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				deleteMembersFromGroup(userName, position);
			}
		}, R.string.is_delete_group_member);
	}

	@Override
	public void toPage(String name, int position) {
		// position indexes chatGroup.getMembers(), the list the grid adapter was last given.
		User user = chatGroup.getMembers().get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
	}
}
