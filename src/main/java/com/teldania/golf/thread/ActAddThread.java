/*
 * Uploads an activity's fields and files as a multipart request to the URL the caller supplies,
 * then turns the reply into content for sharing. Callers set parameters with setParam and the
 * receiver with setListener before starting the thread; the base thread reads them back through
 * getUrl, getParam and getFileParam. setResult hands the listener either a share link, text and
 * image, or three nulls.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
	勿要误删 新建活动/更改活动
 */
public class ActAddThread extends HttpMultiFileThread {
	private HashMap<String, File> fileParams;
	private HashMap<String, Object> params;

	private Context context;
	private String url;
	private boolean isAdd;

	private String action;
	private ShareListener listener;
	private DataManager dataManager;

	public static final String TAG = "ActAddThread";

	public ActAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(HashMap<String, Object> params,
			HashMap<String, File> fileParams, String url, boolean isAdd) {
		this.params = params;
		this.fileParams = fileParams;
		this.url = url;
		this.isAdd = isAdd;
	}

	public void setListener(ShareListener listener, String action) {
		this.listener = listener;
		this.action = action;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setResult(String value) throws JSONException {
		// Any non-null action skips parsing and reports three nulls, so the listener must be set
		// whenever setResult can run.
		if (action != null) {
			listener.shareUrl(null, null, null);
		} else {
			try {
				String result = new JSONObject(value).getString("result");
				MyAct myact = JSON.parseObject(result, MyAct.class);
				String shareUrl = myact.getShareLink();
				// Builds the share text as the title, a newline, the course label and course name,
				// a newline, then the date label and start time.
				StringBuffer sbContent = new StringBuffer();
				sbContent.append(myact.getTitle()).append("\n")
						.append(context.getString(R.string.court_detail))
						.append(myact.getGolfCourse().getCourseName())
						.append("\n")
						.append(context.getString(R.string.court_date))
						.append(myact.getStartTime());
				String content = sbContent.toString();
				// Only the first picture, if there is one, is offered as the share image.
				if (myact.getPictures().size() > 0) {
					String image = myact.getPictures().get(0).getRawPicAccessUrl();
					listener.shareUrl(shareUrl, content, image);
				} else {
					listener.shareUrl(shareUrl, content, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply still calls the listener, with all nulls.
				listener.shareUrl(null, null, null);
			}
		}
	}

	@Override
	public void setTimeOut(String val) {
		// Casts the context to Activity, so this thread must be built with an Activity.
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
