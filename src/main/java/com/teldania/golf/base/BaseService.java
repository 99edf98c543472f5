/*
 * Base service that creates a weakly held handler once in onCreate and routes what code 1 to the
 * updateData hook, which is empty unless overridden; other codes are ignored. onBind returns null,
 * so clients cannot bind to it; it can only be started.
 */
package com.teldania.golf.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.teldania.golf.common.Const;

import java.lang.ref.WeakReference;

public class BaseService extends Service implements Const {
	protected MyHandler handler;
	protected void updateData(Message msg) {}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (handler == null) {
			handler = new MyHandler(this);
		}
	}
	
	
	private static class MyHandler extends Handler {
		
	private WeakReference<BaseService> mActivity;
		
		public MyHandler(BaseService activity) {
			mActivity = new WeakReference<BaseService>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			BaseService theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 1) {
					theActivity.updateData(msg);
				} 

			}
		}
	}
}
