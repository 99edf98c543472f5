package com.teldania.golf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.teldania.common.SharedPreferencesManager;
import com.teldania.golf.common.DataManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * Starts the app under Robolectric against the stand-in server and prints what the screen shows.
 * Arguments: v1 (com.teldania.golf.MainActivity, the default) or v2
 * (com.teldania.golf.login.activity.LoginActivity), optionally followed by a mobile and a password
 * to log in with (v1), after which the main tabs are printed too. The server is started in this
 * process unless -Dserver=http://127.0.0.1:8080 names a running one; either way its address goes
 * into the app's own server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		System.setProperty("apphost.args", String.join(" ", args));
		Result r = JUnitCore.runClasses(AppHost.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("apphost.args", "v1").trim().split("\\s+");
		String server = System.getProperty("server");
		if (server == null || server.isEmpty()) {
			server = JobSupport.server().base();
		} else {
			settings(server.replaceAll("/+$", ""));
		}
		JobSupport.phone();
		System.out.println("server: " + server);
		String launcher = args[0].equals("v2") ? "com.teldania.golf.login.activity.LoginActivity"
				: MainActivity.class.getName();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
		Activity a = Robolectric.buildActivity(cls).setup().get();
		settle();
		show(a);
		if (args.length >= 3 && a instanceof MainActivity) {
			((TextView) a.findViewById(R.id.login_username)).setText(args[1]);
			((TextView) a.findViewById(R.id.login_password)).setText(args[2]);
			a.findViewById(R.id.login).performClick();
			Activity tabs = JobSupport.mainTabs(a);
			settle();
			show(tabs);
		}
	}

	/** Lets the answers of the requests the screen made arrive and be shown. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			JobSupport.waitFor("idle", 1000, () -> true);
			Thread.sleep(50);
		}
	}

	/** The app's own server settings for a server at base (prefs "config" and "LOCAL-CONFIG"). */
	private static void settings(String base) throws Exception {
		URL url = new URL(base);
		Context app = RuntimeEnvironment.getApplication();
		DataManager.instance = null;
		DataManager.getInstance(app);
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("ip_url", base + "/app/ws")
				.putString("web_url", url.getHost() + ":" + url.getPort() + "/app/ws/websocket").commit();
		SharedPreferencesManager.setContext(app);
		SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_URL, base + "/app/ws");
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "");
	}

	/** Visible text, one view a line, indented by depth; an empty field shows its hint in brackets. */
	static void print(View v, String in) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0) {
				System.out.println(in + t);
			} else if (v instanceof EditText && ((EditText) v).getHint() != null) {
				System.out.println(in + "[" + ((EditText) v).getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), in + "  ");
			}
		}
	}
}
