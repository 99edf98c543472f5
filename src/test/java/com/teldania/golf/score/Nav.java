package com.teldania.golf.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Moves between the score screens as the platform would: a started activity is built from the
 * intent it was started with, and its result goes back to the activity (or fragment) that asked.
 */
public final class Nav {
	private static final Map<Activity, ShadowActivity.IntentForResult> STARTED = new IdentityHashMap<>();
	private static final Map<Activity, Activity> PARENT = new IdentityHashMap<>();
	private static final Map<Activity, ActivityController<?>> CONTROLLER = new IdentityHashMap<>();

	private Nav() {
	}

	/** Waits until `from` starts an activity of the class and returns it, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		JobSupport.waitFor(cls.getSimpleName() + " started", 15000, () -> {
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (cls.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		ActivityController<T> c = Robolectric.buildActivity(cls, found[0].intent).setup();
		T a = c.get();
		CONTROLLER.put(a, c);
		STARTED.put(a, found[0]);
		PARENT.put(a, from);
		return a;
	}

	/** Whether `from` has started an activity of the class (without taking it). */
	public static boolean started(Activity from, Class<?> cls) {
		ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
		return r != null && cls.getName().equals(r.intent.getComponent().getClassName());
	}

	/** Ends a finished activity as the platform would (pause, stop, destroy). */
	public static void destroy(Activity a) {
		CONTROLLER.get(a).pause().stop().destroy();
		idle();
	}

	/** Waits until the activity finishes and gives its result to the one that started it. */
	public static Activity back(Activity child) {
		JobSupport.waitFor(child.getClass().getSimpleName() + " finished", 15000, child::isFinishing);
		Activity parent = PARENT.get(child);
		ShadowActivity.IntentForResult r = STARTED.get(child);
		shadowOf(parent).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
		return parent;
	}

	public static void idle() {
		JobSupport.waitFor("idle", 2000, () -> true);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first view of the type in the tree under v (v itself included), or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps row `position` of an adapter view (header rows count, as for the user). */
	public static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	/** Taps the data item i (after the list's header rows). */
	public static void tapItem(AdapterView<?> list, int i) {
		tapRow(list, headers(list) + i);
	}

	/** The number of data items the list shows (header and footer rows left out). */
	public static int count(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** The data item i of the list. */
	public static Object item(AdapterView<?> list, int i) {
		return list.getAdapter().getItem(headers(list) + i);
	}

	private static int headers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** Waits until the list shows at least n data items. */
	public static void waitItems(AdapterView<?> list, int n) {
		JobSupport.waitFor(n + " items", 15000, () -> list.getAdapter() != null && count(list) >= n);
	}

	/** The fragment of the activity with the given tag, once it is there. */
	public static Fragment fragment(FragmentActivity a, String tag) {
		JobSupport.waitFor("fragment " + tag, 5000, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The dialog shown last, once one is showing. */
	public static Dialog dialog() {
		JobSupport.waitFor("a dialog", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view with the id inside the dialog shown last. */
	public static void clickInDialog(int id) {
		JobSupport.waitFor("a dialog with the view", 15000, () -> dialog().findViewById(id) != null);
		dialog().findViewById(id).performClick();
		idle();
	}

	/** Waits for an alert dialog to show and presses its positive button; returns its message. */
	public static String confirm() {
		return press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Waits for an alert dialog to show and presses the button (AlertDialog.BUTTON_...); returns its message. */
	public static String press(int button) {
		JobSupport.waitFor("an alert", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(d).getMessage());
		d.getButton(button).performClick();
		idle();
		return message;
	}

	/** Waits for a list alert (setItems) to show and taps its item i. */
	public static void choose(int i) {
		JobSupport.waitFor("a list alert", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	/** The reply of one server call (query and form as "k=v&k=v"), as the user whose token is given. */
	public static JSONObject api(String method, String path, String query, String form, String token) {
		Map<String, String> map = null;
		if (form != null) {
			map = new LinkedHashMap<>();
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return JobSupport.call(method, path, query, map, token);
	}

	public static Intent intentOf(Activity a) {
		return STARTED.get(a).intent;
	}
}
