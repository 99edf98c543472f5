package com.teldania.golf.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.MeActivity;
import com.teldania.golf.login.V1;
import com.teldania.golf.model.ImgAndContent;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;
import standin.server.Users;

/** What the "me" job tests share: a member, the "me" tab of either start, lists, dialogs, web pages. */
public final class MeSupport {
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	private MeSupport() {
	}

	public static String newMobile() {
		return "137" + String.format("%08d", SEQ.incrementAndGet());
	}

	/** A registered member (password golf1234) logged in through the older start; gives the main tabs. */
	public static FragActivity memberV1(String mobile, String name) {
		JobSupport.register(mobile, "golf1234", name);
		return JobSupport.loginV1(mobile, "golf1234");
	}

	/** Switches the older main tabs to "me". */
	public static MeActivity meTab(FragActivity tabs) {
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		JobSupport.waitFor("the me tab", 5000, () -> tabs.getSupportFragmentManager().findFragmentByTag("me") != null
				&& tabs.findViewById(R.id.tv_username) != null);
		return (MeActivity) tabs.getSupportFragmentManager().findFragmentByTag("me");
	}

	/** Opens the older settings from the "me" tab (its 7th row). */
	public static MeSettingActivity settings(FragActivity tabs) {
		meTab(tabs);
		tap(tabs, R.id.xListView, 7);
		return V1.next(tabs, MeSettingActivity.class);
	}

	/** Taps a row of the ListView (position counts header views). */
	public static void tap(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		JobSupport.waitFor("the tap", 1000, () -> true);
	}

	/** The content shown in an ImgAndContent row of the list. */
	public static String row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		return ((ImgAndContent) list.getAdapter().getItem(position)).getContent();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The dialog shown last, once it is showing. */
	public static AlertDialog dialog() {
		JobSupport.waitFor("a dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a dialog whose message is this text, and presses its positive button. */
	public static void confirm(String message) {
		JobSupport.waitFor("the dialog \"" + message + "\"", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the click", 1000, () -> true);
	}

	/** Waits until `from` has started an activity of the class (skipping other starts) and returns its intent. */
	public static android.content.Intent opened(Activity from, Class<?> cls) {
		android.content.Intent[] found = new android.content.Intent[1];
		JobSupport.waitFor(cls.getSimpleName() + " started", 15000, () -> {
			android.content.Intent i;
			while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The member's record as the server keeps it. */
	public static JSONObject stored(String mobile) {
		return Users.byMobile(StandInServer.current().store(), mobile);
	}

	/** A web page of the server, as the member whose token is given. */
	public static String page(String url, String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestProperty("HEADER_SECURITY_TOKEN", token);
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the view or one inside it shows the text. */
	public static boolean shows(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
