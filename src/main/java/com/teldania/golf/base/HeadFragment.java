/*
 * Fragment counterpart of the activity base. onCreate builds helpers from the host activity,
 * including two circular image loaders, one with a default head image and one with a background
 * image, and onDestroyView releases them and stops Volly. Activity results and handler messages
 * reach empty protected hooks through a result-code switch and a Message.what switch. It also
 * provides string, URL and JSON helpers, flag-guarded local broadcast registration, and toPage for
 * swapping fragments with back-stack entries.
 */
package com.teldania.golf.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.CircleImageLoader;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.thread.parent.Volly;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadFragment extends Fragment implements Const {
	
	public static final String TAG = "HeadFragment";
	protected CrashApplication app;
	protected Window window;
	protected TextView titleIcon;
	protected TextView titleBar;
	protected TextView titleComplete;
	protected TextView titleBack;
	protected TextView barDash;
	protected DataManager dataManager;
	protected CircleImageLoader circleImageLoader;
	protected CircleImageLoader bgLoader;
	protected Volly volly;
	private boolean isRegist;
	private LocalBroadcastManager mLocalBroadcastManager;
	protected MyHandler mHandler;
	private IntentFilter mIntentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Runs from onCreate, so the fragment must already be attached; every helper is built from the
	 * host activity.
	 */
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		app=(CrashApplication) getActivity().getApplication();
		window=getActivity().getWindow();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		dataManager = DataManager.getInstance(getActivity());
		volly=new Volly(getActivity(), dataManager);
		circleImageLoader = CircleImageLoader.createImageLoader(getActivity(),
				dataManager, R.drawable.head_default, true);
		bgLoader = CircleImageLoader.createImageLoader(getActivity(),
				dataManager, R.drawable.headbg, false);
	}
	
	/**
	 * Looks up the title views in the host activity's layout rather than the fragment's own view,
	 * so the host content view must be set first; ids that are absent stay null.
	 */
	protected void initBar() {
		titleIcon = (TextView) getActivity().findViewById(R.id.title_icon);
		titleBar = (TextView) getActivity().findViewById(R.id.title_bar);
		titleComplete = (TextView) getActivity().findViewById(R.id.title_complete);
		titleBack = (TextView) getActivity().findViewById(R.id.title_back);
		barDash = (TextView) getActivity().findViewById(R.id.bar_dash);
	}
	
	
	protected void intTab() {
		
	}
	
	protected String getStrings(int resId) {
		return getActivity().getString(resId);
	}
	
	/**
	 * Formats a string resource with one argument, as in the activity base.
	 */
	protected String getStrings(int resId, String value) {
		String title = getResources().getString(resId);
		return String.format(title, value);
	}
	
	/**
	 * Builds a query string in which each element becomes a span parameter, then appends end.
	 * Example: {"a","b"} with end "x" gives "?span=a&span=bx". An empty array yields just end.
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
	 * Returns 0 when the key is missing or holds JSON null. A present value that cannot be read as
	 * an int throws JSONException.
	 */
	protected int getJsonInt(JSONObject json, String key) throws JSONException {
		int value = 0;
		if (!json.isNull(key)) {
			value = json.getInt(key);
		}
		return value;
	}
	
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
	

	/**
	 * Recycles every live bitmap in the shared ImageLoader memory cache and then clears it. This
	 * also affects other screens using that cache, and they must reload their images.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			resultData();
		} else if (resultCode == 21) {
			refreshData(data);
		} else if (resultCode == 22) {
			updateData(data);
		}else if (resultCode == 23) {
			setData(data);
		}else if (resultCode == 24) {
			finishData(data);
		}else if (resultCode == 80) {
			reportData(data);
		}
	}

	protected void refreshData(Intent data){
		
	};
	
	protected void updateData(Intent data){
		
	};
	
	protected void setData(Intent data){
		
	};
	
	protected void finishData(Intent data){
		
	};
	
	protected void resultData(){
		
	};

    protected void reportData(Intent data) {

    }

	/**
	 * Releases both image loader caches and stops Volly. These helpers are built in onCreate, not
	 * in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		circleImageLoader.clearCache();
		bgLoader.clearCache();
		volly.stop();
		System.gc();
	}
	
	/**
	 * Holds the fragment weakly, so messages that arrive after collection are dropped. Only what
	 * values 1 to 5 are handled.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<HeadFragment> mActivity;

		public MyHandler(HeadFragment activity) {
			mActivity = new WeakReference<HeadFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HeadFragment theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				}else if (msg.what == 2) {
					theActivity.refreshData(msg);
				}else if (msg.what == 4) {
					theActivity.isShowView(msg);
				}else if (msg.what == 5) {
					theActivity.isHiddenView(msg);
				}else if (msg.what == 3) {
					theActivity.getMessageData(msg);
				}
			}
		}

	}
	
	/**
	 * Same once-only local registration as the activity base; unregistering needs the same
	 * receiver instance.
	 */
	protected void registGuangbo(MessageBackReciver reciver) {
		if (!isRegist) {
			Log.i(TAG,"registGuangbo");
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("org.feng.message_ACTION");
			mIntentFilter.addAction("org.feng.message_DIALOG");
			mLocalBroadcastManager.registerReceiver(reciver, mIntentFilter);
			isRegist = true;
		}
	}

	protected void unRegistGuangbo(MessageBackReciver reciver) {
		if (isRegist) {
			Log.i(TAG,"unRegistGuangbo");
			mLocalBroadcastManager.unregisterReceiver(reciver);
			isRegist = false;
		}
	}

	/**
	 * Puts fragment in the layout container in place of the current one, and adds the change to
	 * the back stack so Back returns to the previous fragment. commitAllowingStateLoss lets this
	 * run after state has been saved, but then the change can be lost if the activity is
	 * recreated.
	 */
	protected void toPage(int layout, Fragment fragment,Bundle b){
		if (b!=null) {
			fragment.setArguments(b);
		}
		getActivity().getSupportFragmentManager()
		.beginTransaction().replace(layout, fragment)
		.addToBackStack(null).commitAllowingStateLoss();
	}
	
	/**
	 * Same as above, but with a caller-supplied FragmentManager, such as a child manager.
	 */
	protected void toPage(int layout, Fragment fragment,Bundle b,FragmentManager fragmentManager){
		if (b!=null) {
			fragment.setArguments(b);
		}
		fragmentManager
		.beginTransaction().replace(layout, fragment)
		.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * Reports this fragment's visibility to the analytics service through the host activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
