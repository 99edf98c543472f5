/*
 * Posts a feed entry with its fields and files as a multipart request to a fixed endpoint. The
 * path set through setActivity picks the outcome: without it the calling activity is finished with
 * result code 22, and with it the returned Circle is parsed and given to the listener. Parameters,
 * and for the listener branch the listener, must be set before the thread starts.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
	勿要误删 发布/编辑动态
 */
public class CircleAddThread extends HttpMultiFileThread {
	private HashMap<String, File> fileParams;
	private HashMap<String, Object> params;
	private String path;

	private Context context;
	private ObjectListener listener;
	private DataManager dataManager;

	public static final String TAG = "CircleAddThread";

	public CircleAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(HashMap<String, Object> params,
			HashMap<String, File> fileParams) {
		this.params = params;
		this.fileParams = fileParams;
	}

	public void setActivity(Activity activity, String path) {
		// Only the path is kept; the activity argument is not stored, and setResult uses the
		// context instead.
		this.path = path;
	}

	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		return "/friends/feeds/post";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// The cast runs on both branches, so the context must be an Activity even when a listener
		// receives the result.
		Activity activity = (Activity) context;
		if (path == null) {
			dataManager.toFinishActivityResult(activity, 22);
		} else {
			// With a non-null path the "result" object is parsed into a Circle, and the listener
			// must already be set.
			String result = new JSONObject(value).getString("result");
			Circle circle = JSON.parseObject(result, Circle.class);
			listener.execution(circle);
		}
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
