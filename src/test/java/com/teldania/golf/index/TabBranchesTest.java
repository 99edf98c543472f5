/*
 * Checks that server pushes reach the main tabs and change them. Pushes are sent as local
 * broadcasts, and each tab is then read back as text. user registers accounts with fresh mobiles,
 * and the test sets up teams for them through the server before logging in. push builds the
 * message map, turns it into a WebClient and broadcasts it. texts flattens a view tree into one
 * pipe-delimited string, so checks can be plain contains calls. Tabs are switched by index on the
 * FragmentTabHost.
 */
package com.teldania.golf.index;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.WebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * Pushes reach the main tabs as the services pass them on (local broadcast "org.feng.message_ACTION"
 * with the WebClient as "message"); the tabs act on them: the team tab, the discovery list and the
 * golf friends tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBranchesTest {
	/**
	 * Seeded from the clock modulo 100000 so that runs differ, then incremented once per user, so
	 * mobiles within a run never repeat.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	private static JSONObject user(String name) {
		// The counter is zero-padded to eight digits, so 42 becomes "00000042" after the
		// three-digit prefix, giving eleven digits.
		String mobile = "136" + String.format("%08d", SEQ.incrementAndGet());
		JSONObject u = JobSupport.register(mobile, "golf1234", name);
		// The registration reply lacks the mobile; it is kept here for the later loginV1 call.
		u.put("mobile", mobile);
		return u;
	}

	private static void push(FragActivity tabs, String signal, int count, JSONObject src) {
		JSONObject m = new JSONObject();
		m.put("serverSignal", signal);
		m.put("conversationID", signal + "-1");
		m.put("unhandledMsgCount", count);
		m.put("status", "UNHANDLED");
		// A null source becomes an empty object, so every message carries a src.
		m.put("src", src == null ? new JSONObject() : src);
		// The map is serialized and parsed back with fastjson so the extra is a real WebClient
		// with these fields set.
		WebClient web = JSON.parseObject(m.toJSONString(), WebClient.class);
		LocalBroadcastManager.getInstance(tabs).sendBroadcast(new Intent("org.feng.message_ACTION").putExtra("message", web));
		JobSupport.waitFor("the push handled", 2000, () -> true);
	}

	private static boolean shows(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	@Test
	public void pushesLightTheTabDotsAndTheTabsFollowThem() {
		JobSupport.server();
		JSONObject me = user("Max Putt"), other = user("Ned Drive");
		// The user's own team and, below, another user's team listing this user as a member, which
		// gives this user an invitation.
		JobSupport.call("POST", "/team/buildTeam", null, java.util.Collections.singletonMap("teamName", "Own Team"), me.getString("token"));
		java.util.Map<String, String> invite = new java.util.LinkedHashMap<>();
		invite.put("teamName", "Inviting Team");
		invite.put("teamMembers[0].member.id", me.getString("id"));
		JobSupport.call("POST", "/team/buildTeam", null, invite, other.getString("token"));
		FragActivity tabs = JobSupport.loginV1(me.getString("mobile"), "golf1234");
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);

		// A team invitation: the team tab opens on its invitations.
		push(tabs, "TEAM_INVITATION", 1, null);
		host.setCurrentTab(1);
		JobSupport.waitFor("the invitations list", 10000, () -> {
			ListView list = (ListView) tabs.findViewById(R.id.xListView);
			// texts wraps each text in pipes, so "Inviting Team|" matches a TextView whose text
			// ends with the team name.
			return list != null && texts(list).contains("Inviting Team|");
		});

		// Comments on my posts: the discovery dot and the count on the golf circle row.
		push(tabs, "NEW_FRIEND_FEED_COMMENT", 3, JSON.parseObject(JSON.toJSONString(new User())));
		host.setCurrentTab(2);
		push(tabs, "NEW_FRIEND_FEED_LIKE", 2, null);
		assertEquals(true, shows(tabs.findViewById(R.id.log_dash)));
		// The two pushes add up: 3 comments plus 2 likes gives the "|5|" count on the row.
		JobSupport.waitFor("the count on the golf circle row", 5000, () -> texts(tabs.findViewById(R.id.xListView)).contains("|5|"));

		// A friend request accepted: the new friend joins the list of the golf friends tab.
		host.setCurrentTab(3);
		JobSupport.waitFor("the friend list", 10000, () -> texts(tabs.findViewById(R.id.country_lvcountry)).contains("New friends|"));
		JSONObject src = new JSONObject();
		// The source names the other user by id, and by the name the friend list should show.
		src.put("id", other.getIntValue("id"));
		src.put("username", "Ned Drive");
		src.put("remarkName", "Ned Drive");
		push(tabs, "FRIEND_INVITATION_ACCEPT", 1, src);
		JobSupport.waitFor("the new friend", 5000, () -> texts(tabs.findViewById(R.id.country_lvcountry)).contains("Ned Drive|"));
	}

	/**
	 * Walks the tree depth first and wraps each TextView's text in pipes. For example, TextViews
	 * "a" then "b" give "|a||b|". Views that are neither TextView nor ViewGroup add nothing.
	 */
	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append('|').append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
