/*
 * Runs a 45-second countdown on a background thread and posts one message per second through
 * DataManager to the handler given in setHandler, which must be called before start(). isFlag() is
 * true while a countdown runs.
 */
package com.teldania.golf.login;

import android.os.Handler;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;

public class TimeThread implements Const {
	public static final String TAG = "TimeThread";

	private int secondsLeft;
	private volatile Thread timeThread;
	private boolean flag;

	private Handler handler;
	private DataManager dataManager;

	public void setHandler(DataManager dataManager, Handler handler) {
		this.handler = handler;
		this.dataManager = dataManager;
	}

	private Runnable timeRunnable = new Runnable() {
		public void run() {
			// The identity check makes a stopped or replaced thread leave the loop.
			while (flag && Thread.currentThread() == timeThread) {
				// Decrements before sending, so 44 down to 0 are posted one second apart.
				--secondsLeft;
				dataManager.sendMesage(handler, 7, secondsLeft);
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (secondsLeft == 0 && Thread.currentThread() == timeThread) {
					stop();
				}
			}
		}
	};

	public void start() {
		Log.i(TAG, "thread_start");

		if (timeThread == null) {
			secondsLeft = 45;
			timeThread = new Thread(timeRunnable, "thread-1");
			flag = true;
			timeThread.start();
		}
	}

	public void stop() {
		Log.i(TAG, "thread_stop");

		if (timeThread != null) {
			flag = false;
			// Nulling the thread lets a later start() create a new one.
			timeThread = null;
		}
	}

	public boolean isFlag() {
		return flag;
	}
}
