/*
 * Lists the chat groups EMGroupManager holds and opens ChatActivity in group mode when one is
 * tapped. Each row is labelled with the group's name, or with its id when it has no name. The
 * groups are kept in a field so the click handler can map a row position back to its group.
 */
package com.teldania.golf.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群聊: the chat groups the chat SDK knows; a tap opens the group chat.
 */
public class PublicGroupsActivity extends HeadActivity {

	private List<EMGroup> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_groups);
		initBar();
		titleBar.setText(R.string.public_group);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The groups are read once here, so groups joined or left later appear only when this
		// screen is created again.
		groups = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>();
		for (EMGroup group : groups) {
			// A null name falls back to the id so no row is blank. names stays aligned by index
			// with groups, which the click handler relies on.
			names.add(group.getGroupName() == null ? group.getGroupId() : group.getGroupName());
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PublicGroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groups.get(position).getGroupId());
				// The raw name is passed even when it is null, in which case ChatActivity titles
				// the chat with the group id.
				intent.putExtra("groupName", groups.get(position).getGroupName());
				startActivity(intent);
			}
		});
	}
}
