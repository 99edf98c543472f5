/*
 * Uploads a saved exception log as a multipart request. The caller builds the field and file maps,
 * passes them through setParam, and getParam and getFileParam return them unchanged for the
 * endpoint from getUrl. When a result arrives, setResult deletes the local log file, whose name is
 * built from the device id and the stored "mobile" value. A timeout shows the time-out string on
 * the Activity context.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 *
 *发送异常接口
 *
 **/
public class LogThread extends HttpMultiFileThread implements Const{
	
	public static final String TAG="LogThread";
	
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	private String filePath;
	
	public LogThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context=context;
		this.dataManager=dataManager;
	}

	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		// Kept by reference; the maps are returned as they are when the upload is built.
		this.params = params;
		this.fileParams = fileParams;
	}
	
	@Override
	public String getUrl() {
		return "/androidLog/saveLog";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// the uploaded log file is removed once the server has accepted it
		File file = new File(dataManager.getmLogDir(),
				dataManager.getPhoneDeviceId() + "_"
						+ dataManager.readTempData("mobile") + "log.txt");
		// The name is the device id, an underscore, the mobile value and "log.txt", e.g. id "a1"
		// and mobile "555" give "a1_555log.txt"; only a file with exactly that name is removed.
		if (file != null) {
			// delete returns false without throwing when the file is absent, and that return value
			// is ignored.
			file.delete();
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
