/*
 * Sends team-creation fields and files as a multipart request to a fixed endpoint and passes the
 * created Team back to an optional listener. setParam must supply both maps before the thread
 * starts; the base thread reads them through getParam and getFileParam.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
	勿要误删 创建球队
 */
public class BuildTeamThread extends HttpMultiFileThread {
	private HashMap<String, File> fileParams;
	private HashMap<String, Object> params;
	private String filePath;

	private Context context;

	private ObjectListener listener;
	private DataManager dataManager;

	public static final String TAG = "BuildTeamThread";

	public BuildTeamThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams) {
		this.params = params;
		this.fileParams = fileParams;
	}

	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		return "/team/buildTeam";
	}

	@Override
	public void setResult(String value) throws JSONException {
		// The "result" field must hold a JSON object; it is parsed and reserialized before
		// fastjson maps it to Team, so any other shape throws JSONException.
		String result = new JSONObject(value).getString("result");
		JSONObject object = new JSONObject(result);
		Team team = JSON.parseObject(object.toString(), Team.class);
		// The listener is optional; without one the parsed team is dropped.
		if (listener != null) {
			listener.execution(team);
		}
	}

	@Override
	public void setTimeOut(String val) {
		// The cast requires the context to be an Activity.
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
