/*
 * Abstract JSON-array request: subclasses give the URL, a JSONArray body and a spinner choice, and
 * threadStart starts a ThreadHelper and then shows a LoadingDialog. onBeforeEvent sends the array
 * through dataManager.httpJsonArrayExec and calls setResult itself when the reply contains a
 * brace. It leaves a "status" and "value" pair in the Bundle that onCallBack reads. Status "2"
 * means no reply or an exception and is shown as a toast. Other results end in setThreadResult or
 * setTimeOut.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.cybenia.teldania.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJsonArrayThread {

	public static final String TAG = "HttpJsonArrayThread";

	private int totalCount = 0;

	protected Activity activity;

	private int count;

	private LoadingDialog pd;

	public Context context;

	private DataManager dataManager;

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {
				@Override
				public Bundle onBeforeEvent() {

					String url = getUrl();

					Bundle data = new Bundle();

					String result = null;
					try {

						JSONArray param = getParam();

						result = dataManager.httpJsonArrayExec(url, param);

						Log.i(TAG, "result=" + result);

						if (result != null) {

							// A reply with a brace is given to setResult here, and its boolean is
							// not used. The Bundle value then becomes the marker "{1}" so the
							// callback's brace check passes. For example, a reply "[{...}]" leads
							// to setResult("[{...}]") and then setThreadResult("{1}").
							if (result.indexOf("{") != -1) {
								setResult(result);
								data.putString("value", "{1}");
							} else {
								data.putString("value", result + "");
							}

							data.putString("status", "1");

						} else {
							data.putString("status", "2");
							data.putString("value", result + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						data.putString("status", "2");
						data.putString("value", e.getMessage() + "");
					}
					return data;
				}

				@Override
				public void onCallBack(Bundle result) {

					String val = result.getString("value");

					String status = result.getString("status");

					if (status.equals("2")) {
						dataManager.showToast(val + "");
						cancelProgressDialog();
					} else if (val != null && !val.equals("Time_Out")
							&& val.indexOf("{") != -1) {
						cancelProgressDialog();
						setThreadResult(val);

					} else {

						// Reached for a status "1" reply without a brace, such as "Time_Out". The
						// subclass gets the localized time-out text, not the reply.
						String value = context.getString(R.string.time_out);
						setTimeOut(value);
						cancelProgressDialog();

					}
				}
			});

	public abstract String getUrl();

	public abstract JSONArray getParam() throws JSONException;

	public abstract boolean isProgress();

	protected abstract boolean setResult(String obj) throws JSONException;

	protected abstract void setTimeOut(String obj);

	public HttpJsonArrayThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	protected synchronized void threadStart() {

		Log.i(TAG, "start_thread");

		httpThread.start();

		setProgressDialog();
	}

	protected String setThreadResult(String obj) {
		return null;
	}

	protected void setThreadTimeOut() {

	}

	protected boolean isThreadResult() {
		return false;
	}

	private void setProgressDialog() {
		if (isProgress()) {
			pd = createDialog();// 定义Dialog
			pd.setCanceledOnTouchOutside(false);
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					cancelProgressDialog();
					return false;
				}
			});
			pd.show();
		}
	}

	private LoadingDialog createDialog() {
		if (pd == null) {
			pd = new LoadingDialog((Activity) context, "请稍候");
		}
		return pd;
	}

	private void cancelProgressDialog() {
		if (isProgress()) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns -1 when the key is missing or holds JSON null. For example, {"n":null} gives -1 and
	 * {"n":3} gives 3.
	 */
	protected int getInt(JSONObject jsonObjectData, String key)
			throws JSONException {
		int val = -1;
		if (!jsonObjectData.isNull(key)) {
			val = jsonObjectData.getInt(key);
		}
		return val;
	}
}
