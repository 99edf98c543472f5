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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.team.TeamFriendShipActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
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
		Intent[] found = new Intent[1];
		java.util.List<String> others = new java.util.ArrayList<>();
		try {
			JobSupport.waitFor(screen.getSimpleName() + " to be started", 10000, () -> {
				Intent i;
				while ((i = shadowOf(from).getNextStartedActivity()) != null) {
					if (screen.getName().equals(i.getComponent().getClassName())) {
						found[0] = i;
						return true;
					}
					others.add(i.getComponent().getClassName());
				}
				return false;
			});
		} catch (AssertionError e) {
			throw new AssertionError(screen.getName() + " was not started (started: " + others + ")");
		}
		return Robolectric.buildActivity(screen, found[0]).setup().get();
	}

	/** The first row of the league list once it has loaded. */
	public static View firstLeague(TeamFriendShipActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		JobSupport.waitFor("the leagues", 10000, () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		return row(rows, rows.getHeaderViewsCount());
	}

	/** Opens the detail of the league's match day from the first row of the list, as user (password People.PASSWORD). */
	public static TeamFriendShipDetailActivity matchDay(JSONObject user) {
		TeamFriendShipActivity list = fromDiscovery(user.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		View first = firstLeague(list);
		assertEquals(list.getString(R.string.friend_ship_event_detail), ((TextView) first.findViewById(R.id.tvAccept)).getText().toString());
		first.findViewById(R.id.tvAccept).performClick();
		TeamFriendShipDetailActivity detail = next(list, TeamFriendShipDetailActivity.class);
		JobSupport.waitFor("the match day", 10000, () -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
		return detail;
	}

	/** Forgets every activity started so far (so that started() tells of what comes next). */
	public static void forget(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
		}
		while (shadowOf(any).getNextStartedActivityForResult() != null) {
		}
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
		Intent same = shadowOf(parent).peekNextStartedActivity();
		if (same != null && same.filterEquals(asked.intent)) {
			shadowOf(parent).getNextStartedActivity();
		}
		shadowOf(parent).receiveResult(asked.intent, resultCode, data);
		idle();
	}

	/** The row view the list's adapter makes for position (headers included), with its click handlers. */
	public static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	/** The alert dialog shown last and still showing, or null (progress dialogs are skipped). */
	public static AlertDialog shownAlert() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** Waits up to 10 s (answers arrive on other threads) for an alert dialog and returns it. */
	public static AlertDialog dialog() {
		JobSupport.waitFor("a dialog", 10000, () -> shownAlert() != null);
		return shownAlert();
	}

	/** Taps the positive button of the alert dialog showing. */
	public static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the negative (cancel) button of the alert dialog showing. */
	public static void cancel() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Waits until an alert dialog showing carries message, then taps its positive button. */
	public static void confirm(String message) {
		JobSupport.waitFor("the dialog \"" + message + "\"", 10000,
				() -> shownAlert() != null && message.equals(String.valueOf(shadowOf(shownAlert()).getMessage())));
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

	/** The texts of the text views under v, in order. */
	public static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup && !(v instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The rows of a list (headers and footers left out), each as the texts of its views joined by " | ". */
	public static java.util.List<String> items(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (list.getAdapter() == null) {
			return out;
		}
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}
}
