/*
 * Abstract multipart sender: subclasses give the URL, string params, file paths and whether to
 * show a spinner, and threadStart runs the upload through a ThreadHelper while showing a
 * ProgressDialog. dataManager.sendMultiFile returns the reply text, which travels in a Bundle
 * under "value" to onCallBack. A "Time_Out" reply is retried once before setTimeOut is called, and
 * any other reply goes to setResult.
 */
package com.teldania.golf.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public abstract class CopyOfHttpMultiFileThread {

	public static final String TAG = "HttpMultiFileThread";

	/**
	 * Retry limit compared with count. With 0, the first time-out retries because count 0 is not
	 * above 0, and count becomes 1. The second time-out then reaches setTimeOut because 1 > 0.
	 */
	private int totalCount = 0;

	private int count;

	private ProgressDialog pd;

	public Context context;

	private DataManager dataManager;

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {
				@Override
				public Bundle onBeforeEvent() {
					String url = getUrl();
					HashMap<String, String> params = getParam();
					List<String> files = getFilePath();
					String result = dataManager.sendMultiFile(files, url,params);
					Bundle data = new Bundle();
					data.putString("value", result);
					Log.i(TAG, "result=" + result);

					return data;
				}

				@Override
				public void onCallBack(Bundle result) {

					String val = result.getString("value");
					cancelProgressDialog();

					if (val.equals("Time_Out")) {

						if (count > totalCount) {
							
							setTimeOut(val);
							
						} else {
							
							httpThread.start();
						}
						count++;
					} else {
						try {
							// A JSONException thrown by the subclass is logged through dataManager
							// and not passed on.
							setResult(val);
						} catch (JSONException e) {
							dataManager.log(TAG, e.getMessage());
							e.printStackTrace();
						}
					}
				}
			});

	public abstract String getUrl();

	public abstract HashMap<String, String> getParam();

	public abstract List<String> getFilePath();

	public abstract boolean isProgress();

	public abstract void setResult(String val) throws JSONException;

	public abstract void setTimeOut(String val);

	public CopyOfHttpMultiFileThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	protected void threadStart() {

		Log.i(TAG, "start_thread");

		httpThread.start();

		setProgressDialog();
	}

	private void cancelProgressDialog() {
		if (isProgress()) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void setProgressDialog() {
		if (isProgress()) {
			pd = createDialog();// 定义Dialog
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(context.getString(R.string.waiting) + "......");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}
	}

	private ProgressDialog createDialog() {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		return pd;
	}

}
