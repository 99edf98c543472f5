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
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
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
	private static final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();
	/** Dialogs already answered: the next answer waits for another one. */
	private static final Map<Dialog, Boolean> ANSWERED = new IdentityHashMap<>();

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
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, found[0] != null ? found[0].intent : plain[0]);
		T a = c.setup().get();
		CONTROLLERS.put(a, c);
		if (found[0] != null) {
			STARTED.put(a, found[0]);
			PARENT.put(a, from);
		}
		// The screen it covers goes to the background, as on the phone.
		if (CONTROLLERS.containsKey(from)) {
			CONTROLLERS.get(from).pause().stop();
		}
		idle();
		return a;
	}

	/** Waits until the screen has finished and hands its result to the one that started it for a result. */
	static Activity back(Activity child) {
		JobSupport.waitFor(child.getClass().getSimpleName() + " finished", 15000, child::isFinishing);
		Activity parent = PARENT.get(child);
		ShadowActivity.IntentForResult r = STARTED.get(child);
		// Back in front: the result arrives, then the screen restarts and resumes.
		shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		if (CONTROLLERS.containsKey(parent)) {
			CONTROLLERS.get(parent).restart().resume();
		}
		idle();
		return parent;
	}

	/** The dialog shown last, waiting for it. */
	static Dialog dialog() {
		Dialog[] found = new Dialog[1];
		JobSupport.waitFor("a dialog", 10000, () -> (found[0] = shown()) != null);
		return found[0];
	}

	/** The last shown dialog that is still showing and is not a progress dialog, or null. */
	private static Dialog shown() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			Dialog d = all.get(i);
			if (d.isShowing() && !d.getClass().getSimpleName().contains("Loading") && !ANSWERED.containsKey(d)) {
				return d;
			}
		}
		return null;
	}

	/** Taps the positive button of the alert shown last. */
	static void confirm() {
		AlertDialog d = (AlertDialog) dialog();
		ANSWERED.put(d, true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the positive button of the showing alert that says text (a pushed refresh may show another box over it). */
	static void confirm(String text) {
		AlertDialog[] d = new AlertDialog[1];
		JobSupport.waitFor("a box saying " + text, 10000, () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown.isShowing() && !ANSWERED.containsKey(shown) && texts(shown.getWindow().getDecorView()).contains(text)) {
					d[0] = (AlertDialog) shown;
				}
			}
			return d[0] != null;
		});
		ANSWERED.put(d[0], true);
		d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps item `which` of the item list shown last. */
	static void choose(int which) {
		AlertDialog d = (AlertDialog) dialog();
		ANSWERED.put(d, true);
		shadowOf(d).clickOnItem(which);
		idle();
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
		boolean built = api(user, "GET", "/team/loadTeamByType", "type=BUILDER&page=1&count=50").getJSONArray("result").toString().contains(teamName);
		FragActivity main = teamTab(user);
		if (built) {
			click(main, R.id.team_create);
		}
		ListView list = (ListView) main.findViewById(R.id.xListView);
		JobSupport.waitFor("my teams", 10000, () -> itemOf(list, teamName) >= 0);
		tapRow(list, itemOf(list, teamName));
		return next(main, com.teldania.golf.team.TeamIndexActivity.class);
	}

	/** Types a message in a chat and sends it. */
	static void say(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		click(chat, R.id.btn_send);
	}

	/**
	 * The last message of the open group chat reaches `member`, sent by `sender`, as the chat server
	 * would hand it on (the chat stand-in has no network); the sender's chat logs out, `member` logs in
	 * and opens the chats. Returns the row of the group named.
	 */
	static View chatRow(Activity chat, JSONObject sender, JSONObject member, String groupName) {
		String groupId = chat.getIntent().getStringExtra("groupId");
		EMMessage got = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		got.setFrom(sender.getString("id"));
		got.setReceipt(groupId);
		got.setChatType(EMMessage.ChatType.GroupChat);
		got.addBody(EMChatManager.getInstance().getConversation(groupId).getLastMessage().getBody());
		EMChatManager.getInstance().logout();
		FragActivity main = JobSupport.loginV1(member.getString("mobile"), PASSWORD);
		JobSupport.waitFor("the chat login", 10000, EMChatManager.getInstance()::isConnected);
		EMChatManager.getInstance().receiveMessage(got);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("golfers");
		idle();
		click(main, R.id.chat_tab);
		ListView list = (ListView) main.findViewById(R.id.list);
		JobSupport.waitFor("the group in the chats", 10000, () -> itemOf(list, groupName) >= 0);
		return item(list, itemOf(list, groupName));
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
		ANSWERED.put(d, true);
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

	/** In the date-time dialog shown last, picks the day `days` from today at `hour`:00 and confirms. */
	static void pickDateTime(int days, int hour) {
		Dialog d = dialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		android.widget.DatePicker date = find(d.getWindow().getDecorView(), android.widget.DatePicker.class);
		date.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		android.widget.TimePicker time = find(d.getWindow().getDecorView(), android.widget.TimePicker.class);
		if (time != null) {
			time.setCurrentHour(hour);
			time.setCurrentMinute(0);
		}
		confirm();
	}

	/** Long-presses picture `index` in an event's participant grid (the sponsor's delete mark), then taps the mark. */
	static void longPressParticipant(Activity detail, int index) {
		List<ViewGroup> cells = new ArrayList<>();
		for (android.widget.RelativeLayout cell : all(detail.findViewById(R.id.act_gridview), android.widget.RelativeLayout.class)) {
			if (cell.getChildCount() == 3) {
				cells.add(cell);
			}
		}
		cells.get(index).getChildAt(0).performLongClick();
		cells.get(index).getChildAt(2).performClick();
		idle();
	}

	/** Types into a field and leaves it (the screens keep what was typed when the field loses focus). */
	static void typeAndLeave(View field, String text) {
		((EditText) field).setText(text);
		View.OnFocusChangeListener l = field.getOnFocusChangeListener();
		if (l != null) {
			l.onFocusChange(field, false);
		}
		idle();
	}

	/** Long-presses the member named in a charge's grid (section 0 unpaid, 1 paid). */
	static void longPressPayer(Activity edit, int section, String name) {
		List<View> grids = new ArrayList<>();
		for (View v : all(edit.getWindow().getDecorView(), View.class)) {
			if (v.getId() == R.id.pay_layout && v.getClass().getSimpleName().equals("PayGridLayout")) {
				grids.add(v);
			}
		}
		JobSupport.waitFor("the member " + name, 10000, () -> texts(grids.get(section)).toString().contains(name));
		for (TextView label : all(grids.get(section), TextView.class)) {
			if (label.getText().toString().contains(name)) {
				((ViewGroup) label.getParent()).getChildAt(0).performLongClick();
				idle();
				return;
			}
		}
	}

	/** Taps the child row with the text in an expandable list (every group expanded). */
	static void pickChild(android.widget.ExpandableListView list, String text) {
		JobSupport.waitFor(text, 10000, () -> list.getExpandableListAdapter() != null && childOf(list, text) != null);
		int[] gc = childOf(list, text);
		View v = list.getExpandableListAdapter().getChildView(gc[0], gc[1], false, null, list);
		int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(gc[0], gc[1]));
		list.performItemClick(v, flat, 0);
		idle();
	}

	private static int[] childOf(android.widget.ExpandableListView list, String text) {
		android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (texts(a.getChildView(g, c, false, null, list)).contains(text)) {
					return new int[] { g, c };
				}
			}
		}
		return null;
	}

	/** Types the six digits on the pay-password keypad shown last. */
	static void typePassword(String digits) {
		Dialog d = dialog();
		ANSWERED.put(d, true);
		android.widget.GridView keys = find(d.getWindow().getDecorView(), android.widget.GridView.class);
		for (char c : digits.toCharArray()) {
			for (int i = 0; i < keys.getAdapter().getCount(); i++) {
				if (String.valueOf(c).equals(String.valueOf(keys.getAdapter().getItem(i)))) {
					keys.performItemClick(keys.getAdapter().getView(i, null, keys), i, i);
					break;
				}
			}
		}
		idle();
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
