/*
 * Draws each message through BaseViewAdapter's hooks: setLayoutXml names the row layout, setView
 * builds a holder and setText fills it. It keeps its own reference to the list because getCount
 * and setText read it directly. Use updateAdapter to replace the list: it passes the new list to
 * super.updateAdapter and then swaps the local reference, so the count and rows come from the same
 * list.
 */
package com.teldania.golf.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.util.SmileUtils;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息: one row per message, each a User holding its message (HeadActivity.getUserInfo). A sent
 * message shows the own name, a received one the sender's name, or the sender id when the sender
 * is unknown.
 */
public class ChatMessageAdapter extends BaseViewAdapter<User> {

	private List<User> lists;
	private DataManager dataManager;

	public ChatMessageAdapter(Context context, List<User> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.row_chat_message;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder holder = new Holder();
		// setView only looks the views up; filling them is left to setText.
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.message = (TextView) convertView.findViewById(R.id.message);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.msgState = convertView.findViewById(R.id.msg_state);
		return holder;
	}

	@Override
	public void setText(View convertView, int position, ViewHolder viewHolder) {
		Holder holder = (Holder) viewHolder;
		User user = lists.get(position);
		EMMessage message = user.getMsg();
		if (message.direct == EMMessage.Direct.SEND) {
			// A sent message shows the name stored in temp data under "username", not anything
			// carried by the message.
			holder.name.setText(dataManager.readTempData("username"));
		} else {
			// The remark name wins when it is non-null, so an empty remark name shows as blank
			// rather than falling back to the sender id.
			holder.name.setText(user.getRemarkName() != null ? user.getRemarkName() : message.getFrom());
		}
		if (message.getType() == EMMessage.Type.TXT) {
			// Only text bodies are shown, with SmileUtils turning emoticon codes into spans; any
			// other type sets empty text.
			holder.message.setText(SmileUtils.getSmiledText(context,
					((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
		} else {
			holder.message.setText("");
		}
		// getMsgTime is in milliseconds, the unit Date's constructor takes.
		holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		// The failure mark shows only for a sent message whose status is FAIL. Every other row
		// sets it GONE explicitly.
		holder.msgState.setVisibility(message.direct == EMMessage.Direct.SEND
				&& message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateAdapter(List<User> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		View msgState;
	}
}
