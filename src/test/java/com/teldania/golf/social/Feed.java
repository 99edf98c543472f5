package com.teldania.golf.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.model.ImageItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, posts and chat groups made through the stand-in server's API; the screens' lists, boxes
 * and next screens as the job tests drive them.
 */
public final class Feed {

	private Feed() {
	}

	/** a asks b to be friends (by mobile) and b accepts. */
	public static void befriend(JSONObject a, JSONObject b) {
		int invite = invite(a, b);
		ok(JobSupport.call("POST", "/friends/invitations/accept", "invite_id=" + invite, null, b.getString("token")));
	}

	/** a asks b to be friends; returns the request's id. */
	public static int invite(JSONObject a, JSONObject b) {
		Map<String, String> form = new HashMap<>();
		form.put("mobile", b.getString("mobile"));
		form.put("message", "Hello from " + a.getString("username"));
		ok(JobSupport.call("POST", "/friends/invite", null, form, a.getString("token")));
		JSONArray requests = ok(JobSupport.call("GET", "/friends/newfriends", null, null, b.getString("token"))).getJSONArray("result");
		return requests.getJSONObject(0).getIntValue("id");
	}

	/** A post shared with the author's friends; returns its id. */
	public static int post(JSONObject author, String content) {
		Map<String, String> form = new HashMap<>();
		form.put("content", content);
		form.put("isShare", "true");
		return ok(JobSupport.call("POST", "/friends/feeds/post", null, form, author.getString("token"))).getJSONObject("result").getIntValue("id");
	}

	/** Uploads a phone book (name, number, name, number, ...) as the user's contacts, as the app's contact upload does. */
	public static void contacts(JSONObject user, String... nameNumber) {
		JSONArray book = new JSONArray();
		for (int i = 0; i < nameNumber.length; i += 2) {
			JSONObject c = new JSONObject();
			c.put("name", nameNumber[i]);
			c.put("phoneNumber", nameNumber[i + 1]);
			book.add(c);
		}
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(JobSupport.server().base()
					+ "/app/ws/friends/contacts/upload").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			c.setRequestProperty("HEADER_SECURITY_TOKEN", user.getString("token"));
			c.getOutputStream().write(book.toJSONString().getBytes("UTF-8"));
			if (c.getResponseCode() != 200) {
				throw new AssertionError("contact upload: HTTP " + c.getResponseCode());
			}
			c.getInputStream().close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static JSONObject ok(JSONObject reply) {
		if (!"200".equals(reply.getString("code"))) {
			throw new AssertionError("server said " + reply);
		}
		return reply;
	}

	public static JSONObject stored(String collection, int id) {
		return JobSupport.server().store().get(collection, id);
	}

	/**
	 * Shows the tab and waits until its fragment is there. A user leaves the home tab once it shows
	 * the figures (its answer would otherwise land on a view that is gone).
	 */
	public static void tab(MainTabActivity tabs, String tag) {
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		if ("home".equals(host.getCurrentTabTag())) {
			View home = tabs.getSupportFragmentManager().findFragmentByTag("home").getView();
			JobSupport.waitFor("the home figures", 10000, () -> ((android.widget.TextView) home.findViewById(com.teldania.golf.R.id.textview_3)).length() > 0);
			long shown = System.currentTimeMillis();
			JobSupport.waitFor("the tour list", 5000, () -> System.currentTimeMillis() - shown > 1000);
		}
		host.setCurrentTabByTag(tag);
		JobSupport.waitFor("tab " + tag, 5000, () -> tabs.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& tabs.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
	}

	/** The adapter behind a list with header views, once it holds count rows. */
	public static ListAdapter rows(ListView list, int count) {
		JobSupport.waitFor(count + " rows", 10000, () -> inner(list) != null && inner(list).getCount() == count);
		return inner(list);
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row position of an adapter, drawn as the list would draw it. */
	public static View row(ListView list, int position) {
		return inner(list).getView(position, null, list);
	}

	/** Taps item i of the action sheet shown last (ActionSheetBox: a list of buttons). */
	public static void sheetItem(int i) {
		JobSupport.waitFor("an action sheet", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = find(d.getWindow().getDecorView());
		list.getAdapter().getView(i, null, list).performClick();
		JobSupport.waitFor("sheet closed", 2000, () -> true);
	}

	/** Presses the positive button of the AlertBox shown last (its button row: negative, divider, positive). */
	public static void confirmBox() {
		java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
		JobSupport.waitFor("an alert box", 10000, () -> {
			buttons.clear();
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
			}
			return !buttons.isEmpty();
		});
		buttons.get(buttons.size() - 1).performClick();
	}

	private static void buttons(View v, java.util.List<android.widget.Button> out) {
		if (v instanceof android.widget.Button) {
			out.add((android.widget.Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The network comes up (the platform's sticky broadcast), so the push socket connects. */
	public static void online(JSONObject user) {
		org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		JobSupport.waitFor("the push socket", 10000, () -> JobSupport.server().push().connected(user.getIntValue("id")));
	}

	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The next screen of the type given that the app starts (earlier starts of other screens are passed over), created and resumed. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		JobSupport.waitFor(type.getSimpleName(), 10000, () -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (type.getName().equals(i.getComponent().getClassName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Waits for the message box showing text and presses its confirm button. */
	public static void confirm(String text) {
		JobSupport.waitFor("a box saying " + text, 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& NewStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The adapter row of the list whose text view id shows text, or -1. */
	public static int rowOf(ListView list, int id, String text) {
		android.widget.ListAdapter a = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, list).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row showing text (rows after the list's header). */
	public static void tap(ListView list, int id, String text) {
		JobSupport.waitFor(text + " listed", 10000, () -> rowOf(list, id, text) >= 0);
		shadowOf(list).performItemClick(rowOf(list, id, text) + list.getHeaderViewsCount());
	}

	/** Ticks the friends named in a friend picker's sorted list (InvitationMemberActivity, InvitationSingleMemberActivity). */
	public static void tick(ListView list, String... names) {
		for (String name : names) {
			JobSupport.waitFor(name + " to pick", 10000, () -> rowOf(list, com.teldania.golf.R.id.title, name) >= 0);
			row(list, rowOf(list, com.teldania.golf.R.id.title, name)).findViewById(com.teldania.golf.R.id.check).performClick();
		}
	}

	/** A small picture file, as the album or camera pickers leave it in DataManager's shared list. */
	public static ImageItem photo(Activity a, String name) {
		try {
			java.io.File f = new java.io.File(a.getCacheDir(), name);
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
				android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			ImageItem item = new ImageItem();
			item.imagePath = f.getPath();
			item.bitmap = android.graphics.BitmapFactory.decodeFile(f.getPath());
			item.isSelected = true;
			return item;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
