/*
 * Base activity for fragment screens. onCreate hides the title, initialises screen metrics, then
 * builds the handler, application reference, DataManager and Volly that subclasses share.
 * MyHandler turns Message.what codes 1 to 6 into overridable hooks. All of those hooks are empty
 * here except code 6, which starts a GetUserInfoThread. Two broadcast registrations are kept, each
 * guarded by its own flag so repeated register or unregister calls do nothing: a local one for
 * message actions and a global, high-priority one for chat messages. addGuideImage overlays a
 * five-step tap-through guide, and onDestroy stops Volly.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.GetUserInfoThread;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.Screen;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BaseFragActivity extends FragmentActivity implements Const {
	public static final String TAG = "FragHeadActivity";

	/**
	 * Created once in initData; subclasses post to it, and the what code picks the hook that runs.
	 */
	protected MyHandler mHandler;
	protected LinearLayout headLayout;
	protected TextView titleIcon;
	protected TextView titleBack;
	protected TextView titleConfig;
	protected TextView titleBar;
	protected TextView titleComplete;

	/**
	 * Filled by casting getApplication, so the manifest must declare CrashApplication as the
	 * application class or initData throws ClassCastException.
	 */
	protected CrashApplication app;


	protected DataManager dataManager;
	protected Volly volly;


	private LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mIntentFilter;

	/**
	 * True while the local receiver is registered. It is a single flag per activity, not per
	 * receiver.
	 */
	private boolean isRegist;

	/**
	 * Hooks reached through MyHandler for what codes 1 to 5; they do nothing unless a subclass
	 * overrides them.
	 */
	protected void updateData(Message msg) {
	}

	protected void refreshData(Message msg) {

	};
	
	protected void isShowView(){
		
	}
	protected void isHiddenView(){
		
	}
	
	protected void getMessageData(Message msg){}
	
	/**
	 * Reached for what code 6; each call starts a new GetUserInfoThread, so repeated messages
	 * start repeated threads.
	 */
	protected void getUserInfo(Message msg){
		GetUserInfoThread getUserInfoThread = new GetUserInfoThread(this, dataManager);
		getUserInfoThread.threadStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		Screen.initScreen(this);
		// Runs inside super.onCreate from a subclass's view, so mHandler, dataManager and volly
		// exist before the subclass body uses them.
		initData();
	}

	private void initData() {
		// Keeps a handler a subclass may already have set.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		app = (CrashApplication)getApplication();
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(BaseFragActivity.this);
		dataManager = DataManager.getInstance(this);
		volly = new Volly(this, dataManager);
	
	}

	/*
	 * get strings control by ids
	 */
	protected String getStrings(int id) {
		return getString(id);
	}

	/**
	 * Must be called after setContentView, because findViewById finds nothing until the layout is
	 * set; ids missing from the layout leave their field null.
	 */
	protected void initBar() {
		titleIcon = (TextView) findViewById(R.id.title_icon); 
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (TextView) findViewById(R.id.title_back);
		titleConfig = (TextView) findViewById(R.id.title_config);
		headLayout = (LinearLayout) findViewById(R.id.bar_layout);
	}
	/**
	 * Registers with the local broadcast manager, which delivers only intents sent inside this
	 * process. Once registered, later calls are ignored, even with a different receiver.
	 */
	protected void registGuangbo(MessageBackReciver reciver) {
		if (!isRegist) {
			Log.i("FragHeadActivity", "registGuangbo");
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("org.feng.message_ACTION");
			mIntentFilter.addAction("org.feng.message_DIALOG");
			mLocalBroadcastManager.registerReceiver(reciver, mIntentFilter);
			isRegist = true;
		}
	}
	
	/**
	 * The caller must pass the same receiver instance that registGuangbo registered.
	 */
	protected void unRegistGuangbo(MessageBackReciver reciver) {
		if (isRegist) {
			Log.i("FragHeadActivity", "unRegistGuangbo");
			mLocalBroadcastManager.unregisterReceiver(reciver);
			isRegist = false;
		}
	}
	
	/**
	 * 加载图片
	 */
	private int i = 0;
	
	/**
	 * Guide pictures in display order; the index i starts at 0, and reaching this length, 5,
	 * closes the guide.
	 */
	private int[] guideResourceId = { 
			R.drawable.a, R.drawable.d,R.drawable.b,R.drawable.c,R.drawable.e};
	
	/**
	 * Only when the view with id layout exists and its parent is a FrameLayout does this add a
	 * full-screen overlay holding one image anchored bottom-centre; otherwise nothing is shown.
	 */
	protected void addGuideImage(final DataManager dataManager) {
		// Restarts at the first picture each time the guide is added.
		i=0;
		View view = getActivity().getWindow().getDecorView()
				.findViewById(R.id.layout);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final ImageView guideImage = new ImageView(getActivity());
				final RelativeLayout layout = new RelativeLayout(getActivity());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				// Alpha 200 of 255 gives a mostly opaque black backdrop behind the picture.
				layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				guideImage.setPadding(0, 0, 0, getLength(R.dimen.gui_bottom_height));
				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(guideResourceId[i]);
				layout.addView(guideImage);
				// Each tap advances i. At 5 it saves one_index=1 through saveTempData and removes
				// the overlay; otherwise it sets the padding for step i and then shows the next
				// picture.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						i++;
						if (i == guideResourceId.length ) {
							HashMap<String,String> param = new HashMap<String,String>();
							param.put("one_index","1");
							dataManager.saveTempData(param);
							guideImage.destroyDrawingCache();
							frameLayout.removeView(layout);
						} else {
							if (i == 1) {
								// The bottom padding pushes the picture toward the top, e.g. a
								// 1920px screen minus a 300px gui_top_height gives 1620px of
								// bottom padding.
								int height = dataManager.getDeviceHeight(getActivity()) - getLength(R.dimen.gui_top_height);
								guideImage.setPadding(0, 0, getLength(R.dimen.gui_right_height), height);
							}else if (i == 2) {
								int height = dataManager.getDeviceHeight(getActivity()) - getLength(R.dimen.gui_top_two_height);
								guideImage.setPadding(0, 0, getLength(R.dimen.gui_right_two_height), height);
							}else if (i == 3) {
								// Steps 3 and 4 set the bottom padding back to 0, so the picture
								// returns to the bottom and moves only sideways.
								guideImage.setPadding(getLength(R.dimen.gui_left_height), 0, getLength(R.dimen.gui_right_three_height), 0);
							}else if (i == 4) {
								guideImage.setPadding(getLength(R.dimen.gui_left_four_height), 0,0, 0);
							}
							guideImage.setImageResource(guideResourceId[i]);
						}
					}
				});
				frameLayout.addView(layout);
			}
		}
	}
	
	/**
	 * Registers through the global context with priority 999, so this receiver ranks high among
	 * ordered receivers for the chat SDK's new-message action.
	 */
	protected void registMsgGuangbo() {
		if (!isMsgRegist) {
			Log.i("FragHeadActivity", "registGuangbo");
			receiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(999);
			registerReceiver(receiver, intentFilter);

			isMsgRegist = true;
		}
	}

	protected void unRegistMsgGuangbo() {
		if (isMsgRegist) {
			Log.i("FragHeadActivity", "unRegistGuangbo");
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// that and any other exception is swallowed, and the flag is cleared regardless.
			try {
				unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
			}
			isMsgRegist = false;
		}
	}
	private boolean isMsgRegist;
	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onMsgReceive(context, intent);
			abortBroadcast();
		}
	}	
	/**
	 * Empty by default; subclasses override it to handle a chat message before the broadcast is
	 * aborted.
	 */
	protected void onMsgReceive(Context context, Intent intent) {
		
	}
	protected NewMessageBroadcastReceiver receiver;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// volly is created in initData, so this depends on onCreate having run first.
		volly.stop();
	}
	/**
	 * Converts a dimension resource id to whole pixels, e.g. 16dp at density 2.0 gives 32.
	 */
	private int getLength(int length) {
		return getActivity().getResources().getDimensionPixelSize(length);
	}
	public Activity getActivity() {
		return this;
	}
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed
	 * activity alive. Messages that arrive after it is collected are dropped, and what codes
	 * outside 1 to 6 are ignored.
	 */
	private static class MyHandler extends Handler {
		
		private WeakReference<BaseFragActivity> mActivity;
		
		public MyHandler(BaseFragActivity activity) {
			mActivity = new WeakReference<BaseFragActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			BaseFragActivity theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				} else if (msg.what == 2) {
					theActivity.refreshData(msg);
				} else if (msg.what == 3) {
					theActivity.getMessageData(msg);
				} else if ( msg.what == 4) {
					theActivity.isShowView();
				} else if ( msg.what == 5){
					theActivity.isHiddenView();
				} else if ( msg.what == 6){
					theActivity.getUserInfo(msg);
				}

			}
		}
	}
	/**
	 * Recycles each bitmap that is non-null and not yet recycled, then empties the list; those
	 * bitmaps must not be drawn afterward.
	 */
	public void clearCache(List<ImageItem> lists) {
		for (int i = 0; i < lists.size(); i++) {
			Bitmap bitmap = lists.get(i).bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		lists.clear();
	}
	
	
	/**
	 * Empties Universal Image Loader's memory cache, then asks the VM to collect garbage, which
	 * System.gc only requests.
	 */
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}


}
