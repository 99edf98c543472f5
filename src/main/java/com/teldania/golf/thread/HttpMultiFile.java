/*
 * Runs a multipart upload and reports its outcome to a DefaultListener. httpMulti stores the form
 * params, file params, url and listener, then starts the parent thread, which gets them back
 * through getParam, getFileParam, getUrl and isProgress. Results come back through setResult,
 * setError and setTimeOut(String), and each forwards to the listener. A time-out also shows a
 * toast before the listener is told.
 */
package com.teldania.golf.thread;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

public class HttpMultiFile extends HttpMultiFileThread {

	public static final String TAG = "HttpMultiFile";
	/**
	 * Returned by isProgress and true unless setProgress is called, so it should be set before
	 * httpMulti starts the upload.
	 */
	private boolean progress = true;
	private String url;
	private DefaultListener listener;
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	
	public HttpMultiFile(Context context, DataManager dataManager){
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	
	/**
	 * The four fields are assigned before threadStart so that the overridden getters return this
	 * call's values.
	 */
	public void httpMulti(HashMap<String, Object> params, HashMap<String, File> fileParams, String url, DefaultListener listener){
		this.params = params;
		this.fileParams = fileParams;
		this.url = url;
		this.listener = listener;
		threadStart();
	}
	
	public void setProgress(boolean progress){
		this.progress = progress;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	protected void setTimeOut() {
		// nothing to do without a message
	}

	@Override
	public void setResult(String value) throws JSONException {
		this.listener.onResponse(value);
	}

	@Override
	public void setError(String value) {
		// Only the description is filled in, so listeners on this path get an ErrorCode with no
		// numeric code set.
		ErrorCode err = new ErrorCode();
		err.setErrorDesc(value);
		this.listener.onError(err);
	}

	@Override
	public void setTimeOut(String val) {
		// The toast is shown through dataManager before the listener's timeOut callback runs.
		this.dataManager.showToast(R.string.time_out);
		this.listener.timeOut();
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return this.progress;
	}

	@Override
	public HashMap<String, Object> getParam() {
		return this.params;
	}

	@Override
	public HashMap<String, File> getFileParam() {
		return this.fileParams;
	}

}
