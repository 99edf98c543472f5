/*
 * Application class that sets up process-wide services in onCreate: DataManager, Universal Image
 * Loader and Fresco, the REST endpoint, the crash handler, the location client and the chat SDK.
 * Tapping a chat notification opens ChatActivity or MainActivity depending on a stored quit flag.
 * Four separate activity lists let groups of screens be finished together. The class also holds
 * the background-service connection, whose callbacks set and clear the IBackService proxy.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.service.NotifierProcessor;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.fresco.ConfigConstants;
import com.teldania.golf.listener.MyLocationListener;
import com.teldania.golf.service.BackService;
import com.teldania.golf.service.IBackService;
import com.teldania.golf.util.CrashHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CrashApplication extends Application {
	private DataManager dataManager;
	public static final String TAG = "CrashApplication";
	private CrashHandler mCrashHandler;
	/**
	 * Each list holds strong references until it is emptied; cacheActivities shrinks only through
	 * removeActivity, while the other three are cleared after finishing.
	 */
	private List<Activity> cacheActivities = new LinkedList<Activity>();
	private List<Activity> shareActivities = new LinkedList<Activity>();
	private List<Activity> otherActivities = new LinkedList<Activity>();
	private List<Activity> mainActivities = new LinkedList<Activity>();

	public LocationClient mLocationClient = null;
	public LocationManager locationManager = null;
	public MyLocationListener myListener = new MyLocationListener();

	private IBackService iBackService;
	private Intent mServiceIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("CrashApplication", "onCreate");
		// Intent for BackService, exposed through getmServiceIntent together with conn.
		mServiceIntent = new Intent(this, BackService.class);
		// Must exist before initImageLoader, which reads the device size from it, and before the
		// REST endpoint is set from defaultIpAddress.
		dataManager = DataManager.getInstance(getApplicationContext());
		initImageLoader(getApplicationContext());
		SharedPreferencesManager.setContext(getApplicationContext());
		NotifierProcessor.setContext(getApplicationContext());
		RestServiceBuilder.setServiceEndPoint(dataManager.defaultIpAddress());
		Fresco.initialize(this, ConfigConstants.getImagePipelineConfig(this), null, false);
		ConfigConstants.init(getResources());

		mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext());
		mLocationClient = new LocationClient(this); 
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		mLocationClient.registerLocationListener(myListener); 
		// Once installed as the default handler, the crash handler receives uncaught exceptions
		// from any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		initChat();
	}

	/**
	 * The chat SDK is set up only when getAppName finds a non-empty name for this process id;
	 * otherwise the method returns early.
	 */
	private void initChat() {
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);

		if (processAppName == null || processAppName.equals("")) {
			return;
		} 
		EMChat.getInstance().init(this);

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Invitations are not auto-accepted and no roster is used; notifications use sound and
		// vibration, and audio plays through the speaker.
		options.setAcceptInvitationAlways(false);
		options.setUseRoster(false);
		options.setNotifyBySoundAndVibrate(true);
		options.setNoticeBySound(true);
		options.setNoticedByVibrate(true);
		options.setUseSpeaker(true);
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message) {
				String tempQuit = dataManager.readTempData("quit");
				// Only the exact string "false" opens the chat screen directly; any other stored
				// value goes to MainActivity, with the chat target saved as temp data.
				if (tempQuit.equals("false")) {
					return toChatPage(message);
				}
				return toPage(message);
			}
		});
		options.setNotifyText(new OnMessageNotifyListener() {
			@Override
			public String onNewMessageNotify(EMMessage message) {
				return getString(R.string.you_have_a_message);
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				return getString(R.string.you_have_a_message);
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return getString(R.string.app_name);
			}

			@Override
			public int onSetSmallIcon(EMMessage arg0) {
				return 0;
			}
		});

	}

	/**
	 * The extras tell ChatActivity which conversation to open and whether it is single or group.
	 */
	private Intent toChatPage(EMMessage message) {
		Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
		EMMessage.ChatType chatType = message.getChatType();
		// A single chat carries the sender id; a group chat carries the group id, which is the
		// message recipient.
		if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
			intent.putExtra("userId", message.getFrom());
			intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
		} else { // 群聊信息
			intent.putExtra("groupId", message.getTo());
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
		}
		return intent;

	}
	/**
	 * Puts no extras on the intent. Instead it saves chatUserId (the sender for a single chat, the
	 * group id otherwise), chatMsgType "1" or "2", and toChat "true" in DataManager temp data.
	 */
	private Intent toPage(EMMessage message) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		EMMessage.ChatType chatType = message.getChatType();
		HashMap<String,String> params = new HashMap<String,String>();
		if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
			params.put("chatUserId",message.getFrom());
			params.put("chatMsgType","1");
		} else { // 群聊信息
			params.put("chatUserId",message.getTo());
			params.put("chatMsgType","2");
		}
		params.put("toChat","true");
		dataManager.saveTempData(params);
		return intent;

	}

	

	/**
	 * Scans running processes for the given pid. A name is returned only if getApplicationInfo
	 * accepts it as a package name, so a process named "pkg:remote" throws, is skipped, and the
	 * method ends with null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public void initImageLoader(Context context) {
		// Uses R.drawable.df while loading, for an empty URI and on failure. Caches in memory and
		// on disk, honours EXIF rotation, and decodes as RGB_565, which takes 2 bytes per pixel
		// instead of ARGB_8888's 4.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.df)
				.showImageForEmptyUri(R.drawable.df)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.df).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Loader threads run at NORM_PRIORITY - 2 = 3, three at a time, newest request first
		// (LIFO). Memory-cached decodes are capped at the device size, held weakly, and kept at
		// one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(
						dataManager.getDeviceWidth(context),
						dataManager.getDeviceHeight(context))
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(3)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Duplicates are allowed, and removeActivity drops only the first matching entry.
	 */
	public void addActivity(Activity instance) {
		cacheActivities.add(instance);
	}

	public void removeActivity(Activity instance) {
		cacheActivities.remove(instance);
	}

	public void addShareActivity(Activity instance) {
		shareActivities.add(instance);
	}

	/**
	 * Finishes each activity and then empties the list.
	 */
	public void activityShareFinish() {
		for (Activity instance : shareActivities) {
			if (instance != null)
				instance.finish();
		}
		shareActivities.clear();
	}

	/**
	 * Unlike the other finish methods, this leaves cacheActivities filled, so finished activities
	 * stay referenced until removeActivity drops them.
	 */
	public void activityFinish() {
		for (Activity instance : cacheActivities) {
			if (instance != null)
				instance.finish();
		}
	}

	public void addOtherActivity(Activity instance) {
		otherActivities.add(instance);
	}

	public void activityOtherFinish() {
		for (Activity instance : otherActivities) {
			if (instance != null)
				instance.finish();
		}
		otherActivities.clear();
	}

	public void addMainActivity(Activity instance) {
		mainActivities.add(instance);
	}

	public void activityMainFinish() {
		for (Activity instance : mainActivities) {
			if (instance != null)
				instance.finish();
		}
		mainActivities.clear();
	}

	
	

	public IBackService getiBackService() {
		return iBackService;
	}

	public void setiBackService(IBackService iBackService) {
		this.iBackService = iBackService;
	}

	/**
	 * onServiceConnected wraps the binder with Stub.asInterface; onServiceDisconnected clears it,
	 * so getiBackService returns null whenever no connection is live.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setiBackService(IBackService.Stub.asInterface(service));
		}
	};

	public ServiceConnection getConn() {
		return conn;
	}

	/**
	 * unbindService needs the same ServiceConnection passed to bindService, so replacing conn
	 * after binding changes what getConn returns for unbinding.
	 */
	public void setConn(ServiceConnection conn) {
		this.conn = conn;
	}

	public Intent getmServiceIntent() {
		return mServiceIntent;
	}

	public void setmServiceIntent(Intent mServiceIntent) {
		this.mServiceIntent = mServiceIntent;
	}

	/**
	 * Returns the live list, so a caller's changes also affect what activityMainFinish finishes.
	 */
	public List<Activity> getMainActivities() {
		return mainActivities;
	}

	
}
