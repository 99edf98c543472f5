/*
 * Posts a caller-built JSON object to a caller-given URL with the progress display on. setParam
 * must be called before the thread starts; the base thread sends the object returned by getParam.
 */
package com.teldania.golf.thread;

import android.content.Context;
import android.os.Handler;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpJsonThread;

import org.json.JSONException;
import org.json.JSONObject;

/*
	勿要误删
 */
public class CopyOfTeeAddThread extends HttpJsonThread implements Const {

	private JSONObject array;
	private Handler handler;
	private String url;
	private DataManager dataManager;

	public CopyOfTeeAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(String url, JSONObject array,
			Handler handler) {
		this.url = url;
		this.array = array;
		this.handler = handler;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		// Returns true for any reply that parses as JSON and has a code field; getString throws
		// JSONException when that field is absent.
		JSONObject json = new JSONObject(value);
		json.getString("code").equals("200");
		return true;
	}

	@Override
	protected void setTimeOut(String val) {

	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public JSONObject getParam() throws JSONException {
		return array;
	}

	@Override
	public synchronized void threadStart() {
		super.threadStart();
	}

}
