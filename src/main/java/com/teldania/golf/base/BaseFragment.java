/*
 * Provides a base Fragment that other screens extend to get shared helpers and empty hooks they
 * can override. onCreate builds the shared objects: a weakly bound Handler, the application
 * object, the window, the local broadcast manager, the DataManager, a Volly instance and two
 * circle image loaders. Handler messages and activity results are routed by number into the
 * protected hook methods. Navigation helpers either open another activity, whose result comes back
 * through onActivityResult, or finish the host activity with a result code. onDestroyView later
 * clears both loaders and stops Volly.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.CircleImageLoader;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.toActivityUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Const only to inherit its constants.
 */
public class BaseFragment extends Fragment implements Const {
	public final String TAG = getClass().getName();
	protected CrashApplication app;
	// 标题栏
	protected TextView titleIcon;
	protected TextView titleBar;
	protected TextView titleComplete;
	protected TextView titleBack;
	protected TextView barDash;
	protected Window window;
	protected DataManager dataManager;
	protected Volly volly;
	protected CircleImageLoader circleImageLoader;
	protected CircleImageLoader bgLoader;

	/**
	 * Created once in initData; subclasses post messages here and the matching hook runs on the
	 * handler's thread.
	 */
	protected MyHandler mHandler;
	private LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mIntentFilter;
	/**
	 * Guards registGuangbo and unRegistGuangbo, so only one receiver registration is active at a
	 * time.
	 */
	private boolean isRegist;

	/**
	 * Each empty hook below does nothing unless a subclass overrides it; MyHandler chooses which
	 * one runs.
	 */
	protected void updateData(Message msg) {
	}

	protected void refreshData(Message msg) {
	}

	protected void getMessageData(Message msg) {
	}

	protected void isShowView(Message msg) {
	}

	protected void isHiddenView(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Runs from onCreate, when getActivity() already returns the host, so these fields are ready
	 * before any view is built. The two loaders differ only in placeholder drawable and in the
	 * boolean flag.
	 */
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		app = (CrashApplication) getActivity().getApplication();
		window = getActivity().getWindow();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		dataManager = DataManager.getInstance(getActivity());
		volly = new Volly(getActivity(), dataManager);
		circleImageLoader = CircleImageLoader.createImageLoader(getActivity(),
				dataManager, R.drawable.avatar_team, true);
		bgLoader = CircleImageLoader.createImageLoader(getActivity(), dataManager,
				R.drawable.headbg, false);
	}

	/**
	 * Looks the title views up in the whole activity; the overload below searches only the given
	 * view.
	 */
	@Deprecated
	protected void initBar() {
		titleIcon = (TextView) getActivity().findViewById(R.id.title_icon);
		titleBar = (TextView) getActivity().findViewById(R.id.title_bar);
		titleComplete = (TextView) getActivity().findViewById(R.id.title_complete);
		titleBack = (TextView) getActivity().findViewById(R.id.title_back);
		barDash = (TextView) getActivity().findViewById(R.id.bar_dash);
	}

	protected void initBar(View view) {
		titleIcon = (TextView) view.findViewById(R.id.title_icon);
		titleBar = (TextView) view.findViewById(R.id.title_bar);
		titleComplete = (TextView) view.findViewById(R.id.title_complete);
		titleBack = (TextView) view.findViewById(R.id.title_back);
		barDash = (TextView) view.findViewById(R.id.bar_dash);
	}

	protected String getStrings(int resId) {
		return getActivity().getString(resId);
	}

	/**
	 * The resource string is a format pattern that takes one argument, for example "Hole %s" with
	 * value "7" gives "Hole 7".
	 */
	protected String getStrings(int resId, String value) {
		String title = getResources().getString(resId);
		return String.format(title, value);
	}

	/**
	 * Every element becomes its own span parameter. For example {"a","b"} with end "&x=1" gives
	 * "?span=a&span=b&x=1". An empty array returns only end.
	 */
	protected String getUrl(String[] param, String end) {
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < param.length; i++) {
			if (!isFirst) {
				sb.append("&");
			} else {
				isFirst = false;
				sb.append("?");
			}
			sb.append("span=");
			sb.append(param[i]);
		}
		sb.append(end);
		return sb.toString();
	}

	/**
	 * isNull is true for both a missing key and a JSON null, so either case gives 0; a value that
	 * is not numeric still throws JSONException.
	 */
	protected int getJsonInt(JSONObject json, String key) throws JSONException {
		int value = 0;
		if (!json.isNull(key)) {
			value = json.getInt(key);
		}
		return value;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			resultData();
		} else if (resultCode == 21) {
			refreshData(data);
		} else if (resultCode == 22) {
			updateData(data);
		} else if (resultCode == 23) {
			setData(data);
		} else if (resultCode == 24) {
			finishData(data);
		} else if (resultCode == 80) {
			reportData(data);
		}
	}

	protected void refreshData(Intent data) {
	}

	protected void updateData(Intent data) {
	}

	protected void setData(Intent data) {
	}

	protected void finishData(Intent data) {
	}

	protected void resultData() {
	}

	protected void reportData(Intent data) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		circleImageLoader.clearCache();
		bgLoader.clearCache();
		volly.stop();
		System.gc();
	}

	/**
	 * Recycles every bitmap still held in the global ImageLoader memory cache, then empties the
	 * cache. Any view still showing one of these bitmaps must not draw it afterwards.
	 */
	public void clearCache() {
		MemoryCacheAware<String, Bitmap> cache = ImageLoader.getInstance()
				.getMemoryCache();
		HashSet<String> lists = (HashSet<String>) cache.keys();
		Iterator<String> iterator = lists.iterator();
		while (iterator.hasNext()) {
			Bitmap bitmap = cache.get(iterator.next());
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	protected String checkIsNull(String value) {
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Holds the fragment only weakly, so a pending message does not keep the fragment alive; once
	 * it has been collected, messages are dropped. what values: 1 updateData, 2 refreshData, 3
	 * getMessageData, 4 isShowView, 5 isHiddenView; other values are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<BaseFragment> mActivity;

		public MyHandler(BaseFragment activity) {
			mActivity = new WeakReference<BaseFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragment theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				} else if (msg.what == 2) {
					theActivity.refreshData(msg);
				} else if (msg.what == 4) {
					theActivity.isShowView(msg);
				} else if (msg.what == 5) {
					theActivity.isHiddenView(msg);
				} else if (msg.what == 3) {
					theActivity.getMessageData(msg);
				}
			}
		}
	}

	/**
	 * 注册广播，填充要注册的广播内容
	 */
	protected void registGuangbo(MessageBackReciver reciver) {
		// If a receiver is already registered, a second call does nothing, even when it passes a
		// different receiver.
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
			// Unregisters whichever receiver is passed, so it must be the same instance that was
			// registered.
			mLocalBroadcastManager.unregisterReceiver(reciver);
			isRegist = false;
		}
	}

	/**
	 * Uses the host activity's fragment manager; commitAllowingStateLoss lets the replace run even
	 * after state has been saved, at the cost of losing it on restore.
	 */
	protected void toPage(int layout, Fragment fragment, Bundle b) {
		if (b != null) {
			fragment.setArguments(b);
		}
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(layout, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	protected void toPage(int layout, Fragment fragment, Bundle b,
			FragmentManager fragmentManager) {
		if (b != null) {
			fragment.setArguments(b);
		}
		fragmentManager.beginTransaction().replace(layout, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * setCustomAnimations is called before replace so that the animations apply to that operation.
	 * Plain commit throws if state has already been saved.
	 */
	protected void toPageAnim(int layout, Fragment fragment, Bundle b,
			FragmentManager fragmentManager, int enter, int exit) {
		if (b != null) {
			fragment.setArguments(b);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(enter, exit);
		ft.addToBackStack(null);
		ft.replace(layout, fragment);
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void gotoActivity(Class<? extends Activity> clazz, boolean isResult) {
		goActivity(clazz, null, null, isResult);
	}

	public void gotoActivity(Class<? extends Activity> clazz, Bundle bundle, boolean isResult) {
		goActivity(clazz, null, bundle, isResult);
	}

	public void gotoActivity(Class<? extends Activity> clazz, String action, boolean isResult) {
		goActivity(clazz, action, null, isResult);
	}

	public void gotoActivity(Class<? extends Activity> clazz, String action, Bundle bundle, boolean isResult) {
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

	/**
	 * Hides the keyboard first. With isResult the activity starts with request code 1, and its
	 * result returns to onActivityResult above.
	 */
	private void goActivity(Class<? extends Activity> clazz, String action, Bundle bundle, boolean isResult) {
		AppUtil.hideInputKeyboard(getActivity());
		Intent intent;
		if (isResult) {
			intent = toActivityUtil.getIntent(getActivity(), clazz.getName(), action, bundle);
			startActivityForResult(intent, 1);
		} else {
			intent = toActivityUtil.getIntent(getActivity(), clazz.getName(), action, bundle);
			startActivity(intent);
		}
	}

	/**
	 * -1 means "no code given" and is replaced by 21, so a caller passing Activity.RESULT_OK,
	 * whose value is -1, also sends 21. The host activity is then finished.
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
}
