// Stand-in for the Easemob chat SDK: login state and conversations kept in memory, per user.
// There is no chat server: login always succeeds, a sent message is stored in its conversation,
// and receiveMessage files an incoming one and sends the ordered new-message broadcast. As in the
// SDK, a message no screen takes (none aborts the broadcast) becomes a notification: the SDK's own
// receiver comes last, and the texts and the screen it opens come from the chat options' listeners.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;
    private boolean connected;
    private int notifyCount;

    static final int NOTIFICATION_ID = 0x3e3e;
    private static final String CHANNEL = "easemob";

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** Any user and password are accepted. */
    public void login(String userName, String password, EMCallBack callback) {
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = userName;
            connected = true;
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        callback.onSuccess();
        for (EMConnectionListener l : listeners) {
            l.onConnected();
        }
    }

    public synchronized void logout() {
        connected = false;
        currentUser = null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Conversations live in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** A copy of the current user's conversations, keyed by user or group id. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations());
    }

    /** The conversation with a user or group, made empty if there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        return conversation(userName, EMGroupManager.getInstance().getGroup(userName) != null);
    }

    public synchronized boolean deleteConversation(String userName, boolean isGroup) {
        return conversations().remove(userName) != null;
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation c = conversations().get(userName);
        if (c == null) {
            return false;
        }
        c.clear();
        return true;
    }

    /** A message of the current user's conversations, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations().values()) {
            for (EMMessage m : c.getAllMessages()) {
                if (m.getMsgId().equals(msgId)) {
                    return m;
                }
            }
        }
        return null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : conversations().values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    /** Stores the message in the conversation it is addressed to; it fails when not logged in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        boolean sent;
        synchronized (this) {
            sent = connected;
            message.setFrom(currentUser == null ? "" : currentUser);
            message.direct = EMMessage.Direct.SEND;
            message.status = sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            conversation(message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat).addMessage(message);
        }
        if (sent) {
            callback.onSuccess();
        } else {
            callback.onError(-1, "not logged in");
        }
    }

    /**
     * Files an incoming message in the sender's conversation (or the group's) and sends the
     * ordered new-message broadcast with extras msgid, from and type. Messages of a blocked group
     * are dropped.
     */
    public void receiveMessage(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        if (group) {
            EMGroup g = EMGroupManager.getInstance().getGroup(message.getTo());
            if (g != null && g.getMsgBlocked()) {
                return;
            }
        }
        synchronized (this) {
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            conversation(group ? message.getTo() : message.getFrom(), group).addMessage(message);
        }
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(getNewMessageBroadcastAction());
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("from", message.getFrom());
            intent.putExtra("type", message.getType().ordinal());
            context.sendOrderedBroadcast(intent, null);
        }
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /** A screen of the app came to the front: the new-message notification goes. */
    public void activityResumed() {
        Context context = EMChat.getInstance().getAppContext();
        synchronized (this) {
            notifyCount = 0;
        }
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    /** Registers the last receiver of the new-message broadcast (lowest priority). */
    void listenForNotifications(Context context) {
        IntentFilter filter = new IntentFilter(getNewMessageBroadcastAction());
        filter.setPriority(-1000);
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                EMMessage message = getMessage(intent.getStringExtra("msgid"));
                if (message != null && options.getNotifyBySoundAndVibrate()) {
                    postNotification(c, message);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(last, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(last, filter);
        }
    }

    /** One notification for all new messages: the latest one's text, title and click screen. */
    private void postNotification(Context context, EMMessage message) {
        int count;
        synchronized (this) {
            count = ++notifyCount;
        }
        OnMessageNotifyListener texts = options.getNotifyListener();
        String title = texts == null ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
                : texts.onSetNotificationTitle(message);
        String text = texts == null ? "" : count == 1 ? texts.onNewMessageNotify(message)
                : texts.onLatestMessageNotify(message, 1, count);
        int icon = texts == null ? 0 : texts.onSetSmallIcon(message);
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setWhen(message.getMsgTime());
        OnNotificationClickListener click = options.getOnNotificationClickListener();
        Intent open = click == null ? null : click.onNotificationClick(message);
        if (open == null) {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private Hashtable<String, EMConversation> conversations() {
        String key = currentUser == null ? "" : currentUser;
        Hashtable<String, EMConversation> map = conversationsByUser.get(key);
        if (map == null) {
            map = new Hashtable<String, EMConversation>();
            conversationsByUser.put(key, map);
        }
        return map;
    }

    private EMConversation conversation(String userName, boolean isGroup) {
        Hashtable<String, EMConversation> map = conversations();
        EMConversation c = map.get(userName);
        if (c == null) {
            c = new EMConversation(userName, isGroup);
            map.put(userName, c);
        }
        return c;
    }
}
