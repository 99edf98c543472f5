// Stand-in for the Easemob chat SDK: the messages with one user or in one group, kept in memory.
// A conversation opened before the group is known becomes a group one with its first group message.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private boolean isGroup;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName, boolean isGroup) {
        this.userName = userName;
        this.isGroup = isGroup;
    }

    /** The other user's id, or the group id. */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            isGroup = true;
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
