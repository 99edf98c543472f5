package com.teldania.golf.social;

import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.activity.MainTabActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Friends, posts and chat groups made through the stand-in server's API, and the screens' lists. */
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

	public static JSONObject ok(JSONObject reply) {
		if (!"200".equals(reply.getString("code"))) {
			throw new AssertionError("server said " + reply);
		}
		return reply;
	}

	public static JSONObject stored(String collection, int id) {
		return JobSupport.server().store().get(collection, id);
	}

	/** Shows the tab and waits until its fragment is there. */
	public static void tab(MainTabActivity tabs, String tag) {
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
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
}
