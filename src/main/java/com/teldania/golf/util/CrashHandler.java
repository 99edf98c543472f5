package com.teldania.golf.util;

import android.content.Context;

import com.teldania.golf.common.DataManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the device log file (the one HttpRequest.uploadLog sends), then
 * hands it to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Keeps the context and the current default handler; call before installing this one.
	 */
	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		DataManager.getInstance(context).loge(TAG, writer.toString());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
