/*
 * Provides a base FragmentActivity with the same helper set as the fragment base, but tied to the
 * activity's own lifecycle. onCreate calls AppUtil.setNoTitle and Screen.initScreen, then builds
 * the handler, DataManager and Volly and adds the activity to the application's list; onDestroy
 * removes it and stops Volly. There are two broadcast paths, each with its own flag: local
 * broadcasts delivered to a caller-supplied receiver, and an ordered global new-message broadcast
 * from the chat manager that is passed to onMsgReceive and then aborted. Navigation and result
 * helpers match the fragment base, with the back key sent to AppUtil.toFinish.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.Screen;
import com.teldania.golf.util.toActivityUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements Const {
	public final String TAG = getClass().getName();
	protected CrashApplication app;
	protected DataManager dataManager;
	protected Volly volly;

	protected MyHandler mHandler;
	// 标题栏
	protected TextView titleIcon;
	protected TextView titleBar;
	protected TextView titleComplete;
	protected TextView titleBack;
	protected TextView titleConfig;
	protected LinearLayout headLayout;
	private LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mIntentFilter;
	/**
	 * Non-null only while the message broadcast is registered.
	 */
	protected NewMessageBroadcastReceiver receiver;

	private boolean isRegist;
	private boolean isMsgRegist;
	/**
	 * Unused by this class; loops declare their own i.
	 */
	private int i = 0;

	protected void updateData(Message msg) {
	}

	protected void refreshData(Message msg) {
	}

	/**
	 * Unlike the fragment base, the show and hide hooks take no Message, so data sent with what 4
	 * or 5 is not passed on.
	 */
	protected void isShowView() {
	}

	protected void isHiddenView() {
	}

	protected void getMessageData(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(BaseFragmentActivity.this);
		Screen.initScreen(this);
		initData();
	}

	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		app = (CrashApplication) getApplication();
		// Paired with removeActivity in onDestroy, so the application's list tracks live
		// activities.
		app.addActivity(BaseFragmentActivity.this);
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(BaseFragmentActivity.this);
		dataManager = DataManager.getInstance(BaseFragmentActivity.this);
		volly = new Volly(BaseFragmentActivity.this, dataManager);
	}

	protected String getStrings(int resId) {
		return getString(resId);
	}

	protected void initBar() {
		titleIcon = (TextView) findViewById(R.id.title_icon);
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (TextView) findViewById(R.id.title_back);
		titleConfig = (TextView) findViewById(R.id.title_config);
		headLayout = (LinearLayout) findViewById(R.id.bar_layout);
	}

	/**
	 * Same weak-reference routing as in the fragment base. what 4 and 5 call the no-argument view
	 * hooks, and unknown codes are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<BaseFragmentActivity> mActivity;

		public MyHandler(BaseFragmentActivity activity) {
			mActivity = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragmentActivity theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				} else if (msg.what == 2) {
					theActivity.refreshData(msg);
				}else if (msg.what == 3) {
					theActivity.getMessageData(msg);
				}else if (msg.what == 4) {
					theActivity.isShowView();
				}else if (msg.what == 5) {
					theActivity.isHiddenView();
				}
			}
		}
	}

	/**
	 * 注册广播，填充要注册的广播内容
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
	 * Priority 999 places this receiver early in the ordered broadcast, so it runs before
	 * lower-priority receivers that its abort then cuts off.
	 */
	protected void registMsgGuangbo() {
		if (!isMsgRegist) {
			Log.i(TAG, "registGuangbo");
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
			Log.i(TAG, "unRegistGuangbo");
			// Any failure while unregistering is swallowed, and the flag is cleared in every case,
			// so a later registMsgGuangbo can register again.
			try {
				unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
			}
			isMsgRegist = false;
		}
	}

	protected void onMsgReceive(Context context, Intent intent) {
	}

	/**
	 * abortBroadcast takes effect here because the new-message broadcast is ordered. onMsgReceive
	 * runs before the abort.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onMsgReceive(context, intent);
			// 中止有序广播，不再向后传递
			abortBroadcast();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops Volly only after the activity has been removed from the application's list.
		app.removeActivity(BaseFragmentActivity.this);
		volly.stop();
	}

	private int getLength(int length) {
		return getActivity().getResources().getDimensionPixelSize(length);
	}

	/**
	 * Returns this, so helpers written for fragments (getActivity().finish() and similar) run
	 * unchanged here.
	 */
	public Activity getActivity(){
		return this;
	}
	
	/**
	 * Recycles each bitmap that is not yet recycled, then empties the caller's list. These bitmaps
	 * must no longer be displayed.
	 */
	public void clearCache(List<ImageItem> imageLists) {
		for (int i = 0; i < imageLists.size(); i++) {
			Bitmap bitmap = imageLists.get(i).bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		imageLists.clear();
	}

	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	protected void gotoActivity(Class<? extends Activity> clazz ,boolean isResult) {
		goActivity(clazz, null, null, isResult);
	}

	protected void gotoActivity(Class<? extends Activity> clazz, Bundle bundle ,boolean isResult) {
		goActivity(clazz, null ,bundle, isResult);
	}
	
	protected void gotoActivity(Class<? extends Activity> clazz, String action ,boolean isResult) {
		goActivity(clazz, action, null, isResult);
	}
	
	protected void gotoActivity(Class<? extends Activity> clazz, String action, Bundle bundle ,boolean isResult) {
		goActivity(clazz, action, bundle, isResult);
	}
	
	protected void cometoActivity() {
		comeActivity(null, null, -1);
	}
	
	protected void cometoActivity(String action) {
		comeActivity(action, null, -1);
	}
	
	protected void cometoActivity(int result) {
		comeActivity(null, null, result);
	}
	
	protected void cometoActivity(Bundle bundle) {
		comeActivity(null, bundle, -1);
	}
	
	protected void cometoActivity(Bundle bundle, int result) {
		comeActivity(null, bundle, result);
	}

	private void goActivity(Class<? extends Activity> clazz, String action, Bundle bundle ,boolean isResult) {
		AppUtil.hideInputKeyboard(getActivity());
		Intent intent ;
		if(isResult){
			intent = toActivityUtil.getIntent(getActivity(),clazz.getName(), action, bundle);
			startActivityForResult(intent, 1);
		}else{
			intent = toActivityUtil.getIntent(getActivity(),clazz.getName(), action, bundle);
			startActivity(intent);
		}
	}

	/**
	 * -1 becomes result code 21, which the fragment base's onActivityResult sends to refreshData.
	 * An explicit RESULT_OK (-1) is also turned into 21.
	 */
	private void comeActivity(String action, Bundle bundle, int result) {
		AppUtil.hideInputKeyboard(getActivity());
		Intent intent = toActivityUtil.getIntent(action, bundle);
		if (result == -1) {
			getActivity().setResult(21, intent);
		} else {
			getActivity().setResult(result, intent);
		}
		getActivity().finish();
	}

	protected void toPage(int layout, Fragment fragment, Bundle b) {
		if (b != null) {
			fragment.setArguments(b);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(layout, fragment).addToBackStack(null).commitAllowingStateLoss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.toFinish(getActivity());
			onkeyDown = false;
		}else {
			onkeyDown = super.onKeyDown(keyCode, event);
		}
		return onkeyDown;
	}
}
