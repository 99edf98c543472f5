package com.teldania.golf;

import android.os.Bundle;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.login.LoginActivity;

import java.util.HashMap;

/**
 * Launcher: the login screen. A push notification opens it with the action
 * "notif,&lt;refId&gt;,&lt;dynamic|score|&gt;", which is kept in temp data for the main tabs to follow.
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
	}
}
