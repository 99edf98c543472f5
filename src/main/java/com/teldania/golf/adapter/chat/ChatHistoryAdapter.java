package com.teldania.golf.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ChatListener;
import com.teldania.golf.model.User;
import com.teldania.golf.util.SmileUtils;
import com.teldania.golf.widget.MyImageView;

import java.util.Date;
import java.util.List;

/**
 * 聊天信息
 */
public class ChatHistoryAdapter extends BaseViewAdapter<User> implements Const {

    private Context context;
    private List<User> lists;
    private DataManager dataManager;
    private ChatListener listener;

    public ChatHistoryAdapter(Context context, List<User> lists, DataManager dataManager) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.dataManager = dataManager;
    }

    /**
     * Must be set before any row is tapped, because both row handlers call it.
     */
    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.row_chat_history;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
        viewHolder.message = (TextView) convertView.findViewById(R.id.message);
        viewHolder.time = (TextView) convertView.findViewById(R.id.time);
        viewHolder.avatar = (MyImageView) convertView.findViewById(R.id.avatar);
        viewHolder.msgState = convertView.findViewById(R.id.msg_state);
        viewHolder.msgType = (ImageView) convertView.findViewById(R.id.msg_type);
        viewHolder.value = (TextView) convertView.findViewById(R.id.value);
        viewHolder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
        return viewHolder;
    }

    @Override
    public void setText(final View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0) {
            return;
        }

        Holder holder = (Holder) viewHolder;
        final User user = lists.get(position);
        // Group and one-to-one rows differ only in the fallback avatar: group_icon versus
        // head_default. Both show the remark name and put the image URL into the value view.
        boolean isGroup = user.isGroup();
        if (isGroup) {
            // 群聊消息，显示群聊头像
            if (user.getImageUrl() != null && !user.getImageUrl().equals("")) {
                ImageLoader.getInstance().displayImage(user.getImageUrl(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.group_icon);
            }
            holder.value.setText(user.getImageUrl());
            holder.name.setText(user.getRemarkName());
        } else {// 聊天文字信息
            holder.name.setText(user.getRemarkName());
            holder.value.setText(user.getImageUrl());
            if (user.getImageUrl() != null && !user.getImageUrl().equals("")) {
                ImageLoader.getInstance().displayImage(user.getImageUrl(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.head_default);
            }
        }

        // Only DEFAULT, EVENT and TEAM pick an icon. Any other or null group type leaves msgType
        // untouched.
        if (user.getGroupType() != null) {
            if (user.getGroupType().equals("DEFAULT")) {
                holder.msgType.setImageResource(R.drawable.chat_default);
            } else if (user.getGroupType().equals("EVENT")) {
                holder.msgType.setImageResource(R.drawable.chat_event);
            } else if (user.getGroupType().equals("TEAM")) {
                holder.msgType.setImageResource(R.drawable.chat_team);
            }
        }

        if (user.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            holder.unreadLabel.setText(String.valueOf(user.getUnreadMsgCount()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        // Preview text and time are filled only when the conversation has messages. getMsg then
        // supplies the last one.
        if (user.getIsMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = user.getMsg();

            holder.message.setText(SmileUtils.getSmiledText(context,
                 getMessageDigest(lastMessage, context)),
                 TextView.BufferType.SPANNABLE);
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The failure marker shows only for messages sent from this side that failed. Received
            // messages never show it.
            if (lastMessage.direct == EMMessage.Direct.SEND
                    && lastMessage.status == EMMessage.Status.FAIL) {
                holder.msgState.setVisibility(View.VISIBLE);
            } else {
                holder.msgState.setVisibility(View.GONE);
            }
        }

        // Long press asks the listener to delete and a tap opens the conversation. Both pass the
        // row position, not the User.
        holder.list_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.delete(position);
                return false;
            }
        });
        holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toPage(position);
            }
        });
    }

    private class Holder extends ViewHolder {
        // 和谁的聊天记录
        TextView name;
        // 消息未读数
        TextView unreadLabel;
        // 最后一条消息的内容
        TextView message;
        // 最后一条消息的时间
        TextView time;
        // 用户头像
        MyImageView avatar;
        // 最后一条消息的发送状态
        View msgState;
        // 消息类型图标
        ImageView msgType;

        // imageurl
        TextView value;

        // layout
        RelativeLayout list_item_layout;

    }

    public List<User> getLists() {
        return lists;
    }

    @Override
    public void updateAdapter(List<User> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        // Each type gives a localized label. Only TXT and IMAGE add content from the message
        // itself.
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location formats the sender id into location_recv and returns at
                // once. A sent one uses location_prefix alone.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStrng(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                // The image preview is the picture label followed by the file name.
                digest = getStrng(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                digest = getStrng(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getStrng(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Text messages flagged is_voice_call get the voice_call label in front. The flag
                // counts as false when it is absent.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getStrng(context, R.string.file);
                break;
            // Unknown types give an empty preview instead of failing.
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

}
