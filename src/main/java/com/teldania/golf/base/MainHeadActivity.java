/*
 * Base activity that sets up shared services on creation and turns two kinds of event into empty
 * hooks for subclasses to override. onCreate hides the title and sets up screen metrics before
 * initData creates the handler, the data manager and a Volly helper, and hands the activity to the
 * application. Results from started activities are routed by result code, and handler messages by
 * their what code, to these hooks. Statistics are reported on resume and pause.
 */
package com.teldania.golf.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.thread.GetUserInfoThread;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.Screen;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainHeadActivity extends Activity implements Const {

	protected TextView titleBack;
	protected TextView titleBar;
	protected TextView titleComplete;
	protected TextView titleIcon;
	protected DataManager dataManager;
	protected Volly volly;
	protected CrashApplication app;
	protected MyHandler mHandler;

	/**
	 * 实现类实现此方法,类似handler的用法
	 * 
	 * @param msg
	 */
	protected void updateData(Message msg) {
	}

	/**
	 * 实现类实现此方法,类似handler的用法
	 * 
	 * @param msg
	 */
	protected void refreshData(Message msg) {
	}

	/**
	 * 界面显示
	 */
	protected void isShowView() {
	}

	/**
	 * 界面隐藏
	 */
	protected void isHiddenView() {
	}

	/**
	 * 获得的消息数据
	 * 
	 * @param msg
	 */
	protected void getMessageData(Message msg) {
	}

	/**
	 * 获取用户信息
	 * 
	 * @param msg
	 */
	protected void getUserInfo(Message msg) {
		// Starts a background fetch of the user's info; the handler calls this for what code 6.
		GetUserInfoThread getUserInfoThread = new GetUserInfoThread(this,
				dataManager);
		getUserInfoThread.threadStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		Screen.initScreen(this);
		initData();
	}

	private void initData() {
		// The null check keeps an existing handler if initData runs again, so messages already
		// queued for it are not lost.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(this);
		volly = new Volly(this, dataManager);
		app = (CrashApplication) getApplication();
		app.addOtherActivity(this);
	}

	protected String getStrings(int id) {
		return getString(id);
	};

	/**
	 * Call this only after setContentView, because findViewById returns null until a layout with
	 * these ids is set.
	 */
	protected void initBar() {
		titleIcon = (TextView) findViewById(R.id.title_icon);
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (TextView) findViewById(R.id.title_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the listed result codes reach a hook; any other code, including the standard OK and
		// cancel codes, does nothing beyond the superclass call.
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
		} else if (resultCode == 99) {
			// The result code itself is passed on, so on this path savePhoto always receives 99.
			savePhoto(resultCode);
		}
	}

	protected void resultData() {

	}

	protected void refreshData(Intent data) {

	}

	protected void updateResultData(Intent data) {

	}

	protected void finishData(Intent data) {

	}

	protected void getData(Intent data) {

	}

	protected void setData(Intent data) {

	}

	protected void savePhoto(int resultCode) {

	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * 清空图片内存
	 * 
	 * @param imageLists
	 */
	public void clearCache(List<ImageItem> imageLists) {
		// Recycles each bitmap not already recycled, then empties the list, so these items'
		// bitmaps must not be drawn afterwards.
		for (int i = 0; i < imageLists.size(); i++) {
			Bitmap bitmap = imageLists.get(i).bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		imageLists.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	/**
	 * 结束后停止网络请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// volly is always set by now, because initData runs in onCreate.
		volly.stop();
	};

	// 用来更新UI
	private static class MyHandler extends Handler {
		/**
		 * The activity is held weakly so a queued message does not keep a destroyed activity in
		 * memory; once it is collected, get returns null and the message is dropped.
		 */
		private WeakReference<MainHeadActivity> mActivity;

		public MyHandler(MainHeadActivity activity) {
			mActivity = new WeakReference<MainHeadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainHeadActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Each of the what codes 1 to 6 maps to one hook; other codes are ignored.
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
				}
			}
		}
	}
}
