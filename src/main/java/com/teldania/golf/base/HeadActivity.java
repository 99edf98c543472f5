/*
 * Shared base for the app's activities: onCreate removes the title bar, sets up screen metrics and
 * builds per-activity helpers (a handler, the DataManager, Volly and a background image loader),
 * then registers the activity with the application object. Input from other screens, background
 * threads and broadcasts is routed into empty protected hooks that subclasses override.
 * onActivityResult switches on the result code, MyHandler switches on Message.what, and the chat
 * receiver forwards to onMsgReceive. Two flags make each receiver registration happen at most
 * once, so subclasses pair every regist call with its unregist call. onDestroy releases what
 * initData created.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.CircleImageLoader;
import com.teldania.golf.listener.GuideListener;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.User;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.GetUserInfoThread;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.util.Screen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeadActivity extends Activity implements Const {

	public static final String TAG = "HeadActivity";

	protected CrashApplication app;

	protected TextView titleIcon;
	protected TextView titleBar;
	protected TextView titleComplete;
	protected TextView titleBack;
	protected TextView barDash;
	protected DataManager dataManager;
	/**
	 * Guards registGuangbo and unRegistGuangbo for the local receiver; isMsgRegist below does the
	 * same for the chat receiver, so repeated calls neither double-register nor unregister twice.
	 */
	private boolean isRegist;
	private boolean isMsgRegist;
	protected LocalBroadcastManager mLocalBroadcastManager;
	protected CircleImageLoader bgLoader;
	protected Volly volly;
	/**
	 * Created once in initData and shared by subclasses and worker threads, which post Message
	 * objects whose what value selects a hook.
	 */
	protected MyHandler mHandler;
	private IntentFilter mIntentFilter;
	protected NewMessageBroadcastReceiver receiver;

	/**
	 * Position in guideResourceId for the first addGuideImage overlay; each call resets it to 0
	 * and each tap on the overlay advances it.
	 */
	private int i = 0;
	/**
	 * Holds one entry, so with the check in the tap handler the first tap already ends the guide.
	 */
	private int[] guideResourceId = { R.drawable.screen_shot_bg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		Screen.initScreen(this);
		initData();
	}

	/**
	 * DataManager must be fetched before Volly and bgLoader are built, because both receive it.
	 * The null check keeps an existing handler, so messages already queued for it are still
	 * delivered.
	 */
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(this);
		volly = new Volly(this, dataManager);
		app = (CrashApplication) getApplication();
		app.addActivity(this);
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		bgLoader = CircleImageLoader.createImageLoader(getActivity(),
				dataManager, R.drawable.headbg, false);

	}

	protected String getStrings(int resId) {
		return getString(resId);
	}

	/**
	 * Must run after setContentView; any id missing from the current layout leaves its field null.
	 */
	protected void initBar() {
		titleIcon = (TextView) findViewById(R.id.title_icon);
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (TextView) findViewById(R.id.title_back);
		barDash = (TextView) findViewById(R.id.bar_dash);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			resultData();
		} else if (resultCode == 21) {
			refreshData(data);
		} else if (resultCode == 22) {
			updateResultData(data);
		} else if (resultCode == 23) {
			getData(data);
		} else if (resultCode == 24) {
			finishData(data);
		} else if (resultCode == 25) {
			setData(data);
		} else if (resultCode == 26) {
			refreshFriendData(data);
		} else if (resultCode == 27) {
			refreshBall(data);
		} else if (resultCode == 99) {
			savePhoto(resultCode);
		} else if (resultCode == 80) {
			reportData(data);
		}
	}

	protected void refreshBall(Intent data) {
	}

	protected void resultData() {
	}

	protected void refreshData(Intent data) {
	}

	protected void updateResultData(Intent data) {
	}

	protected void finishData(Intent data) {
	}

	protected void refreshFriendData(Intent data) {
	}

	protected void getData(Intent data) {

	}

	protected void setData(Intent data) {

	}

	protected void savePhoto(int resultCode) {
	}

	protected void reportData(Intent data) {
		
	}

	/**
	 * Builds one User per name, in input order, with the id parsed from the name, so a non-numeric
	 * name throws NumberFormatException. When chatList does not contain the new User (per
	 * User.equals), the raw name is also set as its remark name. Example: names "12" and "15",
	 * where only an entry equal to the new User for 12 is in chatList, give two users, and only
	 * the one for 15 has the remark name "15".
	 */
	protected List<User> getUserInfo(List<User> chatList, List<String> usernames) {
		List<User> alluserList = new ArrayList<User>();
		for (int i = 0; i < usernames.size(); i++) {
			User user = new User();
			user.setId(Integer.parseInt(usernames.get(i)));
			if (!chatList.contains(user)) {
				user.setRemarkName(usernames.get(i));
			}
			alluserList.add(user);
		}
		return alluserList;
	}

	/**
	 * Array form of the method above, with the same parsing, matching and ordering.
	 */
	protected List<User> getUserInfo(List<User> chatList, String[] usernames) {
		List<User> alluserList = new ArrayList<User>();
		for (int i = 0; i < usernames.length; i++) {
			User user = new User();
			user.setId(Integer.parseInt(usernames[i]));
			if (!chatList.contains(user)) {
				user.setRemarkName(usernames[i]);
			}
			alluserList.add(user);
		}
		return alluserList;
	}

	public User getUserInfo(List<User> chatList, EMMessage msg, String groupId) {
		User user = new User();
		if (EditUtil.checkNumber(msg.getFrom(), getActivity())) {
			user.setId(Integer.parseInt(msg.getFrom()));
		} else {
			user.setHuanxinGroupId(msg.getFrom());
		}
		if (chatList != null) {
			chatList.contains(user);
		}
		user.setMsg(msg);
		user.setHuanxinGroupId(groupId);
		return user;
	}

	protected void getMessageData(Message msg) {
	}

	/**
	 * Reached through MyHandler when what is 6; the message content is ignored and a
	 * GetUserInfoThread is started with this activity and dataManager.
	 */
	protected void getUserInfo(Message msg) {
		GetUserInfoThread getUserInfoThread = new GetUserInfoThread(this,
				dataManager);
		getUserInfoThread.threadStart();
	}

	protected void updateData(Message msg) {
	}

	protected void refreshData(Message msg) {
	}

	protected void failed(Message msg) {
	}

	protected void isShowView() {
	}

	protected void isHiddenView() {
	}

	protected void setTime(Message msg) {
	}

	protected void message(Message msg) {
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * Recycles every bitmap that is still live and then empties the list, so callers must stop
	 * showing those bitmaps first, because a recycled bitmap cannot be drawn. System.gc is only a
	 * hint to the runtime.
	 */
	public void clearCache(List<ImageItem> imageLists) {
		for (int i = 0; i < imageLists.size(); i++) {
			Bitmap bitmap = imageLists.get(i).bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		imageLists.clear();
		System.gc();
	}

	/**
	 * Splits the device width left after widthDp and num gaps of height_10 pixels into num equal
	 * parts. Example: 1080 px wide, widthDp 60, a 20 px gap and num 3 give (1080 − 60 − 60) / 3 =
	 * 320. Integer division drops the remainder, and num 0 throws ArithmeticException.
	 */
	protected int getWidth(int num, int widthDp) {
		int length = dataManager.getDeviceWidth(getActivity()) - widthDp
				- getWidth(getActivity(), R.dimen.height_10) * num;
		return length / num;

	}

	private int getWidth(Context context, int size) {
		return context.getResources().getDimensionPixelSize(size);
	}

	/**
	 * Covers the screen with a dimmed overlay holding a guide image aligned to the bottom left. It
	 * only works when the view with id layout has a FrameLayout parent; otherwise nothing is
	 * shown. The overlay goes into that parent, so it sits above the content.
	 */
	protected void addGuideImage(final DataManager dataManager) {
		i = 0;
		View view =getActivity().getWindow().getDecorView().findViewById(R.id.layout);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final ImageView guideImage = new ImageView(getActivity());
				final RelativeLayout layout = new RelativeLayout(getActivity());
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(params);
				// Alpha 200 of 255 darkens the content underneath while leaving it faintly
				// visible.
				layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
				imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				guideImage.setLayoutParams(imageParams);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(guideResourceId[i]);
				layout.addView(guideImage);
				// Once taps have walked through every guide image, the stored flag marks the guide
				// as seen and the overlay is removed. Example: with one image, the first tap makes
				// i equal 1, which matches the length.
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						i++;
						if (i == guideResourceId.length) {
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("one_score_page", "1");
							dataManager.saveTempData(param);
							guideImage.destroyDrawingCache();
							frameLayout.removeView(layout);
						}
					}
				});
				frameLayout.addView(layout);
			}
		}
	}

	/**
	 * Single-image guide overlay, mounted under the same FrameLayout condition as above. The step
	 * index i chooses the image's top-left padding from dimension resources, so the image lines up
	 * with a screen element. One tap reports i to the listener and removes the overlay.
	 */
	protected void addGuideImage(final DataManager dataManager,int guideResourceId, final GuideListener listener, final int i) {
		View view = getActivity().getWindow().getDecorView().findViewById(R.id.layout);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final ImageView guideImage = new ImageView(getActivity());
				final RelativeLayout layout = new RelativeLayout(getActivity());
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(params);
				layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
				// Only steps 0 to 4 have offsets; any other index leaves the image unpadded in the
				// top-left corner.
				if (i == 0) {
					guideImage.setPadding(getLength(R.dimen.gui_team_left_height), getLength(R.dimen.gui_bottom_height), 0, 0);
				} else if (i == 1) {
					guideImage.setPadding(getLength(R.dimen.gui_team_create_left_height), getLength(R.dimen.gui_team_create_height), 0, 0);
				} else if (i == 2) {
					guideImage.setPadding(getLength(R.dimen.gui_team_cancel_left_height), getLength(R.dimen.gui_team_cancel_height), 0, 0);
				}  else if (i == 3) {
					guideImage.setPadding(getLength(R.dimen.gui_team_ball_left_height), getLength(R.dimen.gui_team_ball_height), 0, 0);
				} else if (i == 4) {
					guideImage.setPadding(getLength(R.dimen.gui_team_ball_left2_height), getLength(R.dimen.gui_team_ball_height), 0, 0);
				}
				guideImage.setLayoutParams(imageParams);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(guideResourceId);
				layout.addView(guideImage);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.execution(i);
						guideImage.destroyDrawingCache();
						frameLayout.removeView(layout);
					}
				});
				frameLayout.addView(layout);
			}
		}
	}

	/**
	 * Formats a string resource with one argument. Example: a resource of "%s holes" with "9"
	 * gives "9 holes".
	 */
	protected String getString(int resId, String value) {
		String title = getResources().getString(resId);
		return String.format(title, value);
	}
	
	/**
	 * Needs registration with a priority through registMsgGuangbo, because abortBroadcast only
	 * takes effect on ordered broadcasts.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onMsgReceive(context, intent);
			// keep lower-priority receivers from handling the same message
			abortBroadcast();
		}
	}

	protected void onMsgReceive(Context contex, Intent intent) {
	}

	/**
	 * Registers for the chat library's new-message action. A higher priority is delivered earlier,
	 * and since the receiver aborts the broadcast, the first registered screen consumes each
	 * message.
	 */
	protected void registMsgGuangbo(int priority) {
		if (!isMsgRegist) {
			Log.i(TAG, "registGuangbo");
			receiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(priority);
			registerReceiver(receiver, intentFilter);
			isMsgRegist = true;
		}
	}

	/**
	 * The flag is cleared even when unregisterReceiver throws, so a later registMsgGuangbo can
	 * register again.
	 */
	protected void unRegistMsgGuangbo() {
		if (isMsgRegist) {
			Log.i(TAG, "unRegistGuangbo");
			try {
				unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
			}
			isMsgRegist = false;
		}
	}

	/**
	 * Registers the given receiver with the app-local broadcast manager for the two message
	 * actions. unRegistGuangbo must receive the same instance to remove it.
	 */
	protected void registGuangbo(MessageBackReciver reciver) {
		if (!isRegist) {
			Log.i(TAG, "registGuangbo");
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("org.feng.message_ACTION");
			mIntentFilter.addAction("org.feng.message_DIALOG");
			mLocalBroadcastManager.registerReceiver(reciver, mIntentFilter);
			isRegist = true;
		}
	}

	protected void unRegistGuangbo(MessageBackReciver reciver) {
		if (isRegist) {
			Log.i(TAG, "unRegistGuangbo");
			mLocalBroadcastManager.unregisterReceiver(reciver);
			isRegist = false;
		}
	}

	/**
	 * The weak reference keeps pending messages from holding a destroyed activity; a message
	 * arriving after collection is dropped. what values 1 to 9 select hooks, and any other value
	 * is ignored.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<HeadActivity> mActivity;

		public MyHandler(HeadActivity activity) {
			mActivity = new WeakReference<HeadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HeadActivity theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				} else if (msg.what == 2) {
					theActivity.refreshData(msg);
				} else if (msg.what == 3) {
					theActivity.getMessageData(msg);
				} else if (msg.what == 4) {
					theActivity.isShowView();
				} else if (msg.what == 5) {
					theActivity.isHiddenView();
				} else if (msg.what == 6) {
					theActivity.getUserInfo(msg);
				} else if (msg.what == 7) {
					theActivity.setTime(msg);
				} else if (msg.what == 8) {
					theActivity.failed(msg);
				} else if (msg.what == 9) {
					theActivity.message(msg);
				}
			}
		}

	}

	/**
	 * Converts a dimension resource to whole pixels for the guide padding.
	 */
	private int getLength(int length) {
		return getActivity().getResources().getDimensionPixelSize(length);
	}

	/**
	 * dataManager is fetched again if it is missing, so subclasses can use it after resuming.
	 * Analytics and the chat library are also told that the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (dataManager == null) {
			dataManager = DataManager.getInstance(this);
		}
		StatService.onResume(getActivity());
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	/**
	 * Resets the stored isThrowable flag to "false" when it reads "true"; it changes nothing else.
	 */
	private void uploadLog() {
			if (dataManager.readTempData("isThrowable").equals("true")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("isThrowable", "false");
				dataManager.saveTempData(params);
			}
	}

	/**
	 * Releases the background image cache and stops the Volly instance created in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bgLoader.clearCache();
		volly.stop();
		System.gc();
	}

}
