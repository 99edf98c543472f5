/*
 * Hosts the app's main screen as a five-tab FragmentTabHost and routes pushed server signals and
 * chat events to those tabs. onCreate starts the background service on first launch, registers two
 * broadcast receivers, builds the tabs, pulls the friend list, sets badge dots and starts a
 * background chat login. After that, receive() turns each WebClient signal into flags saved
 * through dataManager, makes a badge image visible and calls refresh on the matching tab fragment.
 * Fragments are looked up by the tags "index", "act", "discovery", "golfers" and "me", so those
 * tag strings tie tab creation to every handler. quit and quitLogin share one teardown sequence:
 * unregister receivers, close both database helpers, finish activities and stop the location
 * client.
 */
package com.teldania.golf.index;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragActivity;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.db.DatabaseHelper;
import com.teldania.golf.db.DbOpenHelper;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.model.Gps;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.score.MyScoreEditActivity;
import com.teldania.golf.service.CoreService;
import com.teldania.golf.service.GetContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FragActivity extends BaseFragActivity implements ReceiveListener {
	public static final String TAG = "FragActivity";
	private FragmentTabHost mTabHost = null;
	private View indicator = null;
    private NotificationManager mNotifMan;
    private GetContact getContact;
    private UserDao userDao;
    /**
     * Singleton receiver fetched in onCreate with this activity set as its listener; it is
     * unregistered in onDestroy, quit and quitLogin.
     */
    private MessageBackReciver reciver;
    //接收数据的集合,群聊邀请
    public static final HashMap<String, WebClient> params =  new HashMap<String, WebClient>();
    //活动邀请的集合
    public static final HashMap<String, WebClient> actParams =  new HashMap<String, WebClient>();
    //评论消息数
    private int commentSize = 0;
    //点赞消息数
    private int likeSize = 0;
    //个人活动的邀请数
    private int eventSizes = 0;
    //团队活动的邀请数
    private int teamEventSizes = 0;
    //活动邀请的总数
    private int teamSize = 0;
    //动态的总消息条数
    private int logSize = 0;
    //赞或评论消息的图片地址
    private String logUrl = "";
    
	/**
	 * Setup order matters: the service and receivers come before the tabs, and the tabs must exist
	 * before showMeDash, showDiscoveryDash and the receive handlers look up badge images and
	 * fragments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragments);
		getContact = new GetContact(getActivity(), dataManager, null);
		userDao = new UserDao(getActivity());
		//存储接收的信息
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		//进来的第一次打开服务
		try {
 			// The service is started only when "golf_page" is not "1"; a RemoteException from the
 			// remote call is only printed.
 			if (!dataManager.readTempData("golf_page").equals("1")) {  //第一次启动程序时打开
 	 			if(app != null){
 	 	 			if(app.getiBackService() != null){
 		 				Log.i("log", "server start");
 	 	 				app.getiBackService().start();
 	 	 			}
 	 			}
 			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Kept so onStart can cancel notification id 0 each time the screen becomes visible.
		mNotifMan = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		//注册消息广播
		registGuangbo(reciver);
		// A second registration for chat messages, which arrive through onMsgReceive;
		// unRegistMsgGuangbo undoes it.
		registMsgGuangbo();
		//初始化
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must run before addTab; fragments are placed into R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);  //获取初始选中项卡,用于切换fragment
		indicator = getIndicatorView(getString(R.string.index), R.layout.indicator_index);
		// The spec tag passed to newTabSpec becomes the fragment tag that receive() and
		// onMsgReceive use with findFragmentByTag.
		mTabHost.addTab(mTabHost.newTabSpec("index").setIndicator(indicator), IndexActivity.class, null);
		indicator = getIndicatorView(getString(R.string.team_my), R.layout.indicator_add);
		mTabHost.addTab(mTabHost.newTabSpec("act").setIndicator(indicator),TeamActivity.class, null);
		indicator = getIndicatorView(getString(R.string.discovery), R.layout.indicator_log);
		mTabHost.addTab(mTabHost.newTabSpec("discovery").setIndicator(indicator), DiscoveryActivity.class, null);
		indicator = getIndicatorView(getString(R.string.golfers), R.layout.indicator_golfers);
		mTabHost.addTab(mTabHost.newTabSpec("golfers").setIndicator(indicator), ChatListActivity.class, null);
		indicator = getIndicatorView(getString(R.string.me), R.layout.indicator_me);
		mTabHost.addTab(mTabHost.newTabSpec("me").setIndicator(indicator), MeActivity.class, null);
		// Selects the first tab only on the path where the service start above was skipped.
		if (dataManager.readTempData("golf_page").equals("1")) {
			mTabHost.setCurrentTab(0); //设置初始选中第一项
		}
 		// The guide overlay is added while "one_index" is still empty.
 		if (dataManager.readTempData("one_index").equals("")) {  //第一次启动程序时打开
 			addGuideImage(dataManager);
 		}
		//重新登录后拉取好友列表
		getFriendLists(getActivity(), 1, false);
		// Both dash checks read saved profile and feature flags and only ever show badges, never
		// hide them.
		showMeDash();
		showDiscoveryDash();
		//点退出的cookie
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quit", "false");
		dataManager.saveTempData(params);
		// login works on its own thread, so toChatPage runs without waiting for the chat
		// connection.
		login();
		toChatPage();
		app.addMainActivity(this);
	}
	
 	/**
	 * 获取Indicatior view
	 * @param name
	 * @param layoutId
	 * @return
	 */
	private View getIndicatorView(String name, int layoutId){	
		// Inflated with no parent; the tab widget attaches the view when the indicator is set.
		View v = getLayoutInflater().inflate(layoutId, null);
		TextView tv = (TextView)v.findViewById(R.id.tabText);
		tv.setText(name);
		return v;
	}

 	@Override  
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg1 == 25) {
			quitLogin();
		}
	}

	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mNotifMan != null){
			mNotifMan.cancel(0);  
		}
		// Posts message 1 to mHandler, the same message sent after the chat login completes.
		dataManager.sendMesage(mHandler, 1);
	}


	@Override
	protected void onDestroy() {
		// Receivers are unregistered and CoreService is started again as this activity is
		// destroyed.
		super.onDestroy();
	    Log.i(TAG, "onDestroy");
		//移除广播
		unRegistGuangbo(reciver);
		unRegistMsgGuangbo();
		clearCache();
		mTabHost = null;
		Intent intent = new Intent(FragActivity.this, CoreService.class);
	    getActivity().startService(intent);
	}


	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// The golfer badge is shown when the chat SDK reports unread messages; this method never
		// hides it.
		ImageView golferImage = (ImageView)getActivity().findViewById(R.id.golfer_dash);
		//聊天未读数消息显示
		if (getUnreadMsgCountTotal() > 0) {
			golferImage.setVisibility(View.VISIBLE);
		}
 		if (mTabHost != null) {
			mTabHost.invalidate();
		}
	}


    /**
     * 未读消息count
     * 
     * @return
     */
    public int getUnreadMsgCountTotal() {
        // Total unread count across the chat SDK's loaded conversations.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

	@Override
	protected void onMsgReceive(Context context, Intent intent) {
		super.onMsgReceive(context, intent);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isChat", "false");
		dataManager.saveTempData(param);
		ImageView golferImage = (ImageView)getActivity().findViewById(R.id.golfer_dash);
		golferImage.setVisibility(View.VISIBLE);
		ChatListActivity golfers = (ChatListActivity) getSupportFragmentManager().findFragmentByTag("golfers");
		if (golfers != null) {
			golfers.chatRefresh();
		}
		if (mTabHost != null) {
			mTabHost.invalidate();
		}
	}

	/**
	 * Full logout: disconnects chat if connected and saves isLogin=false, quit=true and
	 * clickLogin=false before the shared teardown.
	 */
	public void quitLogin() {
		unRegistGuangbo(reciver);
		unRegistMsgGuangbo();
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout(); //关闭掉聊天登录
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isLogin", "false");
		params.put("quit", "true");
		params.put("clickLogin", "false");
		dataManager.saveTempData(params);
  		// Both database helpers are closed here, so nothing may use them after this activity
  		// finishes.
  		DatabaseHelper.getHelper(getActivity()).close();
		DbOpenHelper.getInstance(getActivity()).closeDB();
		CrashApplication app = (CrashApplication)getApplication();
		app.activityFinish();
 		Gps gps = Gps.getInstance(this);
		gps.stopLocationClient();
		getActivity().finish();
	}
	
	
	/**
	 * Back-key exit: unlike quitLogin it keeps the chat login and login flags, saves only
	 * quit=true, and finishes through dataManager with result code 24.
	 */
	public void quit() {
		unRegistGuangbo(reciver);
		unRegistMsgGuangbo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quit", "true");
		dataManager.saveTempData(params);
  		DatabaseHelper.getHelper(getActivity()).close();
		DbOpenHelper.getInstance(getActivity()).closeDB();
		CrashApplication app = (CrashApplication)getApplication();
		app.activityFinish();
 		Gps gps = Gps.getInstance(this);
		gps.stopLocationClient();
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

	/**
	 * Called through the ReceiveListener set on reciver in onCreate.
	 */
	@Override
	public void receive(Object object) {
 		// The object must be a WebClient or the cast throws. Each signal check is a separate if,
 		// and they all share one param map. The closing invalidate runs for every signal,
 		// including ones no branch matches. A message without a signal is ignored.
 		WebClient web = (WebClient)object;
		if (web.getServerSignal() == null) {
			return;
		}
		// Collects the keys for this one signal; each matching branch saves it through
		// dataManager.
		HashMap<String, String> param = new HashMap<String, String>();
		//我的球袋更新
		if (web.getServerSignal().equals("GOLFBAGCHANGE")) {
 			param.put("isBag", "true");
 			param.put("bag_connection", web.getConversationID()); 
 			ImageView meImage = (ImageView)getActivity().findViewById(R.id.me_dash);
			meImage.setVisibility(View.VISIBLE);
			dataManager.saveTempData(param);
			MeActivity me = (MeActivity) getSupportFragmentManager().findFragmentByTag("me");
			if (me != null) {
				me.refresh();
			}
		}
 		//首页更新推送
		if (web.getServerSignal().equals("NEW_PUBLICACCOUNT_FEED") || web.getServerSignal().equals("PUBLICACCOUNT_NEWS")
				||
			web.getServerSignal().equals("TEAM_CHARGE_MODIFY_STATUS")  || web.getServerSignal().equals("TEAM_CHARGE_RECHARGE")
				|| web.getServerSignal().equals("TEAM_CHARGE_CREATE")
				|| web.getServerSignal().equals("TEAM_QUIT") || web.getServerSignal().equals("EVENT_QUIT") 
				|| web.getServerSignal().equals("TEAM_FRIEND_FEED") || web.getServerSignal().equals("EVENT_INVITATION_ADD")
				|| web.getServerSignal().equals("EVENT_INVITATION_IGNORED")
				|| web.getServerSignal().equals("TEAM_EVENT_INVITATION_ADD")
				|| web.getServerSignal().equals("TEAM_EVENT_INVITATION_ACCEPT")
				|| web.getServerSignal().equals("EVENT_INVITATION_ACCEPT")
				|| web.getServerSignal().equals("TEAM_INVITATION_ACCEPT")
				|| web.getServerSignal().equals("TEAM_INVITATION_ADD")
				|| web.getServerSignal().equals("EVENT_UPLOAD_ACHIEVEMENT")
				) {
 			param.put("isIndex", "true");
 			param.put("index_connection", web.getConversationID());
 			param.put("index_type", web.getServerSignal());
 			ImageView indexImage = (ImageView)getActivity().findViewById(R.id.index_dash);
			indexImage.setVisibility(View.VISIBLE);
			
 			// Putting the client replaces any earlier one with the same signal, then unhandled
 			// counts are summed over entries whose status is not HANDLED. Example: TEAM_QUIT with
 			// 2 unhandled and status NEW plus EVENT_QUIT with 3 and status HANDLED gives indexSize
 			// "2".
 			params.put(web.getServerSignal(), web);
			Iterator iter = params.entrySet().iterator();
			int indexSize = 0;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
			    WebClient value = (WebClient)entry.getValue();
			    if (!value.getStatus().equals("HANDLED")) {
			    	indexSize += value.getUnhandledMsgCount();
			    }
			}
			param.put("indexSize", indexSize + "");
			dataManager.saveTempData(param);
			IndexActivity index = (IndexActivity) getSupportFragmentManager().findFragmentByTag("index");
			if (index != null) {
				index.refresh();
			}
		}
 		//差点创建推送
		if (web.getServerSignal().equals("HANDICAPCREATE")) {
 			param.put("isHandicap", "true");
 			param.put("handicap_connection", web.getConversationID());
 			ImageView logImage = (ImageView)getActivity().findViewById(R.id.log_dash);
			logImage.setVisibility(View.VISIBLE);
			dataManager.saveTempData(param);
			DiscoveryActivity discovery = (DiscoveryActivity) getSupportFragmentManager().findFragmentByTag("discovery");
			if (discovery != null) {
				discovery.refresh();
			}
		}
		// Team invitations badge the team tab (add_dash), whose fragment has the tag "act".
		if (web.getServerSignal().equals("TEAM_INVITATION")) {
 			param.put("isTeam", "true");
 			param.put("team_connection", web.getConversationID());
 			param.put("team_type", web.getServerSignal());
 			ImageView logImage = (ImageView)getActivity().findViewById(R.id.add_dash);
			logImage.setVisibility(View.VISIBLE);
			dataManager.saveTempData(param);
			TeamActivity team = (TeamActivity) getSupportFragmentManager().findFragmentByTag("act");
			if (team != null) {
				team.refresh();
			}
		}
		// PK invitations use the same discovery badge and refresh path as handicap creation.
		if (web.getServerSignal().equals("PK_INVITATION")) {
 			param.put("isPk", "true");
 			param.put("pk_connection", web.getConversationID());
 			ImageView logImage = (ImageView)getActivity().findViewById(R.id.log_dash);
			logImage.setVisibility(View.VISIBLE);
			dataManager.saveTempData(param);
			DiscoveryActivity discovery = (DiscoveryActivity) getSupportFragmentManager().findFragmentByTag("discovery");
			if (discovery != null) {
				discovery.refresh();
			}
		}
		//golfer更改推送
		if (web.getServerSignal().equals("FRIEND_INVITATION") || web.getServerSignal().equals("CONTACT_NEW_MEMBER")) {
 			param.put("isInvit", "true");
 			ImageView golferImage = (ImageView)getActivity().findViewById(R.id.golfer_dash);
			golferImage.setVisibility(View.VISIBLE);
 			param.put("golf_connection", web.getConversationID());
 			dataManager.saveTempData(param);
			ChatListActivity golfers = (ChatListActivity) getSupportFragmentManager().findFragmentByTag("golfers");
			if (golfers != null) {
				golfers.golfRefresh();
			}
		}
		// The source object from the message is handed to the chat list, which adds or removes
		// that golfer.
		if (web.getServerSignal().equals("FRIEND_INVITATION_ACCEPT")) {
 			ChatListActivity golfers = (ChatListActivity) getSupportFragmentManager().findFragmentByTag("golfers");
			if (golfers != null) {
				golfers.getGolf(web.getSrc());
			}
		}
		if (web.getServerSignal().equals("FRIEND_REMOVE")) {
 			ChatListActivity golfers = (ChatListActivity) getSupportFragmentManager().findFragmentByTag("golfers");
			if (golfers != null) {
				golfers.removeGolf(web.getSrc());
			}
		}
		//活动更改推送
		if (web.getServerSignal().equals("EVENT_INVITATION")|| web.getServerSignal().equals("TEAM_EVENT_INVITATION")) {
			// Both stored counts are loaded, with an empty value read as 0, and then only the
			// count for the arriving signal is replaced. Example: event_size "2", team_event_size
			// "" and TEAM_EVENT_INVITATION with 4 unhandled gives 2 and 4, so actSize is "6" and
			// only team_event_size is rewritten.
			String eventSize = dataManager.readTempData("event_size"),
				teamEventSize = dataManager.readTempData("team_event_size");
			eventSize = eventSize.equals("")?"0":eventSize;
			teamEventSize = teamEventSize.equals("")?"0":teamEventSize;
			eventSizes = Integer.parseInt(eventSize);
			teamEventSizes = Integer.parseInt(teamEventSize);
			if (web.getServerSignal().equals("EVENT_INVITATION")) {
				eventSizes = web.getUnhandledMsgCount();
				param.put("event_size", eventSizes + "");
			}
			if (web.getServerSignal().equals("TEAM_EVENT_INVITATION")) {
				teamEventSizes = web.getUnhandledMsgCount();
				param.put("team_event_size", teamEventSizes + "");
			}
			teamSize = eventSizes + teamEventSizes;
 			param.put("isAct", "true");
 			param.put("actSize", teamSize + "");
 			param.put("act_connection", web.getConversationID());
 			param.put("act_type", web.getServerSignal());
 			actParams.put(web.getServerSignal(), web);
			dataManager.saveTempData(param);
 			ImageView indexImage = (ImageView)getActivity().findViewById(R.id.index_dash);
			indexImage.setVisibility(View.VISIBLE);
			IndexActivity index = (IndexActivity) getSupportFragmentManager().findFragmentByTag("index");
			if (index != null) {
				index.refresh();
			}
		}
		
		// A new friend feed only sets isLog and log_connection and refreshes discovery; no count
		// is kept.
		if (web.getServerSignal().equals("NEW_FRIEND_FEED")) {
 			param.put("isLog", "true");
 			ImageView logImage = (ImageView)getActivity().findViewById(R.id.log_dash);
			logImage.setVisibility(View.VISIBLE);
 			param.put("log_connection", web.getConversationID());
 			dataManager.saveTempData(param);
 			DiscoveryActivity discovery = (DiscoveryActivity) getSupportFragmentManager().findFragmentByTag("discovery");
			if (discovery != null) {
				discovery.refresh();
			}
		}
 		if (web.getServerSignal().equals("NEW_FRIEND_FEED_COMMENT")
 				|| web.getServerSignal().equals("NEW_FRIEND_FEED_LIKE")
 				) {
 			// Same pattern as event invitations: stored counts load first and the arriving signal
 			// replaces its own. Example: comment_size "1", like_size "3" and a LIKE with 5
 			// unhandled gives logSize "6".
 			String comSize = dataManager.readTempData("comment_size"),
 					lkSize = dataManager.readTempData("like_size");
 			comSize = comSize.equals("")?"0":comSize;
 			lkSize = lkSize.equals("")?"0":lkSize;
 			commentSize = Integer.parseInt(comSize);
 			likeSize = Integer.parseInt(lkSize);
 			
 			if (web.getServerSignal().equals("NEW_FRIEND_FEED_COMMENT")) {
 				commentSize = web.getUnhandledMsgCount();
 				param.put("comment_size", commentSize + "");
 				param.put("logServerSignal", web.getServerSignal());
 				param.put("feed_connection", web.getConversationID());
 			}
 			if (web.getServerSignal().equals("NEW_FRIEND_FEED_LIKE")) {
 				likeSize = web.getUnhandledMsgCount();
 				param.put("like_size", likeSize + "");
 				param.put("likeServerSignal", web.getServerSignal());
 				param.put("like_connection", web.getConversationID());
 			}
			logSize = commentSize + likeSize;
			// logUrl is a field, so when the new picture or its 280x280 URL is null the previous
			// message's URL is saved again.
			Picture picture = web.getSrc().getMainPicture();
			if (picture != null) {
				if (picture.getUrl_280_280() != null) {
					logUrl = picture.getUrl_280_280();
				}
			}
 			param.put("isLogFeed", "true");
 			ImageView logImage = (ImageView)getActivity().findViewById(R.id.log_dash);
			logImage.setVisibility(View.VISIBLE);
 			param.put("logSize", logSize + "");
 			// An empty string is stored instead of null.
 			if (logUrl != null) {
 				param.put("logUrl", logUrl);
 			} else {
 				param.put("logUrl", "");
 			}
 			dataManager.saveTempData(param);
 			DiscoveryActivity discovery = (DiscoveryActivity) getSupportFragmentManager().findFragmentByTag("discovery");
			if (discovery != null) {
				discovery.refresh();
			}
		}

		// Runs after all branches, so the tab host redraws whatever badges were changed.
		if (mTabHost != null) {
			mTabHost.invalidate();
		}
	}



	
	/**
	 * 获取好友列表数据
	 * @param context
	 * @param currentPage
	 * @param isProgress
	 */
	private void getFriendLists(Context context, int currentPage, boolean isProgress) {
		// Requests one page of up to 3000 friends; onCreate always asks for page 1 without a
		// progress indicator.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", currentPage); 	
		params.put("count", 3000); 
		volly.setProgress(isProgress);
		volly.httpGet("/friends/list", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					if (getContact != null) {
						final String result = response.getString("result");
						// Parsing and the insert into UserDao run on a new thread, keeping the
						// database writes off the UI thread.
						new Thread() {
							@Override
							public void run() {
								ArrayList<User> lists = (ArrayList<User>)JSON.parseArray(result, User.class);
								getContact.insertFriendData(lists, userDao);
							}
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
 	
 	/**
	 * 判断进入是显示小红点绿色到页面
	 */
	private void showMeDash() {
		// The "me" badge shows while either birthDate or gender is still empty.
		if (dataManager.readTempData("birthDate").equals("") || dataManager.readTempData("gender").equals("")) {
			ImageView meImage = (ImageView)getActivity().findViewById(R.id.me_dash);
			meImage.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 判断进入是显示小红点绿色到页面
	 */
	private void showDiscoveryDash() {
		String isPkNew = dataManager.readTempData("isPkNew");
		String isTeamNew = dataManager.readTempData("isTeamNew");
		String isHandicap = dataManager.readTempData("isHandicapNew");
		// The discovery badge shows while any of the three "new" flags has not been stored yet.
		if (isPkNew.equals("") || isTeamNew.equals("") || isHandicap.equals("")) {
			ImageView logImage = (ImageView)getActivity().findViewById(R.id.log_dash);
			logImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 进来检查是否跳转聊天页面
	 */
	private void toChatPage() {
		// Checks run in order chat, dynamic feed, score, and at most one screen opens; each branch
		// resets its flag first so the jump happens once.
		if (dataManager.readTempData("toChat").equals("true")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toChat", "false");
			dataManager.saveTempData(params);
    		Intent intent = new Intent(getActivity(), ChatActivity.class);
    		// "1" opens a single chat with chatUserId as the user; any other value treats
    		// chatUserId as a group id.
    		if (dataManager.readTempData("chatMsgType").equals("1")) {
        		intent.putExtra("userId",dataManager.readTempData("chatUserId"));
        		intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
    		} else {
    			intent.putExtra("groupId",dataManager.readTempData("chatUserId"));
        		intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
    		}
            startActivity(intent);
		} else if (dataManager.readTempData("isNotif").equals("true") 
				&& dataManager.readTempData("toDynamic").equals("true")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toDynamic", "false");
			dataManager.saveTempData(params);
    		Intent intent = new Intent(getActivity(), LogActivity.class);
            startActivity(intent);
		} else if (dataManager.readTempData("isNotif").equals("true") 
				&& dataManager.readTempData("toScore").equals("true")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toScore", "false");
			dataManager.saveTempData(params);
    		Intent intent = new Intent(getActivity(), MyScoreEditActivity.class);
    		// The stored resId is passed as the intent action for the score editor.
    		intent.setAction(dataManager.readTempData("resId"));
            startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs quit() and returns false without calling super, so the default back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}


	/**
	 * 环信对接登录
	 */
	private void login() {
		// The thread logs in, waits three seconds for the login callback to settle, then posts
		// message 1 and marks the chat SDK initialised.
		new Thread(new Runnable() {
			public void run() {
				eLogin();
				try {
					Thread.sleep(3000l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dataManager.sendMesage(mHandler, 1);
				onToggle(true);
			}
		}).start();
	}
	
	private void eLogin() {
		// While not connected, every error waits two seconds and calls eLogin again from the
		// callback, with no retry limit.
		if(!EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().login(dataManager.readTempData("id"), dataManager.readTempData("hxPassword"), new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.i("log", "登录成功");
					// Groups and conversations are loaded only after a successful login.
					EMGroupManager.getInstance().loadAllGroups();
		            EMChatManager.getInstance().loadAllConversations();
				}
				
				@Override
				public void onProgress(int progress, String status) {
					Log.i("log", "登录中");
				}
				
				@Override
				public void onError(int code, String message) {
					Log.i("log", "登录失败");
					if(!EMChatManager.getInstance().isConnected()) {
						try {
							Thread.sleep(2000l);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						eLogin();
					}
				}
			});
		} else {
			// Already connected: posts message 1 right away instead of logging in.
			dataManager.sendMesage(mHandler, 1);
		}
		
	}

    private void onToggle(boolean isOn) {
        // isOn is not read; every call marks the chat app as initialised.
        EMChat.getInstance().setAppInited();
    }
	
}
