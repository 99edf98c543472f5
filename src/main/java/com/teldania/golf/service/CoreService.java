/*
 * Keeps a background WebSocket connection to the server, authenticated with the stored token, and
 * turns incoming JSON messages into local broadcasts, dialogs, notifications and contact-database
 * updates. onStartCommand starts an InitSocketThread, which runs the synchronized initSocket. That
 * method closes any previous socket, opens a new one through connect and schedules the heartbeat
 * on mHandler. The heartbeat, sendMsg and releaseLastSocket share the sendTime, so and mSocket
 * fields, and a failed heartbeat send tears the socket down and starts a fresh InitSocketThread.
 * Bound clients reach sendMsg and the heartbeat through the IBackService stub, and onDestroy
 * closes the socket and starts the service again.
 */
package com.teldania.golf.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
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
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.ResponseCode;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.score.MyScoreEditActivity;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CoreService extends BaseService implements Const {
    private static final String TAG = "CoreService";
    private Handler mHandler = new Handler();
    /**
     * Notification id used by showNotification; because every push reuses id 0, each new
     * notification replaces the one already shown.
     */
    private static final int NOTIF_CONNECTED = 0;
    private LocalBroadcastManager mLocalBroadcastManager;

    public static String NOTIF_TITLE = "微高球";
    /**
     * Intent action names shared with other components; only MESSAGE_ACTION is used here, as the
     * local broadcast action in sendPost.
     */
    public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
    public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
    public static final String MESSAGE_DIALOG = "org.feng.message_DIALOG";
    private NotificationManager mNotifMan;
    private DataManager dataManager;
    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    private static final long HEART_BEAT_RATE = 2 * 60 * 1000;
    /**
     * Heartbeat that runs on mHandler's thread and reposts itself every HEART_BEAT_RATE, whatever
     * the outcome of the send. It sends an empty text frame only when nothing has gone out for a
     * full period. For example, if the last send was 90000 ms ago, then 90000 < 120000, so nothing
     * is sent and the check simply runs again two minutes later.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = sendMsg("");
                if (!isSuccess) {
                    // On a failed send, the pending heartbeat is cancelled and the socket is
                    // dropped before a new connection thread is started; initSocket then schedules
                    // its own heartbeat.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    releaseLastSocket(mSocket);
                    new InitSocketThread().start();
                }
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    /**
     * Strong reference to the current connection; mSocket only holds it weakly, so this field is
     * what keeps the socket object reachable between calls.
     */
    private WebSocketConnection so;

    public void destoryWeb() throws RemoteException {
        destorySocket();
    }

    /**
     * Stops the heartbeat before releasing the socket, so a pending run cannot try to send on, or
     * reconnect around, a connection being closed on purpose.
     */
    private void destorySocket() {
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
        create();
    }

    /**
     * Set up once in onCreate; connect, sendPost and showNotification rely on these three fields
     * being non-null.
     */
    private void create() {
        dataManager = DataManager.getInstance(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void connection() {
    }

    /**
     * Time of the last successful send in epoch milliseconds; 0 until the first send, so the first
     * heartbeat check always passes.
     */
    private long sendTime = 0L;

    /**
     * Returns false when there is no socket reference, the weak reference has been cleared or the
     * socket is not connected. sendTime is updated only after a real send, so any outgoing
     * message, heartbeat or not, postpones the next heartbeat.
     */
    public boolean sendMsg(String msg) {
        boolean res = false;
        if (mSocket == null || mSocket.get() == null) {
            return false;
        }
        WebSocketConnection soc = mSocket.get();
        if (soc != null && soc.isConnected()) {
            soc.sendTextMessage(msg);
            sendTime = System.currentTimeMillis();
            res = true;
        }
        return res;
    }


    private WeakReference<WebSocketConnection> mSocket;

    /**
     * Synchronized so that overlapping InitSocketThreads run one after another instead of creating
     * two sockets at once. Exceptions are printed and swallowed, which leaves the heartbeat
     * unscheduled for that attempt.
     */
    private synchronized void initSocket() {
        try {
            // Clears the old heartbeat and connection first; without this, each reconnect would
            // stack another heartbeat chain and leave the previous socket open.
            destoryWeb();
            so = connect();
            mSocket = new WeakReference<WebSocketConnection>(so);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Disconnects the socket behind the weak reference if it is still connected, then disconnects
     * and clears the strong field so as well. Null or already-cleared references are skipped.
     */
    private void releaseLastSocket(WeakReference<WebSocketConnection> mSocket) {
        if (mSocket != null) {
            WebSocketConnection sk = mSocket.get();
            if (sk != null && sk.isConnected())

                sk.disconnect();
        }
        if (so != null) {
            so.disconnect();
        }
        so = null;
    }

    public WebSocketConnection connect() {
        final WebSocketConnection wsc = new WebSocketConnection();
        try {
            List<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
            header.add(new BasicNameValuePair("HEADER_SECURITY_TOKEN", dataManager.readTempData("token")));
            final WebSocketOptions opt = new WebSocketOptions();
            Log.i("log", "web=" + dataManager.defaultWebIpAddress());
            wsc.connect("ws://" + dataManager.defaultWebIpAddress(), null, new WebSocketConnectionHandler() {

                @Override
                public void onBinaryMessage(byte[] payload) {
                    super.onBinaryMessage(payload);
                }

                @Override
                public void onClose(int code, String reason) {
                    Log.i("log", "onClose=code=" + code + ",reason=" + reason);
                }

                @Override
                public void onOpen() {
                    Log.i("log", "onOpen");
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                    System.out.println("onRawTextMessage size=" + payload.length);
                }

                // Payloads without a "{" are ignored. For JSON payloads, a code of "401" closes
                // the socket and stops the heartbeat before any other handling. After that, the
                // message is parsed again as WebClient and dispatched on its serverSignal.
                @Override
                public void onTextMessage(String payload) {
                    Log.i(TAG, "onTextMessage" + payload);
                    if (isJson(payload)) {

                        ResponseCode responseCode = JSON.parseObject(payload, ResponseCode.class);
                        if (responseCode != null && responseCode.code != null && responseCode.code.equals("401")) {
                            Log.i("log", "destorySocket");
                            destorySocket();
                            return;
                        }

                        WebClient web = JSON.parseObject(payload, WebClient.class);
                        // A message with no serverSignal is only forwarded to local listeners.
                        if (web.getServerSignal() == null) {
                            sendPost(web);
                            return;
                        }
                        // A push that arrives while the app is in the background becomes a system
                        // notification and is not broadcast. In the foreground, the same push
                        // becomes a dialog, and it is also broadcast.
                        if (!isAppInForeground() && web.getServerSignal().equals("PUSH_NOTIFICATION")) {
                            showNotification(web);
                        } else if (web.getServerSignal().equals("PUSH_NOTIFICATION")) {
                            if (web.getPushType() != null) {
                                showSelectDialog(web, web.getPushType());
                            } else {
                                showDialog(web);
                            }
                            sendPost(web);
                        } else if (web.getServerSignal().equals("FRIEND_INVITATION_ACCEPT")) {
                            // An accepted invitation marks the contact as accepted (category id 1)
                            // and stores the sender as a friend; the next three signals mark the
                            // contact as a member with category id 2.
                            insertData(web, "true", "false", "false");
                            insertFriendData(web, true);
                            sendPost(web);
                        } else if (web.getServerSignal().equals("CONTACT_NEW_MEMBER")) {
                            insertData(web, "false", "false", "true");
                            sendPost(web);
                        } else if (web.getServerSignal().equals("FRIEND_REMOVE")) {
                            insertData(web, "false", "false", "true");
                            insertFriendData(web, false);
                            sendPost(web);
                        } else if (web.getServerSignal().equals("FRIEND_INVITATION_IGNORE")) {
                            insertData(web, "false", "false", "true");
                            sendPost(web);
                        } else {
                            sendPost(web);
                        }
                    }
                }
            }, opt, header);


        } catch (WebSocketException e) {
            e.printStackTrace();
        }
        return wsc;
    }

    /**
     * Sends the parsed message as the "message" extra under MESSAGE_ACTION through
     * LocalBroadcastManager, so only receivers inside this app get it.
     */
    private void sendPost(WebClient web) {
        Intent intent = new Intent(MESSAGE_ACTION);
        intent.putExtra("message", web);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Updates the contact row whose userId matches the sender, setting the three flag strings and
     * a category id. The id comes from the flags: accepted gives 1; member and invited gives 3;
     * member only gives 2; invited only gives 3; none gives 4. For example, the CONTACT_NEW_MEMBER
     * call passes ("false", "false", "true"), which gives 2.
     */
    private void insertData(WebClient web, String acceptedInvitation, String invited, String isMember) {
        ContactDao contactDao = new ContactDao(this);
        Contact contact = new Contact();
        contact.setPhoneNumber(web.getSrc().getMobile());
        Picture picture = web.getSrc().getMainPicture();
        if (picture != null) {
            contact.setImageUrl(picture.getUrl_280_280());
        }
        contact.setIndex(web.getSrc().getIndex());
        contact.setName(web.getSrc().getRemarkName());
        contact.setAcceptedInvitation(acceptedInvitation);
        contact.setInvited(invited);
        contact.setIsMember(isMember);
        contact.setUserId(web.getSrc().getId());

        if (contact.getAcceptedInvitation().equals("true")) {
            contact.setId(1);
        } else if (contact.getIsMember().equals("true")) {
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
        // userId comes from the server, so quotes are escaped before it goes into the SQL literal
        String safeUserId = String.valueOf(contact.getUserId()).replace("'", "''");
        contactDao.executeRaw("update contact set acceptedInvitation = '" + contact.getAcceptedInvitation() + "', isMember = '" + contact.getIsMember() + "' , invited = '" + contact.getInvited() + "' , id = " + contact.getId() + " where userId = '" + safeUserId + "' ");

    }

    /**
     * Saves the sender as a user row, with isFriends set to "true" or "false" and the contact id
     * set to the logged-in user's stored id. An empty stored id becomes 0, and a non-numeric one
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void insertFriendData(final WebClient web, boolean isFriend) {

        UserDao userDao = new UserDao(this);
        web.getSrc().setIsFriends(isFriend + "");
        String userId = dataManager.readTempData("id");
        if (userId.equals("")) {
            userId = "0";
        }
        web.getSrc().setContactId(Integer.parseInt(userId));
        Picture picture = web.getSrc().getMainPicture();
        if (picture != null) {
            web.getSrc().setImageUrl(picture.getUrl_280_280());
        }

        try {
            userDao.createOrUpdate(web.getSrc());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain toast dialog only for PUSH_NOTIFICATION messages with non-empty content; an
     * empty or missing content shows nothing.
     */
    private void showDialog(WebClient web) {
        if (web.getServerSignal().equals("PUSH_NOTIFICATION")) {
            String content = web.getContent();
            if (content != null && !content.equals("")) {
                dataManager.showToast(this, new ShowDialogListener(), content);
            }
        }
    }

    /**
     * Shows a dialog whose positive action opens LogActivity for the two friend-feed push types,
     * or MyScoreEditActivity with the refId as its intent action for ACHIEVEMENT_SCORE. Any other
     * push type only closes the dialog. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
     * started from a service context.
     */
    private void showSelectDialog(final WebClient web, final String pushType) {
        String content = web.getContent();
        if (content != null && !content.equals("")) {
            ShowDialog.createSelectToastDialog(this, new ShowDialogListener() {
                @Override
                public void setPositiveAction(String result) {
                    super.setPositiveAction(result);
                    if (pushType.equals("USER_FRIEND_FEED") || pushType.equals("USER_FRIEND_FEED_PUBLIC")) {
                        Intent intent = new Intent(CoreService.this, LogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (pushType.equals("ACHIEVEMENT_SCORE")) {
                        Intent intent = new Intent(CoreService.this, MyScoreEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(web.getRefId());
                        startActivity(intent);
                    }
                }
            }, content);
        }
    }

    /**
     * Cheap check: any non-empty string containing "{" counts as JSON, so a malformed payload that
     * contains a brace still reaches JSON.parseObject.
     */
    private boolean isJson(String result) {
        return result != null && !result.equals("") && result.indexOf("{") != -1;
    }

    /**
     * Falls back to a fixed text when content is missing, and tags the launch intent with a type:
     * "dynamic" for USER_FRIEND_FEED, "score" for ACHIEVEMENT_SCORE, otherwise empty. For refId 42
     * with ACHIEVEMENT_SCORE, the action becomes "notif,42,score", which MainActivity receives. A
     * silent value of "true" keeps vibration but drops the default sound and lights.
     */
    private void showNotification(WebClient web) {
        String content = web.getContent();
        if (web.getContent() == null || web.getContent().equals("")) {
            content = "您有一条推送消息";
        }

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
        if (web.getSlient() != null && web.getSlient().equals("true")) {
            n.defaults = Notification.DEFAULT_VIBRATE;
        } else {
            n.defaults = Notification.DEFAULT_ALL;
        }

        n.icon = R.drawable.ic_launcher;
        n.when = System.currentTimeMillis();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("notif," + web.getRefId() + "," + type);
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        n.contentIntent = pi;
        n.extras.putCharSequence(Notification.EXTRA_TITLE, NOTIF_TITLE);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, content);
        mNotifMan.notify(NOTIF_CONNECTED, n);

    }

    /**
     * Looks only at the single top running task and compares its top activity's package with this
     * app's package; no tasks counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return rti.size() > 0 && (TextUtils.equals(getPackageName(), rti.get(0).topActivity.getPackageName()));
    }

    /**
     * Collects the package names of every activity that answers the home-screen intent.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            Log.i("alexdoe PinyinIME.java", "packageName =" + ri.activityInfo.packageName);
        }

        return names;
    }

    /**
     * Binder handed to bound clients. sendMessage goes straight to sendMsg; stop cancels only the
     * heartbeat and leaves the socket open; start delegates to connection.
     */
    private IBackService.Stub iBackService = new IBackService.Stub() {

        @Override
        public boolean sendMessage(String message) throws RemoteException {
            return sendMsg(message);
        }

        @Override
        public void stop() throws RemoteException {
            mHandler.removeCallbacks(heartBeatRunnable);
        }

        @Override
        public void start() throws RemoteException {
            connection();
        }

    };
    /**
     * On each minute tick, checks whether BackService is running and, if it is not, only writes a
     * log line.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("log", "onReceive");
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK) && !isServiceRunning(context, BackService.class.getName())) {
                Log.i(TAG, "server bind");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        new InitSocketThread().start();
        return START_STICKY;
    }

    /**
     * Builds an ongoing notification with id 1 that opens FragActivity, and promotes the service
     * to the foreground with it.
     */
    private void startForeground() {
        Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
                new Intent(this, FragActivity.class), PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingintent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, NOTIF_TITLE);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, getString(R.string.app_name_service));
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        destorySocket();
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
    }

    /**
     * Scans every running service for an exact class-name match; an empty list returns false
     * immediately.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * Runs initSocket off the main thread, since the connect call and the socket teardown it
     * performs are not done on the caller's thread.
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
        }
    }

}
