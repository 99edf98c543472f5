package com.cybenia.teldania.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.NestedListView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.index.fragment.HomeTabFragment;
import com.teldania.golf.index.fragment.MeTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the booking part: a user logged in through the newer start (or, for screens tested
 * alone, as the newer login leaves it: KEY_LOGINER and KEY_SERVICE_TOKEN), the home and me tabs,
 * test-only store setup (VIP, coupons, a confirmed order: nothing in the app
 * or the API does these), and small screen helpers.
 */
public final class Session {
	private static int next = 0;
	/** The intent each followed child was started with (the child gets a copy, as it may change its own). */
	private static final Map<Activity, Intent> STARTED = new WeakHashMap<>();

	private Session() {
	}

	/** The user of the last {@link #tabs} or {@link #login}, with "token". */
	public static JSONObject me;

	/** Registers a new user through the server's API, logs in through the newer start and returns its tab host. */
	public static MainTabActivity tabs(String name) {
		return tabs(name, false);
	}

	/** As {@link #tabs(String)}; vip makes the user a VIP first (test-only store setup: only a paid join would). */
	public static MainTabActivity tabs(String name, boolean vip) {
		NewStart.fresh();
		JobSupport.phone();
		String mobile = newMobile();
		me = JobSupport.register(mobile, "secret1", name);
		if (vip) {
			record(me).put("isVip", true);
			record(me).put("vipEndTime", "2099-12-31 00:00:00");
		}
		return JobSupport.loginV2(mobile, "secret1");
	}

	/**
	 * The home tab of the host, once its figures and tours have loaded (its answers must not arrive
	 * after another tab has replaced it).
	 */
	public static View home(MainTabActivity tabs) {
		View home = NewStart.fragment(tabs, HomeTabFragment.class).getView();
		JobSupport.waitFor("the home tab", 10000, () -> ((TextView) home.findViewById(R.id.textview_3)).getText().length() > 0
				&& ((NestedListView) home.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		return home;
	}

	/** Switches the host (its home tab loaded) to the "me" tab and waits for its figures. */
	public static View meTab(MainTabActivity tabs) {
		home(tabs);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		JobSupport.waitFor("the me tab", 10000, () -> NewStart.fragment(tabs, MeTabFragment.class) != null
				&& tabs.findViewById(R.id.textview_4) != null && text(tabs, R.id.textview_4).length() > 0);
		return NewStart.fragment(tabs, MeTabFragment.class).getView();
	}

	private static String newMobile() {
		return String.format("1380%07d", (System.nanoTime() / 1000 + next++) % 10000000);
	}

	/** Registers a new user through the server's API and stores the login as the newer login does; returns the user with "token". */
	public static JSONObject login(String name) {
		NewStart.fresh();
		JSONObject u = JobSupport.register(newMobile(), "secret1", name);
		me = u;
		SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
		spm.set(SharedPreferencesManager.KEY_LOGINER, BaseModel.parse(u.toJSONString(), User.class));
		spm.set(SharedPreferencesManager.KEY_SERVICE_TOKEN, u.getString("token"));
		spm.set(SharedPreferencesManager.KEY_MARK_LOGIN, true);
		return u;
	}

	public static Store store() {
		return JobSupport.server().store();
	}

	/** Test-only: the stored user record. */
	public static JSONObject record(JSONObject user) {
		return store().get("users", user.getIntValue("id"));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** The activity the given one started next (for a result or not), started as Android would start it. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity child = start(type, new Intent(next));
			STARTED.put(child, next);
			return child;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result the child set (and finished with) back to its parent, as Android does. */
	public static void back(Activity parent, Activity child) {
		ShadowActivity sc = shadowOf(child);
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " has not finished");
		}
		Intent request = STARTED.containsKey(child) ? STARTED.get(child) : child.getIntent();
		shadowOf(parent).receiveResult(request, sc.getResultCode(), sc.getResultIntent());
		JobSupport.waitFor("result", 1000, () -> true);
	}

	/** Test-only: a booking order placed through the API for the next Wednesday at least two days ahead. */
	public static JSONObject order(JSONObject user, int priceId, String time, int players) {
		String day = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY)).toString();
		JSONObject r = JobSupport.call("POST", "/v3/golfCourse/booking", "id=" + priceId + "&teeTime=" + day + "%20" + time
				+ "&playerNo=" + players + "&playerNames=" + user.getString("username"), null, user.getString("token"));
		if (!"200".equals(r.getString("code"))) {
			throw new AssertionError(r.toJSONString());
		}
		return r.getJSONObject("result");
	}

	/** Test-only: a coupon of the user (nothing in the app or the API issues coupons). */
	public static JSONObject coupon(JSONObject user, String code, int value, String status, String validDate) {
		JSONObject type = new JSONObject(true);
		type.put("name", code + " coupon");
		type.put("code", code);
		type.put("value", value);
		JSONObject c = new JSONObject(true);
		c.put("userId", user.getIntValue("id"));
		c.put("number", "NO" + System.nanoTime() % 100000);
		c.put("sinceDate", "2000-01-01 00:00:00");
		c.put("validDate", validDate);
		c.put("status", status);
		c.put("type", type);
		return store().add("coupons", c);
	}

	/** The positive button of an AlertBox. */
	public static View positive(Dialog alert) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) layout.getChildAt(2)).getChildAt(2);
	}

	/** The text of the dialog shown last (its message first). */
	public static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
	}

	/** The first view of the type under v (depth first), or null. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return (V) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Every TextView text under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
