/*
 * Uploads a profile edit as a multipart request. The caller-built field and file maps go in
 * through setParam and come back unchanged from getParam and getFileParam for the endpoint named
 * by getUrl. setResult passes the raw reply string to the listener without parsing it. The timeout
 * toast uses the Activity given to setActivity, so setListener and setActivity must both be called
 * before the thread is started.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 *
 *编辑
 *
 **/
public class EditThread extends HttpMultiFileThread {

	public static final String TAG="EditThread";
	
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	private String filePath;
	private ExecutionListener listener;
	private Activity activity;
	private String path;
	
	public EditThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context=context;
		this.dataManager=dataManager;
	}
	
	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		// Stored by reference, so changes to these maps before the upload reads them are sent as
		// well.
		this.params = params;
		this.fileParams = fileParams;
	}
	
	public void setActivity(Activity activity,String path){
		// This Activity, not the constructor context, is the one used for the time-out toast.
		this.activity = activity;
		this.path = path;
	}
	
	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getUrl() {
		return "/users/profile/edit";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// There is no null check, so a reply arriving before setListener was called throws
		// NullPointerException.
		listener.execution(value);
	}
	
	
	@Override
	public void setTimeOut(String val) {
		// Shows the time-out string resource on the Activity from setActivity, not on the
		// constructor context.
		dataManager.showToast(activity, null, R.string.time_out);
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
