/*
 * Base class for a single background HTTP call whose subclasses supply the url, the parameters and
 * the result handling. The constructor wires a ThreadHelper: onBeforeEvent calls
 * dataManager.httpExec and packs the outcome into a Bundle with status "1" or "2", and onCallBack
 * routes it to a toast, a retry or timeout, or setResult. threadStart starts the helper and shows
 * a spinner that onCallBack's final branches dismiss. Protected JSON getters return defaults for
 * absent or null keys.
 */
package com.teldania.golf.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpThread {
	public final static String TAG = "HttpThread";
	protected String appid = null;
	private ThreadHelper httpThread;
	/**
	 * Allowed retries after a timeout; it stays 0 in this class, so one retry is made before
	 * setTimeOut.
	 */
	private int totalCount = 0;
	/**
	 * Counts timeouts for this instance and is never reset.
	 */
	private int count;

	/**
	 * return url接口地址
	 * 
	 * @return
	 */
	public abstract String getUrl();

	/**
	 * return param网络请求参数
	 * 
	 * @return
	 */
	public abstract HashMap<String, String> getParam();

	/**
	 * return boolean 返回true则先在后台线程调用setThreadResult()处理返回数据，之后再调用setResult()接口；
	 */
	public abstract boolean isThreadResult();

	/**
	 * 成功信息返回处理
	 * 
	 * @param value
	 *            String 网络请求返回数据 throws JSONException 在setResult(String value)方法抛出异常
	 */
	public abstract void setResult(String value) throws JSONException;

	/**
	 * 成功信息返回处理
	 * 
	 * @param value
	 *            String 网络请求返回数据 return String 处理完返回数据 throws JSONException 在
	 *            setThreadResult(String value)方法抛出异常
	 */
	public abstract String setThreadResult(String value)
			throws JSONException;

	/**
	 * 超时处理（后台线程）
	 */
	public abstract void setThreadTimeOut();

	/**
	 * 重试次数用完仍超时时，回调接口
	 */
	public abstract void setTimeOut(String value);

	private ProgressDialog pd;
	public Context context;
	private DataManager dataManager;

	public HttpThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
		initialHttpThread();
	}

	private void initialHttpThread() {
		httpThread = new ThreadHelper(new ThreadHelperListener() {

			/*
			 * 网络请求结束后处理
			 */
			@Override
			public void onCallBack(Bundle parmas) {
				String status = parmas.getString("status");
				// Bundle返回值及JSON解析
				String value = parmas.getString("value");
				// Status "2" means no usable result, either a null value or a caught exception;
				// the value is shown as a toast.
				if (status.equals("2")) {
					dataManager.showToast(new StringBuilder(String.valueOf(value)).toString());
					cancelProgressDialog();
				} else {
					if (value.equals("Time_Out")) {
						// With totalCount 0, the first timeout (count 0) restarts the request and
						// the second (count 1) calls setTimeOut.
						if (count > totalCount) {
							setTimeOut(value);
							cancelProgressDialog();
						} else {
							httpThread.start();
						}
						count++;
						return;
					}
					// A JSONException from setResult dismisses the dialog and toasts its message.
					try {
						setResult(value);
						cancelProgressDialog();
					} catch (JSONException e) {
						cancelProgressDialog();
						dataManager.showToast(e.getMessage());
						e.printStackTrace();
					}
				}
			}

			/*
			 * 执行网络请求
			 */
			@Override
			public Bundle onBeforeEvent() {
				// Runs the request and converts every outcome into a status/value Bundle for
				// onCallBack.
				String url = getUrl();
				HashMap<String, String> params = getParam();
				String value = dataManager.httpExec(url, params);
				Bundle data = new Bundle();
				try {
					// On "Time_Out", setThreadTimeOut runs but value keeps "Time_Out" with status
					// "1", so onCallBack does the retry. A null from httpExec makes equals throw,
					// which the catch reports as status "2".
					if (value.equals("Time_Out"))
						setThreadTimeOut();
					else {
						if (isThreadResult())
							value = setThreadResult(value);
					}
					// A null returned by setThreadResult becomes status "2" with the text "null".
					if (null != value) {
						data.putString("status", "1");
						data.putString("value", value);
					} else {
						data.putString("status", "2");
						data.putString("value", value + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					data.putString("status", "2");
					data.putString("value", e.getMessage() + "");
				}
				return data;
			}
		});
	}

	/**
	 * Starts the request, then shows the spinner.
	 */
	protected void threadStart() {
		Log.i(TAG, "start_thread");
		httpThread.start();
		setProgressDialog();
	}

	private void setProgressDialog() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(new StringBuilder(String.valueOf(context.getString(R.string.waiting))).append("......")
				.toString());
		pd.setIndeterminate(false);
		// The dialog cannot be cancelled by the user, so it stays until cancelProgressDialog runs.
		pd.setCancelable(false);
		pd.show();
	}

	protected void setDialogMessage(String content) {
		if (pd != null)
			pd.setMessage(content);
	}

	private void cancelProgressDialog() {
		// Exceptions are ignored, so a dialog that was never created or is already gone causes no
		// error.
		try {
			pd.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns defaultString unless the key holds a non-null value and the key name is neither null
	 * nor the text "null".
	 */
	protected String getString(JSONObject json, String param, String defaultString)
			throws JSONException {
		String value = defaultString;
		if (!json.isNull(param))
			if (param != null)
				if (!param.equals("null")) {
					value = json.getString(param);
				}
		return value;
	}

	/**
	 * A missing or null key yields an empty string.
	 */
	protected String getString(JSONObject json, String param)
			throws JSONException {
		String value = "";
		if (!json.isNull(param))
			value = json.getString(param);
		return value;
	}

	protected int getInt(JSONObject json, String param, int defaultInt)
			throws JSONException {
		int value = defaultInt;
		if (!json.isNull(param))
			value = json.getInt(param);
		return value;
	}

	/**
	 * A missing or null key yields 0.
	 */
	protected int getInt(JSONObject json, String param) throws JSONException {
		int value = 0;
		if (!json.isNull(param))
			value = json.getInt(param);
		return value;
	}

	/**
	 * A missing or null key yields false.
	 */
	protected boolean getBoolean(JSONObject json, String param)
			throws JSONException {
		boolean value = false;
		if (!json.isNull(param))
			value = json.getBoolean(param);
		return value;
	}

}
