package com.teldania.golf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.service.NotifierService;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.login.fragment.OfficalLoginFragment;
import com.teldania.golf.social.notification.SocialNTFProcessor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.AccountRoutes;
import standin.server.StandInServer;
import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test needs: the stand-in server in this process, the app's own server settings
 * pointing at it, users made through the server's API, and waiting for answers that arrive on
 * other threads.
 */
public final class JobSupport {

	private JobSupport() {
	}

	/** The stand-in server of this test (started on its first call) and the app's server settings (prefs "config" and "LOCAL-CONFIG") pointing at it. */
	@SuppressWarnings("unchecked")
	public static StandInServer server() {
		try {
			Context app = RuntimeEnvironment.getApplication();
			boolean fresh = app != lastApp;
			if (fresh) {
				// A new test: its own server with only the seed data, and a fresh process state.
				lastApp = app;
				System.setProperty("standin.quiet", "true");
				StandInServer old = StandInServer.current();
				StandInServer.start(0);
				if (old != null) {
					// Ids go on from the last test's: the chat stand-in keeps its state for the whole run.
					Field seq = Store.class.getDeclaredField("seq");
					seq.setAccessible(true);
					Map<String, Integer> from = (Map<String, Integer>) seq.get(old.store());
					Map<String, Integer> to = (Map<String, Integer>) seq.get(StandInServer.current().store());
					from.forEach((coll, id) -> to.merge(coll, id, Math::max));
				}
				freshProcess(app);
			}
			StandInServer s = StandInServer.current();
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("ip_url", s.base() + "/app/ws")
					.putString("web_url", "127.0.0.1:" + s.port() + "/app/ws/websocket").commit();
			SharedPreferencesManager.setContext(app);
			SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_URL, s.base() + "/app/ws");
			if (fresh) {
				// Only now: the last test's threads may still make the client, and it keeps the URL it was made with.
				set(RestServiceBuilder.class, null, "singleton", null);
				com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
			}
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object lastApp;

	/**
	 * Each test has a new application, as a new process would; the app's process-wide singletons
	 * still hold the last test's context, settings, token and receivers, so they start again here.
	 */
	private static void freshProcess(Context app) throws ReflectiveOperationException {
		// The phone has its storage, where the app keeps its pictures.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		DataManager.instance = null;
		set(CrashApplication.class, app, "dataManager", DataManager.getInstance(app));
		set(SharedPreferencesManager.class, null, "instance", null);
		set(SocialNTFProcessor.class, null, "instance", null);
		set(LocalBroadcastManager.class, null, "mInstance", null);
	}

	private static void set(Class<?> c, Object target, String field, Object value) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** Runs the main looper until the condition holds; fails after the time given. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The newer start: opens login.activity.LoginActivity (its own launcher entry), types the mobile
	 * and password into the official fragment, taps Login, and returns the tab host that the login
	 * opens (created, started and resumed).
	 */
	public static MainTabActivity loginV2(String mobile, String password) {
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View official = null;
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			if (f instanceof OfficalLoginFragment) {
				official = f.getView();
			}
		}
		((EditText) official.findViewById(R.id.edittext_1)).setText(mobile);
		((EditText) official.findViewById(R.id.edittext_2)).setText(password);
		official.findViewById(R.id.button_1).performClick();
		waitFor("the tab host after the newer login", 10000, () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		if (!MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("the newer login opened " + next.getComponent().getClassName());
		}
		notifierService();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		// The home tab loads its figures, then its tours; its answers write into its views.
		com.cybenia.teldania.widget.NestedListView tours = (com.cybenia.teldania.widget.NestedListView) tabs.findViewById(R.id.listview);
		waitFor("the home tab's tours", 10000, () -> tours.getAdapter() != null && tours.getAdapter().getCount() > 0);
		return tabs;
	}

	/**
	 * Creates NotifierService as Android would for the tab host's bindService (Robolectric hands out
	 * a null binder unless told which one) and returns it. It connects once a CONNECTIVITY_ACTION
	 * broadcast says the network is up.
	 */
	public static NotifierService notifierService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, NotifierService.class)
				.putExtra("uri", "ws://" + DataManager.getInstance(app).defaultWebIpAddress());
		NotifierService service = Robolectric.buildService(NotifierService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NotifierService.class), service.onBind(bind));
		return service;
	}

	/**
	 * The phone the app runs on: the app may read the phone state, and the phone has a device id
	 * (the login sends it as UDID).
	 */
	public static void phone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
	}

	/**
	 * The older start: starts MainActivity, types the mobile and password, taps Login and returns
	 * the main tab screen it opens (created, started and resumed).
	 */
	public static FragActivity loginV1(String mobile, String password) {
		return loginV1(mobile, password, false);
	}

	/** As {@link #loginV1(String, String)}; remember ticks "remember me", so the next start logs in by itself. */
	public static FragActivity loginV1(String mobile, String password, boolean remember) {
		server();
		phone();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_username)).setText(mobile);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		((CheckBox) login.findViewById(R.id.login_swd)).setChecked(remember);
		login.findViewById(R.id.login).performClick();
		return mainTabs(login);
	}

	/** Waits until the older login screen opens the main tabs and returns them, created and resumed. */
	public static FragActivity mainTabs(Activity login) {
		Intent[] found = new Intent[1];
		waitFor("the main tabs after the older login", 20000, () -> {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(login).getNextStartedActivityForResult()) != null) {
				if (FragActivity.class.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r.intent;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(FragActivity.class, found[0]).setup().get();
	}

	/** Registers a user through the server's own account API (SMS code, verify, reg); returns the login reply's user. */
	public static JSONObject register(String mobile, String password, String name) {
		call("GET", "/users/auth/mobile-reg-verify", "mobile=" + mobile + "&phoneCode=86", null);
		call("POST", "/users/auth/request-sms-code", "mobile=" + mobile + "&phoneCode=86&type=REGISTRAION", null);
		String code = AccountRoutes.smsCode(mobile);
		call("GET", "/users/auth/verify-sms-code", "mobile=" + mobile + "&phoneCode=86&code=" + code, null);
		call("POST", "/users/auth/reg", "mobile=" + mobile + "&phoneCode=86&code=" + code + "&password=" + password
				+ "&username=" + enc(name) + "&gender=MALE&birthDate=1985-03-04", null);
		return login(mobile, password);
	}

	/** Logs in through the server's API (not the app); returns the reply's result with "token" added. */
	public static JSONObject login(String mobile, String password) {
		JSONObject r = call("POST", "/users/auth/login", "u=" + mobile + "&p=" + password, null);
		JSONObject user = r.getJSONObject("result");
		if (user != null && r.getString("token") != null) {
			user.put("token", r.getString("token"));
		}
		return user;
	}

	/** One request to the server; query is sent in the URL, form (if any) as the body. Returns the whole envelope. */
	public static JSONObject call(String method, String path, String query, Map<String, String> form) {
		return call(method, path, query, form, null);
	}

	/** As {@link #call(String, String, String, Map)}, as the user whose token is given. */
	public static JSONObject call(String method, String path, String query, Map<String, String> form, String token) {
		try {
			URL url = new URL(server().base() + "/app/ws" + path + (query == null ? "" : "?" + query));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod(method);
			if (token != null) {
				c.setRequestProperty("HEADER_SECURITY_TOKEN", token);
			}
			if (form != null) {
				StringBuilder b = new StringBuilder();
				for (Map.Entry<String, String> e : form.entrySet()) {
					b.append(b.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
				}
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(b.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			JSONObject reply = JSON.parseObject(bytes.toString("UTF-8"));
			String token2 = c.getHeaderField("HEADER_SECURITY_TOKEN");
			if (token2 != null) {
				reply.put("token", token2);
			}
			return reply;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
