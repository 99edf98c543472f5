/*
 * Abstract multipart upload: subclasses give the URL, field and file maps and a spinner choice,
 * and threadStart starts a ThreadHelper and then shows a LoadingDialog. onBeforeEvent sends
 * through HttpworkTask.sendFile and logs the URL, the masked params and the reply. onCallBack
 * dismisses the dialog and routes the reply by its code. Replies that throw, time out or have no
 * brace are also sent as a log through HttpRequest.uploadLog.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ResponseCode;
import com.cybenia.teldania.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class HttpMultiFileThread {

	public static final String TAG = "HttpMultiFileThread";

	private LoadingDialog pd;

	public Context context;

	private DataManager dataManager;

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {
				@Override
				public Bundle onBeforeEvent() {
					
					String url = getUrl();
					HashMap<String, Object> params = getParam();
					HashMap<String, File> fileParam = getFileParam();

					String result = HttpworkTask.sendFile(context,url,params,fileParam,dataManager);
					
					Bundle data = new Bundle();
					// Appending "" turns a null reply into the text "null", which has no brace and
					// so ends in setTimeOut.
					data.putString("value", result+"");
					Log.i(TAG, "url="+url);
					Log.i(TAG, "param="+describeParams(params));
					Log.i(TAG, "result=" + result);

					return data;
				}

				@Override
				public void onCallBack(Bundle result) {

					String val = result.getString("value");
					cancelProgressDialog();
					if (val != null && !val.equals("Time_Out")
							&& val.indexOf("{") != -1) {
						
						try {

							// The reply is read as a ResponseCode. Code 200 passes the whole reply
							// text to setResult. Another code is toasted and given to setError as
							// its description. A missing code only toasts the time-out text.
							ResponseCode res = JSON.parseObject(val,ResponseCode.class);

							if(res != null && res.code != null){
								// A code that is not a number makes Integer.valueOf throw, and the
								// general catch below toasts and logs it.
								int code =  Integer.valueOf(res.code);
								if(code == 200){
									setResult(val);
								}else{
									dataManager.showToast(ResponseCode.getDesc(context,code));
									setError(ResponseCode.getDesc(context,code));
								}
							}else{
								dataManager.showToast(R.string.time_out);
							}

						} catch (JSONException e) {
							
							dataManager.showToast(e.getMessage()+"");
							
							e.printStackTrace();
							
							logStart(val,e.getMessage());
							
						} catch (Exception e) {
							
							dataManager.showToast(e.getMessage()+"");
							
							e.printStackTrace();
							
							logStart(val,e.getMessage());
						}
					} else {
						setTimeOut(val);
						
						logStart(val,"");
					}
				}
			});

	public abstract String getUrl();

	public abstract HashMap<String, Object> getParam();

	public abstract HashMap<String, File> getFileParam();

	public abstract boolean isProgress();

	public abstract void setResult(String val) throws JSONException;

	public abstract void setTimeOut(String val);

	/**
	 * Told the message of a reply whose code is not 200, after the toast; does nothing unless
	 * overridden.
	 */
	public void setError(String val) {
	}

	public HttpMultiFileThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	private void logStart(String val,String exec) {
		
		HttpRequest.uploadLog((Activity)context,dataManager,getUrl(),describeParams(getParam()),val,exec);
	}

	/**
	 * Masks values for logging. It works on a copy, so the caller's map keeps its values, and
	 * replaces the value of any key that contains "password" in any letter case. For example,
	 * {mobile=1, new_password=x} prints with new_password=******.
	 */
	private String describeParams(HashMap<String, Object> params) {
		HashMap<String, Object> copy = new HashMap<String, Object>(params);
		for (Map.Entry<String, Object> entry : copy.entrySet()) {
			String key = entry.getKey();
			if (key != null && key.toLowerCase(Locale.US).contains("password")) {
				entry.setValue("******");
			}
		}
		return copy.toString();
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
			pd = createDialog();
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
			pd = new LoadingDialog((Activity)context, "请稍候");
		}
		return pd;
	}

}
