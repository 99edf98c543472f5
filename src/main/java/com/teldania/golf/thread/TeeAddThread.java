/*
 * Uploads a new teeing ground, with form fields and files, through HttpMultiFileThread, then hands
 * the created Tee back to the calling screen. Callers fill both maps with setParam before
 * threadStart, because the base class reads them through getParam and getFileParam when it sends.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class TeeAddThread extends HttpMultiFileThread {

	public static final String TAG = "TeeAddThread";

	private DataManager dataManager;

	private Context context;
	
	private HashMap<String, Object> params;

	private HashMap<String, File> fileParams;

	private String filePath;

	public TeeAddThread(Context context, DataManager dataManager) {
		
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
		
		return "/golfcourse/teeinggrounds/add";
	}

	/**
	 * The base class calls this only for a reply whose code is 200. The "result" field is parsed
	 * by fastjson into a Tee, put in a Bundle under "tee", and returned through
	 * toFinishActivityResult, so the context must be an Activity.
	 */
	@Override
	public void setResult(String value) throws JSONException {

		String data =  new JSONObject(value).getString("result");
		
		Tee tee = JSON.parseObject(data, Tee.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("tee", tee);
		
		dataManager.toFinishActivityResult((Activity) context, bundle);
	}

	@Override
	public void setTimeOut(String val) {
		
		dataManager.showToast((Activity) context, null, R.string.time_out);
	}

	/**
	 * Overridden only to widen the inherited protected method to public, so callers in other
	 * packages can start the upload.
	 */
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
