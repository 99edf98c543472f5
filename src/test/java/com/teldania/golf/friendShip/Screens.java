package com.teldania.golf.friendShip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.FragActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Driving the league, PK and handicap screens: the discovery tab's entries, the screen each tap
 * opens, results handed back to the screen that asked, and the app's dialogs.
 */
public final class Screens {
	/** Rows of the discovery tab. */
	public static final int PK = 1, LEAGUES = 2, HANDICAP = 3;

	private Screens() {
	}

	/** Logs in through the older start, opens the discovery tab, taps its row and returns the screen it opens. */
	public static <T extends Activity> T fromDiscovery(String mobile, String password, int row, Class<T> screen) {
		FragActivity main = JobSupport.loginV1(mobile, password);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("discovery");
		idle();
		ListView list = (ListView) main.findViewById(com.teldania.golf.R.id.xListView);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next(main, screen);
	}

	/** Builds (created, started, resumed) the screen the activity started last; it must be of the class given. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		JobSupport.waitFor(screen.getSimpleName() + " to be started", 10000, () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getName() + " but " + intent.getComponent().getClassName() + " was started");
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent the activity started last, without building it. */
	public static Intent started(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}

	/**
	 * Hands the result the finished child set to the parent that started it (the last intent the
	 * parent started for a result).
	 */
	public static void back(Activity child, Activity parent) {
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		ShadowActivity c = shadowOf(child);
		answer(parent, c.getResultCode(), c.getResultIntent());
	}

	/** Answers the parent's last request for a result with resultCode and data, as the screen it started would. */
	public static void answer(Activity parent, int resultCode, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
		if (asked == null) {
			throw new AssertionError(parent.getClass().getSimpleName() + " started nothing for a result");
		}
		shadowOf(parent).receiveResult(asked.intent, resultCode, data);
		idle();
	}

	/** The row view the list's adapter makes for position (headers included), with its click handlers. */
	public static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	/** The dialog shown last, waiting for it up to 10 s (answers arrive on other threads). */
	public static Dialog dialog() {
		JobSupport.waitFor("a dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the positive button of the alert dialog shown last and waits for what it starts. */
	public static void confirm() {
		AlertDialog d = (AlertDialog) dialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the negative (cancel) button of the alert dialog shown last. */
	public static void cancel() {
		AlertDialog d = (AlertDialog) dialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Waits until the alert dialog shown last carries message, then taps its positive button. */
	public static void confirm(String message) {
		JobSupport.waitFor("the dialog \"" + message + "\"", 10000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		});
		confirm();
	}

	public static void idle() {
		JobSupport.waitFor("the main thread to settle", 1000, () -> true);
	}

	/** A form body of key/value pairs. */
	public static Map<String, String> form(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The envelope's result as an object, failing on any code but 200. */
	public static JSONObject ok(JSONObject reply) {
		if (!"200".equals(reply.getString("code"))) {
			throw new AssertionError("server answered " + reply.getString("code") + " " + reply.getString("msg"));
		}
		return reply;
	}
}
