/*
 * Uploads a scorecard as a multipart request. The caller-built field and file maps go in through
 * setParam and are returned unchanged by getParam and getFileParam for the endpoint from getUrl.
 * When a result arrives, setResult shows an upload-success dialog, and its positive button
 * finishes the Activity with a result through the data manager. A timeout shows the time-out
 * string on the same Activity.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 *
 *记分卡上传
 *
 **/
public class GolfSendThread extends HttpMultiFileThread {

	public static final String TAG="GolfSendThread";
	
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	
	public GolfSendThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context=context;
		this.dataManager=dataManager;
	}
	
	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		// Both maps are kept by reference and read back as they are when the request is built.
		this.params = params;
		this.fileParams = fileParams;
	}
	
	@Override
	public String getUrl() {
		return "/achievement/uploadScoreBoard/";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// The reply body is not read, so every call to setResult shows the success dialog whatever
		// the server returned.
		dataManager.showToast(
				(Activity) context, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						// The base handler runs first, and the Activity is finished only when the
						// user presses the positive button.
						super.setPositiveAction(name);
						dataManager.toFinishActivityResult((Activity) context);
					}
				}, R.string.upload_success);
	}
	
	
	@Override
	public void setTimeOut(String val) {
		// Both handlers cast the context to Activity, so the thread must be built with one.
		dataManager.showToast((Activity)context, null, R.string.time_out);
	}

	@Override
	public boolean isProgress() {
		return true;
	}
	
	
	@Override
	public void threadStart() {
		super.threadStart();
	}
	
	@Override
	public HashMap<String, Object> getParam() {
		return params;
	}

	@Override
	public HashMap<String, File> getFileParam() {
		return fileParams;
	}

}
