/*
 * Uploads an edit of a club as a multipart request. The caller builds the field and file maps and
 * passes them through setParam, and getParam and getFileParam hand them back unchanged for the
 * endpoint from getUrl. setResult reads the "result" string from the reply JSON and gives it to
 * the listener when one is set. A timeout shows the time-out string through the data manager on
 * the Activity context.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *编辑会所
 *
 **/
public class EditTeamThread extends HttpMultiFileThread {

	public static final String TAG="EditTeamThread";
	
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	private String filePath;
	private ObjectListener listener;
	
	public EditTeamThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context=context;
		this.dataManager=dataManager;
	}
	
	/**
	 * The maps are kept by reference, not copied, so the caller should not change them while the
	 * upload is pending.
	 */
	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		this.params = params;
		this.fileParams = fileParams;
	}
	
	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getUrl() {
		return "/team/editTeam";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// A reply without "result" throws JSONException here, and the listener is never called for
		// it.
		JSONObject data = new JSONObject(value);
		String result = data.getString("result");
		// The listener is optional; when setListener was never called the parsed result is
		// dropped.
		if(listener!=null){
			listener.execution(result);
		}
	}
	
	
	@Override
	public void setTimeOut(String val) {
		// The cast requires the thread to be built with an Activity context.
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
