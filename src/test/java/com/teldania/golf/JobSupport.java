package com.teldania.golf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.SharedPreferencesManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test needs: the stand-in server in this process, the app's own server settings
 * pointing at it, users made through the server's API, and waiting for answers that arrive on
 * other threads.
 */
public final class JobSupport {

	private JobSupport() {
	}

	/** Starts the stand-in server once and writes the app's server settings (prefs "config" and "LOCAL-CONFIG"). */
	public static StandInServer server() {
		try {
			StandInServer s = StandInServer.current();
			if (s == null) {
				System.setProperty("standin.quiet", "true");
				s = StandInServer.start(0);
			}
			Context app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("ip_url", s.base() + "/app/ws")
					.putString("web_url", "127.0.0.1:" + s.port() + "/app/ws/websocket").commit();
			SharedPreferencesManager.setContext(app);
			SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_URL, s.base() + "/app/ws");
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
