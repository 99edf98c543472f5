package com.teldania.golf.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.index.FragActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.AccountRoutes;
import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The team part's test driving: people made through the server's API, the app started as a user,
 * screens built from the intents the app started them with, results handed back, dialogs answered.
 */
final class TeamTesting {
	static final String PASSWORD = "secret1";
	private static int seq;
	private static final Map<Activity, ShadowActivity.IntentForResult> STARTED = new IdentityHashMap<>();
	private static final Map<Activity, Activity> PARENT = new IdentityHashMap<>();

	private TeamTesting() {
	}

	/** A new user registered through the server's API: the login reply's user with "token" and "mobile". */
	static JSONObject user(String name) {
		JobSupport.server();
		String mobile = String.format("1391%07d", (System.nanoTime() / 1000 + seq++) % 10000000);
		JSONObject u = JobSupport.register(mobile, PASSWORD, name);
		u.put("mobile", mobile);
		return u;
	}

	/** One API call as the user; fails unless the answer's code is 200; returns the whole answer. */
	static JSONObject api(JSONObject user, String method, String path, String query, String... form) {
		Map<String, String> f = null;
		if (form.length > 0) {
			f = new LinkedHashMap<>();
			for (int i = 0; i < form.length; i += 2) {
				f.put(form[i], form[i + 1]);
			}
		}
		JSONObject r = JobSupport.call(method, path, query, f, user.getString("token"));
		if (!"200".equals(r.getString("code"))) {
			throw new AssertionError(path + " answered " + r.toJSONString());
		}
		return r;
	}

	/** A team built by the user through the API with the others invited (and accepting); returns its id. */
	static int team(JSONObject builder, String name, JSONObject... members) {
		List<String> form = new ArrayList<>();
		form.add("teamName");
		form.add(name);
		form.add("teamDesc");
		form.add("We play on Sundays");
		form.add("createDate");
		form.add("2015-06-01");
		form.add("teamArea.id");
		form.add("440300");
		for (int i = 0; i < members.length; i++) {
			form.add("teamMembers[" + i + "].member.id");
			form.add(members[i].getString("id"));
		}
		int id = api(builder, "POST", "/team/buildTeam", null, form.toArray(new String[0])).getJSONObject("result").getIntValue("id");
		for (JSONObject m : members) {
			api(m, "POST", "/team/accept", "teamId=" + id);
		}
		return id;
	}

	static Store store() {
		return JobSupport.server().store();
	}

	static String smsCode(JSONObject user) {
		return AccountRoutes.smsCode(user.getString("mobile"));
	}

	/** Logs in through the older start and returns its main tabs showing the team tab ("act"). */
	static FragActivity teamTab(JSONObject user) {
		FragActivity main = JobSupport.loginV1(user.getString("mobile"), PASSWORD);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("act");
		idle();
		return main;
	}

	/** Taps row `index` (0 = first data row) of a list with one header row. */
	static void tapRow(ListView list, int index) {
		JobSupport.waitFor("row " + index, 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > index + list.getHeaderViewsCount());
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Waits until `from` starts an activity of the class and returns it, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		android.content.Intent[] plain = new android.content.Intent[1];
		JobSupport.waitFor(cls.getSimpleName() + " started", 15000, () -> {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (cls.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r;
					return true;
				}
			}
			android.content.Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					plain[0] = i;
					return true;
				}
			}
			return false;
		});
		T a = Robolectric.buildActivity(cls, found[0] != null ? found[0].intent : plain[0]).setup().get();
		if (found[0] != null) {
			STARTED.put(a, found[0]);
			PARENT.put(a, from);
		}
		idle();
		return a;
	}

	/** Waits until the screen has finished and hands its result to the one that started it for a result. */
	static Activity back(Activity child) {
		JobSupport.waitFor(child.getClass().getSimpleName() + " finished", 15000, child::isFinishing);
		Activity parent = PARENT.get(child);
		ShadowActivity.IntentForResult r = STARTED.get(child);
		shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
		return parent;
	}

	/** The dialog shown last, waiting for it. */
	static Dialog dialog() {
		JobSupport.waitFor("a dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the positive button of the alert shown last. */
	static void confirm() {
		AlertDialog d = (AlertDialog) dialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps item `which` of the item list shown last. */
	static void choose(int which) {
		AlertDialog d = (AlertDialog) dialog();
		shadowOf(d).clickOnItem(which);
		idle();
	}

	/** The message of the alert shown last. */
	static String message() {
		return String.valueOf(shadowOf((AlertDialog) dialog()).getMessage());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every TextView text under a view, in order. */
	static List<String> texts(View v) {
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

	/** The texts of the rows (headers included) a list's adapter makes. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	static void idle() {
		JobSupport.waitFor("the main thread to settle", 1000, () -> true);
	}

	/** Opens the team home of the team named, from the team tab of the user's older start. */
	static com.teldania.golf.team.TeamIndexActivity home(JSONObject user, String teamName) {
		FragActivity main = teamTab(user);
		ListView joined = (ListView) main.findViewById(R.id.xListView);
		JobSupport.waitFor("my joined teams", 10000, () -> joined.getAdapter() != null);
		if (itemOf(joined, teamName) < 0) {
			click(main, R.id.team_create);
		}
		ListView list = (ListView) main.findViewById(R.id.xListView);
		JobSupport.waitFor("my teams", 10000, () -> itemOf(list, teamName) >= 0);
		tapRow(list, itemOf(list, teamName));
		return next(main, com.teldania.golf.team.TeamIndexActivity.class);
	}

	/** Taps row `row` of the team home's slide-out menu. */
	static void menuRow(Activity home, int row) {
		ListView menu = (ListView) home.findViewById(R.id.listview_behind);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		idle();
	}

	/** Touches a view (a press), for fields that act on touch rather than click. */
	static void touch(View v) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/** Taps item `which` of the list dialog (MoreListDialog) shown last. */
	static void moreItem(int which) {
		Dialog d = dialog();
		ListView list = (ListView) d.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
		idle();
	}

	/** The texts of the data rows (no header or footer rows) of a list. */
	static List<String> items(ListView list) {
		List<String> out = new ArrayList<>();
		if (list.getAdapter() == null) {
			return out;
		}
		int end = list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++) {
			out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** Data row `index` (with its click handlers) as the list's adapter makes it. */
	static View item(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/** The index of the first data row whose texts contain text, or -1. */
	static int itemOf(ListView list, String text) {
		List<String> all = items(list);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row view (with its click handlers) the list's adapter makes for position, headers included. */
	static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The last view of a list with a footer: the footer itself. */
	static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Types into the text field of the dialog shown last. */
	static void typeInDialog(String text) {
		EditText edit = find(dialog().getWindow().getDecorView(), EditText.class);
		edit.setText(text);
	}

	/** Taps row `index` of a list that has `headers` header rows. */
	static void tapRow(ListView list, int index, int headers) {
		JobSupport.waitFor("row " + index, 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > index + headers);
		int position = index + headers;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Picks country (the first), province and city in the area dialog shown last. */
	static void pickArea(String province, String city) {
		Dialog d = dialog();
		List<ListView> lists = all(d.getWindow().getDecorView(), ListView.class);
		ListView provinces = lists.get(1), cities = lists.get(2);
		JobSupport.waitFor("the provinces", 10000, () -> rowsContain(provinces, province));
		int p = indexOf(provinces, province);
		provinces.performItemClick(provinces.getAdapter().getView(p, null, provinces), p, p);
		JobSupport.waitFor("the cities", 10000, () -> rowsContain(cities, city));
		int c = indexOf(cities, city);
		cities.performItemClick(cities.getAdapter().getView(c, null, cities), c, c);
		idle();
	}

	/**
	 * Stands in for the image picker the screen started (the device has no gallery here): n small
	 * JPEG files become the picked images, and the picker's result (21) goes back.
	 */
	static void pickImages(Activity screen, int n) {
		try {
			DataManager dm = DataManager.getInstance(screen);
			dm.getLinkedLists().clear();
			for (int i = 0; i < n; i++) {
				java.io.File f = java.io.File.createTempFile("pick", ".jpg");
				android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
				java.io.FileOutputStream out = new java.io.FileOutputStream(f);
				b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				ImageItem item = new ImageItem();
				item.imagePath = f.getAbsolutePath();
				item.bitmap = b;
				dm.getLinkedLists().add(item);
			}
			ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
			shadowOf(screen).receiveResult(asked.intent, 21, new android.content.Intent());
			idle();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs `tap`, then returns the screen of the class that `from` started. */
	static <T extends Activity> T next(Activity from, Class<T> cls, Runnable tap) {
		tap.run();
		return next(from, cls);
	}

	private static boolean rowsContain(ListView list, String text) {
		return list.getAdapter() != null && indexOf(list, text) >= 0;
	}

	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static <V extends View> V find(View root, Class<V> type) {
		List<V> all = all(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <V extends View> List<V> all(View root, Class<V> type) {
		List<V> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}
}
