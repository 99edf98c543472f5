/*
 * Shows a single row with the chat group's message-blocked flag, first from the locally cached
 * group and then from the server. onCreate reads the cached group by the groupId extra, fills
 * mLists and hands the list and id to GroupPmAdapter. updateGroup then fetches the group on an
 * ExecutionThread, stores it locally, rewrites the row and posts a message so updateData refreshes
 * the adapter.
 */
package com.teldania.golf.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.GroupPmAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.score.Permissions;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.util.ArrayList;

public class GroupPmActivity extends HeadActivity {

	private static final String TAG = "GroupPmActivity";


	private ArrayList<Permissions> mLists;
	private GroupPmAdapter lAdapter;

	private NoScrollListView userListView;
	private String groupId;
	private EMGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pm);
		initBar();
		userListView = (NoScrollListView)findViewById(R.id.listView);
		titleBar.setText(R.string.group_pm);
		
		groupId = getIntent().getStringExtra("groupId");
		// The row starts from the cached group so it has a value before the server reply.
		group = EMGroupManager.getInstance().getGroup(groupId);
		mLists = new ArrayList<Permissions>();
		mLists.add(addPermission(R.string.group_msg_block, group.getMsgBlocked() + ""));


		lAdapter = new GroupPmAdapter(getActivity(), mLists, dataManager);
		lAdapter.setGroupId(groupId);
		userListView.setAdapter(lAdapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		updateGroup();
	}

	private void updateGroup() {
		ExecutionThread thread = new ExecutionThread(getActivity(), dataManager, mHandler);
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String value) {
				try {
					// The server copy replaces the cached one; on EaseMobException only the trace
					// is printed and no message is posted, so the row keeps the cached value.
					group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					mLists.get(0).setContent(group.getMsgBlocked() + "");
					dataManager.sendMesage(mHandler, 1);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		lAdapter.updateAdapter(mLists);
	}

	private Permissions addPermission(int resId, String content) {
		Permissions pm = new Permissions();
		pm.setTitle(getString(resId));
		pm.setContent(content);
		return pm;
	}
}
