package com.teldania.golf;

import android.os.Bundle;
import android.os.Message;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.login.LoginActivity;
import com.teldania.golf.model.Update;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.version.DialogProgress;
import com.teldania.golf.version.DialogVersion;
import com.teldania.golf.version.TaskDownload;
import com.teldania.golf.version.TaskUpdate;

import java.io.File;
import java.util.HashMap;

/**
 * Launcher: the login screen. A push notification opens it with the action
 * "notif,&lt;refId&gt;,&lt;dynamic|score|&gt;", which is kept in temp data for the main tabs to follow.
 * It asks for the newest version as it starts: a newer one is offered (message 1 of TaskUpdate) and,
 * once downloaded (message 2 of TaskDownload), handed to the installer.
 */
public class MainActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String action = getIntent().getAction();
		if (action != null && action.startsWith("notif,")) {
			String[] parts = action.split(",", -1);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("isNotif", "true");
			params.put("resId", parts[1]);
			params.put("toDynamic", String.valueOf("dynamic".equals(parts[2])));
			params.put("toScore", String.valueOf("score".equals(parts[2])));
			DataManager.getInstance(this).saveTempData(params);
		}
		super.onCreate(savedInstanceState);
		new TaskUpdate(mHandler, dataManager, this, volly).updateData();
	}

	@Override
	protected void updateData(Message msg) {
		final Update update = (Update) msg.obj;
		new DialogVersion(update, this, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String str) {
				new TaskDownload(mHandler, dataManager, MainActivity.this,
						new DialogProgress(MainActivity.this, this), update.getVersionString()).execute();
			}
		}, dataManager).show();
	}

	@Override
	protected void refreshData(Message msg) {
		if (msg.obj instanceof File) {
			AppUtil.installApk(this, (File) msg.obj);
		} else {
			super.refreshData(msg);
		}
	}
}
