/*
 * Creates a chat group through a multipart request. The caller-built field and file maps go in
 * through setParam and come back unchanged from getParam and getFileParam for the endpoint from
 * getUrl. setResult reads the "result" text from the reply, maps it with fastjson onto a ChatGroup
 * and gives that object to the listener. A timeout shows the time-out string on the Activity
 * context.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *创建群
 *
 **/
public class GroupAddThread extends HttpMultiFileThread {
	
	public static final String TAG="GroupAddThread";
	
	private Context context;
	private DataManager dataManager;
	private HashMap<String, Object> params;
	private HashMap<String, File> fileParams;
	private ObjectListener listener;
	
	public GroupAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(HashMap<String, Object> params,HashMap<String, File> fileParams){
		// Stored by reference; the same map objects are returned to the base class when the
		// request is built.
		this.params = params;
		this.fileParams = fileParams;
	}
	
	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getUrl() {
		return "/huanxin/createGroup";
	}

	@Override
	public void setResult(String value) throws JSONException {
		JSONObject data = new JSONObject(value);
		// getString throws JSONException if "result" is missing, so no ChatGroup is built for such
		// a reply.
		String result = data.getString("result");
		// fastjson fills ChatGroup fields from matching keys in the "result" JSON text.
		ChatGroup chatGroup = JSON.parseObject(result, ChatGroup.class);
		// There is no null check, so setListener must be called before the thread starts or a
		// reply throws NullPointerException.
		listener.execution(chatGroup);
	}
	
	@Override
	public void setTimeOut(String val) {
		// The cast requires an Activity context.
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
