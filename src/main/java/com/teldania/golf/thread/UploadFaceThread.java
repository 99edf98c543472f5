/*
 * Sends a registration request, with form fields and files, to "/users/auth/reg" through
 * HttpMultiFileThread, then stores the new account's details and closes the screen. setParam must
 * run before threadStart. params needs String values under "mobile" and "password", which
 * setResult reads back after the reply.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class UploadFaceThread extends HttpMultiFileThread {

	public static final String TAG = "UploadFaceThread";

	private DataManager dataManager;

	private Context context;
	
	private HashMap<String, Object> params;

	private HashMap<String, File> fileParams;

	private String filePath;

	public UploadFaceThread(Context context, DataManager dataManager) {
		
		super(context, dataManager);
		
		this.context = context;
		
		this.dataManager = dataManager;
	}
	
	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		
		this.params = params;

		this.fileParams = fileParams;
	}

	@Override
	public String getUrl() {
		
		return "/users/auth/reg";
	}

	@Override
	public void setResult(String value) throws JSONException {

		String data =  new JSONObject(value).getString("result");
		
		JSONObject re = new JSONObject(data);
		
		String id = re.getString("id");
		
		String username = re.getString("username");
		
		String url = "";
		
		// isNull is true for a missing key as well as for JSON null, so url stays "" unless the
		// reply carries a mainPicture object, whose rawPicAccessUrl is then used.
		if(!re.isNull("mainPicture")){
			
			String mainPicture = re.getString("mainPicture");
			
			JSONObject temp = new JSONObject(mainPicture);
			
			url = temp.getString("rawPicAccessUrl");
		}
		
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("id", id);
		
		param.put("username", username);
		
		param.put("url", url);
		
		// The mobile number and password come from the request params, not from the reply, and the
		// same password is saved under both "password" and "new_password".
		param.put("mobile", (String)params.get("mobile"));
		
		param.put("password",(String)params.get("password"));
		
		
		param.put("new_password",(String)params.get("password"));
		
		dataManager.saveTempData(param);
		
		dataManager.showToast(R.string.regist_success);
		
		// toFinishActivityResult gets the context cast to Activity, so the thread must be built
		// with an Activity.
		dataManager.toFinishActivityResult((Activity) context);
	}

	@Override
	public void setTimeOut(String val) {
		
		dataManager.showToast((Activity) context, null, R.string.time_out);
	}

	@Override
	public void threadStart() {
		
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		
		return true;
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
