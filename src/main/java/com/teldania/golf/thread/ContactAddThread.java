/*
 * Uploads a JSON array of contacts to a caller-given URL and, when the reply's code is "200",
 * parses the returned contacts and hands them to GetContact for insertion. After the result,
 * setThreadResult may prompt the user to check notification settings, but only while this app's
 * task is in the foreground. Callers pick one setParam overload, optionally turn on the progress
 * display, then start the thread; the base thread reads the body through getParam.
 */
package com.teldania.golf.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationFriendActivity;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.thread.parent.HttpJsonArrayThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddThread extends HttpJsonArrayThread implements Const {

	private JSONArray array;
	private String url;
	private GetContact getContact;
	private Context context;
	private DataManager dataManager;

	private ArrayList<Contact> friendLists;
	private String result;

	private boolean progress;

	public ContactAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.context = context;
	}

	public void setParam(String url, JSONArray array, Handler handler) {
		// This overload stores the URL and body but ignores the handler and leaves getContact
		// null, so results are parsed but not inserted.
		this.url = url;
		this.array = array;
	}

	public void setParam(String url, JSONArray array,
			GetContact getContact) {
		this.url = url;
		this.array = array;
		this.getContact = getContact;
	}

	public void setProgress(boolean progress) {
		// The progress display is off until this is set to true.
		this.progress = progress;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		// Returns true for every reply that parses; a code other than "200" only skips parsing the
		// list.
		JSONObject json = new JSONObject(value);
		String code = json.getString("code");
		if (code.equals("200")) {
			result = json.getString("result");
			friendLists = (ArrayList<Contact>) JSON.parseArray(
					result, Contact.class);
			if (getContact != null) {
				getContact.insertLists(friendLists, context);
			}
		}
		return true;
	}

	@Override
	protected String setThreadResult(String value) {
		// The prompt shows only if the temp flag is_check_notify is not "true", quit equals
		// "false", and this package owns the top task.
		if (!dataManager.readTempData("is_check_notify").equals("true")) {
			if(dataManager.readTempData("quit").equals("false") && isAppInForeground()) {
				ShowDialog.createServiceCheckDialog(context, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String action) {
						super.setPositiveAction(action);
						Intent intent = new Intent(context, InvitationFriendActivity.class);
						// NEW_TASK lets the start succeed when the context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}, R.string.check_notify_tips, dataManager);
			}
		}
		return super.setThreadResult(value);
	}

	public boolean isAppInForeground() {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at the single most recent task; the app counts as foreground when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return rti.size() > 0 && (TextUtils.equals(context.getPackageName(), rti.get(0).topActivity.getPackageName()));
	}

	@Override
	protected void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	public boolean isProgress() {
		return progress;
	}

	@Override
	public JSONArray getParam() throws JSONException {
		return array;
	}

	@Override
	public synchronized void threadStart() {
		super.threadStart();
	}

}
