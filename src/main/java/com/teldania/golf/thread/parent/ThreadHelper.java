/*
 * Runs listener.onBeforeEvent on a new thread and passes its Bundle to listener.onCallBack through
 * a Handler. The callback runs on the looper of the thread that constructed this ThreadHelper,
 * since the Handler is created with the object.
 */
package com.teldania.golf.thread.parent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ThreadHelper {

	private ThreadHelperListener listener;
	
	/**
	 * 建議不要在本層做什麼事情，視需要做新類去繼成
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			Bundle bundle = listener.onBeforeEvent();
			Message msg = new Message();

			Bundle data = new Bundle();
			// A null result from onBeforeEvent still reaches onCallBack, as an empty Bundle.
			if (bundle != null) {
				data.putAll(bundle);
			}

			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listener.onCallBack(msg.getData());
		}
	};

	public ThreadHelper(ThreadHelperListener listener) {
		this.listener = listener;
	}

	public void start() {
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
