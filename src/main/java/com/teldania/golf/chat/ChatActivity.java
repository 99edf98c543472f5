package com.teldania.golf.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.teldania.golf.R;
import com.teldania.golf.adapter.chat.ChatMessageAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.User;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面: the messages of one conversation and a text box to send. chatType 1 (the default) is a
 * single chat with "userId" (title "title"); chatType 2 a group chat with "groupId" (title
 * "groupName"), whose details open from the title button once the group is loaded. "chats" holds
 * the users whose names the rows show; "forward_msg_id" is a message sent again here on opening.
 * Leaving returns code 21, so the caller refreshes its conversation list.
 */
public class ChatActivity extends HeadActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ListView listView;
	private EditText editText;
	private Button sendButton;
	private ChatMessageAdapter adapter;
	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayList<User> chats;
	private ChatGroup chatGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		initBar();
		initData();
		initView();
		String forwardId = getIntent().getStringExtra("forward_msg_id");
		if (forwardId != null) {
			EMMessage forward = EMChatManager.getInstance().getMessage(forwardId);
			if (forward != null && forward.getType() == EMMessage.Type.TXT) {
				sendText(((TextMessageBody) forward.getBody()).getMessage());
			}
		}
		if (chatType == CHATTYPE_GROUP) {
			getGroupDetail();
		}
	}

	private void initData() {
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
		}
		chats = (ArrayList<User>) getIntent().getSerializableExtra("chats");
		if (chats == null) {
			chats = new ArrayList<User>();
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		sendButton = (Button) findViewById(R.id.btn_send);
		String title = getIntent().getStringExtra(chatType == CHATTYPE_SINGLE ? "title" : "groupName");
		titleBar.setText(title == null ? toChatUsername : title);
		titleComplete.setVisibility(View.GONE);
		titleComplete.setText(R.string.group_detail);
		adapter = new ChatMessageAdapter(getActivity(), messageUsers(), dataManager);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (content.trim().length() > 0) {
					sendText(content);
					editText.setText("");
				}
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("groupId", toChatUsername);
				bundle.putParcelable("chatGroup", chatGroup);
				dataManager.toPageActivityResult(getActivity(), GroupDetailsActivity.class.getName(), null, bundle);
			}
		});
	}

	/**
	 * The messages as rows: each a User (named from chats when the sender is there, else in a
	 * single chat by the title) holding its message.
	 */
	private List<User> messageUsers() {
		List<User> rows = new ArrayList<User>();
		for (EMMessage msg : conversation.getAllMessages()) {
			User user = getUserInfo(chats, msg, chatType == CHATTYPE_GROUP ? toChatUsername : null);
			if (user.getRemarkName() == null && chatType == CHATTYPE_SINGLE) {
				user.setRemarkName(titleBar.getText().toString());
			}
			rows.add(user);
		}
		return rows;
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				dataManager.sendMesage(mHandler, 1);
			}

			@Override
			public void onError(int code, String error) {
				dataManager.sendMesage(mHandler, 1);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		refreshList();
	}

	private void refreshList() {
		adapter.updateAdapter(messageUsers());
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * The group with its owner and members (GroupDetailsActivity needs both); the details button
	 * shows once it is here.
	 */
	private void getGroupDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("huanxinGroupId", toChatUsername);
		volly.setProgress(false);
		volly.httpGet("/huanxin/loadChatGroup", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					chatGroup = JSON.parseObject(response.getString("result"), ChatGroup.class);
					if (chatGroup.getMembers() != null && chats.isEmpty()) {
						chats = chatGroup.getMembers();
					}
					titleComplete.setVisibility(View.VISIBLE);
					refreshList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		refreshList();
	}

	/**
	 * A new message of this conversation is shown and counted as read; the broadcast goes no
	 * further either way.
	 */
	@Override
	protected void onMsgReceive(Context context, Intent intent) {
		super.onMsgReceive(context, intent);
		EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
		String username = intent.getStringExtra("from");
		if (message != null && message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
		}
		if (toChatUsername.equals(username)) {
			conversation.resetUnreadMsgCount();
			refreshList();
		}
	}

	/**
	 * From the group details: "clean" cleared the history, "add" changed the members, "ca" both.
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null && data.getExtras() != null && data.getExtras().get("chats") != null) {
			chats = (ArrayList<User>) data.getExtras().get("chats");
		}
		refreshList();
	}

	/**
	 * The group was left or dismissed in the details.
	 */
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Above the main screen's 999, so an open conversation hears its messages first.
		registMsgGuangbo(1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unRegistMsgGuangbo();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		AppUtil.hideInputKeyboard(getActivity());
		conversation.resetUnreadMsgCount();
		dataManager.toFinishActivityResult(getActivity());
	}
}
