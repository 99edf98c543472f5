/*
 * Keeps a WebSocket link to the server alive, reads the phone's contacts, and turns each incoming
 * server message into a notification, a dialog, a database update or a local broadcast. A client
 * binds, and its call to start() on the binder runs threadStart to read contacts on one thread
 * while InitSocketThread closes any previous socket, opens a new one and schedules the heartbeat.
 * The heartbeat, sendMsg, initSocket and releaseLastSocket share mSocket, so and sendTime, and
 * most of them are synchronized on the service. A text payload containing a brace is parsed as
 * JSON: code 401 drops the link, and otherwise the server signal picks the handler.
 */
package com.teldania.golf.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseService;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.ContactFriend;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.ResponseCode;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.score.MyScoreEditActivity;
import com.teldania.golf.thread.parent.ExecutionThread;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 端上的心跳机制及长连接服务
 */
public class BackService extends BaseService implements Const {
    /* 普通推送消息动作 */
    public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
    /* 对话框风格推送消息动作 */
    public static final String MESSAGE_DIALOG = "org.feng.message_DIALOG";
    /* 心跳机制 */
    public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";

    /**
     * Title used both for push notifications and for the foreground notification.
     */
    public static String NOTIF_TITLE = "微高球";
    /**
     * Every push notification is posted with this same id, so a new push replaces the one already
     * in the status bar instead of stacking.
     */
    private static final int NOTIF_CONNECTED = 0;

    private static final String TAG = "BackService";
    /**
     * Created with no Looper argument while the service is being constructed, so it posts to the
     * main thread; the heartbeat runs there and ExecutionThread is given it too.
     */
    private Handler mHandler = new Handler();
    private DataManager dataManager;
    private GetContact getContact;

    private LocalBroadcastManager mLocalBroadcastManager;
    private NotificationManager mNotifMan;

    // 设置时间为30秒
    private static final long HEART_BEAT_RATE = 30000L;
    // 每30秒进行一次心跳检测
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Pings only when nothing has gone out for 30 seconds, because sendMsg moves sendTime
            // on every successful send. Example: last send at 10s, check at 40s gives 30s, so ""
            // is sent; a send at 25s instead gives 15s at that check, so no ping.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = sendMsg("");// 就发送一个”“过去
                // 如果发送失败，则重连
                if (!isSuccess) {
                    // A failed send counts as a dead link: pending heartbeats are cancelled, the
                    // old socket is closed and a new thread reconnects, and initSocket schedules a
                    // fresh heartbeat.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    releaseLastSocket(mSocket);
                    new InitSocketThread().start();
                }
            }
            // Reschedules itself whether or not a ping was needed, so the check repeats every 30
            // seconds until removeCallbacks cancels it.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    /**
     * Time of the last successful send; starting at 0 makes the first heartbeat check always send
     * a ping.
     */
    private long sendTime = 0L;
    // 发送心跳包
    private volatile WeakReference<WebSocketConnection> mSocket;
    private volatile WebSocketConnection so;

    // 用来和activity通信
    private IBackService.Stub iBackService = new IBackService.Stub() {
        @Override
        public boolean sendMessage(String message) throws RemoteException {
            return sendMsg(message);
        }

        // Cancels the heartbeat only; the socket stays open and sendMessage still works.
        @Override
        public void stop() throws RemoteException {
            // 停止心跳
            mHandler.removeCallbacks(heartBeatRunnable);
        }

        @Override
        public void start() throws RemoteException {
            // Each call reads contacts again and opens a fresh connection, closing the old one
            // first inside initSocket.
            connection();
        }
    };

    public void destoryWeb() throws RemoteException {
        destorySocket();
    }

    /**
     * The heartbeat is removed before the socket is closed so a pending run cannot find the closed
     * socket and start a reconnect.
     */
    private synchronized void destorySocket() {
        mHandler.removeCallbacks(heartBeatRunnable);
        releaseLastSocket(mSocket);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return iBackService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only sets up collaborators; the connection is not opened here but on the binder's
        // start().
        dataManager = DataManager.getInstance(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        getContact = new GetContact(this, dataManager, null);
    }

    public void connection() {
        // Contact reading and socket setup run on two separate threads at the same time, with no
        // ordering between them.
        threadStart();
        // 在线程中做socket连接
        new InitSocketThread().start();
    }

    /**
     *读取手机通讯录
     * */
    private void threadStart() {
        // The contact list is passed with code 1 to handler, and updateData below takes msg.obj as
        // that list.
        ExecutionThread executionThread = new ExecutionThread(this, dataManager, mHandler);
        executionThread.setExecution(new ExecutionListener() {
            @Override
            public void execution(String message) {
                ArrayList<ContactFriend> lists = getContact.getPhoneContacts(BackService.this);
                dataManager.sendMesage(handler, 1, lists);
            }
        });
        executionThread.start();

    }

    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        // Casts without checking, so a message reaching here must carry an ArrayList of
        // ContactFriend or a ClassCastException is thrown.
        getContact.loadDataList((ArrayList<ContactFriend>) msg.obj);
    }

    // 发送消息
    public synchronized boolean sendMsg(String msg) {
        // Returns false when there is no reference, the connection was collected, or it is not
        // connected; the heartbeat treats any false as a dead link.
        boolean isSuccess = false;
        if (mSocket == null || mSocket.get() == null)
            return false;
        WebSocketConnection soc = mSocket.get();
        if (soc != null && soc.isConnected()) {
            soc.sendTextMessage(msg);
            isSuccess = true;
            // sendTime moves only when a message actually went out, so failed sends leave the next
            // heartbeat due.
            sendTime = System.currentTimeMillis();
        }
        return isSuccess;
    }

    /**
     * Runs on an InitSocketThread; being synchronized with sendMsg and releaseLastSocket, no send
     * can run while the old socket is torn down and the new one stored.
     */
    private synchronized void initSocket() {
        try {
            // Closes the previous socket and cancels its heartbeat first, so two connections or
            // two heartbeat chains are not left running.
            destoryWeb();
            // connect returns its connection object even when connecting threw, so a failed
            // attempt is stored as a not-connected socket; the first heartbeat 30 seconds later
            // then fails its send and reconnects.
            so = connect();
            mSocket = new WeakReference<>(so);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);// 开启心跳检测
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name; both the referent of the given reference
     * and the strong field so are disconnected if connected, since they are usually the same
     * object.
     */
    private synchronized void releaseLastSocket(WeakReference<WebSocketConnection> mSocket) {
        if (mSocket != null) {
            WebSocketConnection sk = mSocket.get();
            if (sk != null && sk.isConnected())
                sk.disconnect();
        }
        if (so != null && so.isConnected())
            so.disconnect();

        // Dropping the strong reference lets the connection in mSocket be collected; sendMsg
        // returns false once that reference is empty.
        so = null;
    }

    public WebSocketConnection connect() {
        WebSocketConnection wsc = new WebSocketConnection();
        try {
            List<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
            // The session token stored under "token" travels as a request header on the handshake.
            BasicNameValuePair accept = new BasicNameValuePair("HEADER_SECURITY_TOKEN", dataManager.readTempData("token"));
            header.add(accept);
            WebSocketOptions opt = new WebSocketOptions();
            Log.i("log", "web=" + dataManager.defaultWebIpAddress());
            // The address from defaultWebIpAddress is prefixed with the plain ws scheme; default
            // WebSocketOptions are used.
            wsc.connect("ws://" + dataManager.defaultWebIpAddress(), null, new WebSocketConnectionHandler() {
                public void onOpen() {
                    Log.i("log", "onOpen");
                }

                public void onClose(int code, String reason) {
                    Log.i("log", "onClose=code=" + code + ",reason=" + reason);
                }

                public void onTextMessage(String payload) {
                    Log.i(TAG, "onTextMessage" + payload);
                    // Payloads without a brace, including the empty heartbeat echo, are ignored.
                    if (isJson(payload)) {
                        ResponseCode responseCode = JSON.parseObject(payload, ResponseCode.class);
                        // A 401 code closes the socket and stops the heartbeat, so nothing
                        // reconnects until a client calls start() again.
                        if (responseCode != null && responseCode.code != null && responseCode.code.equals("401")) {
                            Log.i("log", "destorySocket");
                            destorySocket();
                        } else {
                            WebClient web = JSON.parseObject(payload, WebClient.class);
                            // The payload is parsed a second time as WebClient. A push arriving
                            // while the app is in the background becomes a status-bar notification
                            // with no broadcast; in the foreground it becomes a dialog plus a
                            // broadcast.
                            if (!isAppInForeground() && "PUSH_NOTIFICATION".equals(web.getServerSignal())) {
                                showNotification(web);
                            } else if ("PUSH_NOTIFICATION".equals(web.getServerSignal())) {
                                if (web.getPushType() != null) {
                                    showSelectDialog(web, web.getPushType());
                                } else {
                                    showDialog(web);
                                }
                                sendPost(web);
                            } else if ("FRIEND_INVITATION_ACCEPT".equals(web.getServerSignal())) {
                                // Accepted invitation: the contact row gets rank 1 and the user
                                // row is saved with isFriends "true".
                                insertData(web, "true", "false", "false");
                                insertFriendData(web, true);
                                sendPost(web);
                            } else if ("CONTACT_NEW_MEMBER".equals(web.getServerSignal())) {
                                // New member: isMember "true" with invited "false" gives rank 2.
                                insertData(web, "false", "false", "true");
                                sendPost(web);
                            } else if ("FRIEND_REMOVE".equals(web.getServerSignal())) {
                                // Removed friend: the contact row drops to rank 2 and the user row
                                // is saved with isFriends "false".
                                insertData(web, "false", "false", "true");
                                insertFriendData(web, false);
                                sendPost(web);
                            } else if ("FRIEND_INVITATION_IGNORE".equals(web.getServerSignal())) {
                                insertData(web, "false", "false", "true");
                                sendPost(web);
                            } else {
                                // Signals not listed above are still broadcast, so UI receivers
                                // see every parsed message except background pushes.
                                sendPost(web);
                            }
                        }
                    }
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                    System.out.println("onRawTextMessage size=" + payload.length);
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                    super.onBinaryMessage(payload);
                }
            }, opt, header);
        } catch (WebSocketException e) {
            e.printStackTrace();
            Log.i("log", "e=" + e.getMessage());
        }
        return wsc;
    }

    /**
     * Nothing is shown for null or empty content; the positive button opens an activity only for
     * the three push types tested, and other types start nothing.
     */
    private void showSelectDialog(final WebClient web, final String pushType) {

        String content = web.getContent();
        if (content != null && !content.equals("")) {
            ShowDialog.createSelectToastDialog(this, new ShowDialogListener() {
                @Override
                public void setPositiveAction(String message) {
                    super.setPositiveAction(message);
                    if (pushType.equals("USER_FRIEND_FEED") || pushType.equals("USER_FRIEND_FEED_PUBLIC")) {
                        Intent intent = new Intent(BackService.this, LogActivity.class);
                        // A Service is not an Activity context, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (pushType.equals("ACHIEVEMENT_SCORE")) {
                        Intent intent = new Intent(BackService.this, MyScoreEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The score record's refId travels to MyScoreEditActivity as the intent
                        // action string.
                        intent.setAction(web.getRefId());
                        startActivity(intent);
                    }
                }

            }, content);
        }
    }

    private void sendPost(WebClient web) {
        // 发送广播，将最新的消息发送到UI线程
        Intent intent = new Intent(MESSAGE_ACTION);
        // Receivers of MESSAGE_ACTION get the whole WebClient under "message";
        // LocalBroadcastManager keeps the broadcast inside this app's process.
        intent.putExtra("message", web);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Only updates an existing contact row matched by userId; if no row matches, nothing is
     * inserted. Flags are the strings "true" and "false".
     */
    private void insertData(WebClient web, String acceptedInvitation, String invited, String isMember) {
        ContactDao contactDao = new ContactDao(this);
        Contact contact = new Contact();
        contact.setPhoneNumber(web.getSrc().getMobile());
        Picture mainPicture = web.getSrc().getMainPicture();
        if (mainPicture != null)
            contact.setImageUrl(mainPicture.getUrl_280_280());
        contact.setIndex(web.getSrc().getIndex());
        contact.setName(web.getSrc().getRemarkName());
        contact.setAcceptedInvitation(acceptedInvitation);
        contact.setInvited(invited);
        contact.setIsMember(isMember);
        contact.setUserId(web.getSrc().getId());
        // The rank id sorts contacts, smaller first. Example: accepted "false", isMember "true",
        // invited "false" skips the first branch, enters the member branch, fails the invited
        // test, and gives 2.
        if (contact.getAcceptedInvitation().equals("true")) {
            contact.setId(1);
        } else {
            if (contact.getIsMember().equals("true")) {
                if (contact.getInvited().equals("true")) {
                    contact.setId(3);
                } else {
                    contact.setId(2);
                }
            } else {
                if (contact.getInvited().equals("true")) {
                    contact.setId(3);
                } else {
                    contact.setId(4);
                }
            }
        }

        // 更新数据库 acceptedInvitation 是否是好友 true是 ，false其他
        // isMember true 微高球用户 false非微高球用户
        // invited true 发送过邀请 false , id表示排序 越小越靠前
        // userId 外join 得到详细信息
        // userId 来自服务器，转义单引号后再拼入语句
        String userIdValue = String.valueOf(contact.getUserId()).replace("'", "''");
        contactDao.executeRaw("update contact set acceptedInvitation = '" + contact.getAcceptedInvitation()
                + "', isMember = '" + contact.getIsMember() + "' , invited = '" + contact.getInvited() + "' , id = "
                + contact.getId() + " where userId = '" + userIdValue + "' ");

    }

    /**
     * 更新好友标志 isFriends 并保存用户信息
     * */
    private void insertFriendData(WebClient web, boolean isFriend) {
        // Marks the sender's user record as friend or not, ties it to the current user's id, and
        // inserts or updates it.
        UserDao userDao = new UserDao(this);
        web.getSrc().setIsFriends(new StringBuilder(String.valueOf(isFriend)).toString());
        String userId = dataManager.readTempData("id");
        // An empty stored id becomes 0 so parseInt has a number; any other non-numeric id throws
        // NumberFormatException, which the catch below does not cover.
        if (userId.equals(""))
            userId = "0";
        web.getSrc().setContactId(Integer.parseInt(userId));
        Picture picture = web.getSrc().getMainPicture();
        if (picture != null)
            web.getSrc().setImageUrl(picture.getUrl_280_280());
        try {
            // An SQLException is only printed; the contact-table update already made by insertData
            // stays in place.
            userDao.createOrUpdate(web.getSrc());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void showDialog(WebClient web) {
        // Callers pass only PUSH_NOTIFICATION messages, so this check always passes on the shown
        // paths.
        if (web.getServerSignal().equals("PUSH_NOTIFICATION")) {
            // 弹出对话框
            String content = web.getContent();
            if (content != null && !content.equals("")) {
                dataManager.showToast(this, new ShowDialogListener(), content);
            }
        }

    }

    private boolean isJson(String payload) {
        boolean isJson = false;
        // A brace anywhere in the text passes, so the JSON parsing that follows can still fail;
        // its exceptions are not caught in onTextMessage.
        if (payload != null && !payload.equals("") && payload.indexOf("{") != -1) {
            isJson = true;
        }
        return isJson;
    }

    private void showNotification(WebClient web) {
        // 出通知栏
        String content = web.getContent();
        // Empty or missing content falls back to a default line of text.
        if (web.getContent() == null || web.getContent().equals(""))
            content = "您有一条推送消息";
        // Maps USER_FRIEND_FEED to "dynamic" and ACHIEVEMENT_SCORE to "score"; any other push type
        // leaves an empty type.
        String type = "";
        if (web.getPushType() != null && web.getPushType().equals("USER_FRIEND_FEED")) {
            type = "dynamic";
        }
        if (web.getPushType() != null && web.getPushType().equals("ACHIEVEMENT_SCORE")) {
            type = "score";
        }
        Notification n = new Notification();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // 震动和铃声
        if (web.getSlient() != null && web.getSlient().equals("true")) {
            n.defaults = Notification.DEFAULT_VIBRATE;
        } else {
            n.defaults = Notification.DEFAULT_ALL;
        }
        n.icon = R.drawable.ic_launcher;
        n.when = System.currentTimeMillis();
        Intent intent = new Intent(this, MainActivity.class);
        // The action packs three comma-separated parts; refId 42 with ACHIEVEMENT_SCORE gives
        // "notif,42,score", and a null refId becomes "null". Different actions also keep the
        // PendingIntents apart despite the shared request code 0.
        intent.setAction("notif," + web.getRefId() + "," + type);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        n.contentIntent = pi;
        n.extras.putCharSequence(Notification.EXTRA_TITLE, NOTIF_TITLE);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, content);
        mNotifMan.notify(NOTIF_CONNECTED, n);
    }

    /**
     * 判断本应用是否处于前台
     * 
     */
    public boolean isAppInForeground() {
        // Compares this app's package with the top activity of the most recent task; an empty task
        // list counts as background.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(1);
        if (taskInfos.size() > 0 && TextUtils.equals(getPackageName(), taskInfos.get(0).topActivity.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得属于桌面的应用的应用包名称
     * 
     * @return 返回包含所有包名的字符串列表
     */
    private List<String> getHomes() {
        // Collects the package of every activity answering the home intent, logging each one.
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            Log.i("launcher PinyinIME.java", "packageName =" + ri.activityInfo.packageName);
        }
        return names;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // service的onStartCommand函数
        // flags:可取值为0或START_FLAG_REDELIVERY或START_FLAG_RETRY
        // 返回值:可取值为START_STICKY_COMPATIBILITY或START_STICKY
        // 或START_NOT_STICKY或START_REDELIVER_INTENT
        Log.i(TAG, "onStartCommand");
        // START_STICKY makes the system recreate the service after it is killed; that reruns
        // onCreate but does not reconnect until a client calls start().
        return START_STICKY;
    }

    /**
     * Posts a notification under id 1, separate from the push id 0 so pushes never replace it;
     * tapping it opens FragActivity.
     */
    private void startForeground() {
        Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, FragActivity.class);
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingintent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, NOTIF_TITLE);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, getString(R.string.app_name_service));
        startForeground(1, notification);
    };

    @Override
    public void onDestroy() {
        // Closing the socket and cancelling the heartbeat first stops the main-thread handler from
        // running the heartbeat after the service is gone.
        destorySocket();
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * socket连接
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
        }
    }

}
