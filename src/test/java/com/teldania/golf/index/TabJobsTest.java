/*
 * Logs a user in through the older start and checks what each of the five main tabs shows after
 * setting up teams, rounds and friends on the server. It also checks that logging out from
 * settings ends the tabs and leaves a login screen that does not move on by itself. A third test
 * hosts the golf circle fragment alone. user and post prepare the server state. textsOnceShowing
 * polls the visible texts of the whole window until a wanted text appears, and returns that
 * snapshot so a test can assert what else is or is not on screen.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.login.V1;
import com.teldania.golf.me.MeSettingActivity;
import com.teldania.golf.score.Nav;
import com.teldania.golf.score.Rounds;
import com.teldania.golf.social.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main tabs of the older start and logging out of them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {
	/**
	 * The clock-seeded counter keeps mobiles unique within a run and unlikely to clash across
	 * runs.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	private static String newMobile() {
		return "137" + String.format("%08d", SEQ.incrementAndGet());
	}

	private static JSONObject user(String name) {
		String mobile = newMobile();
		JSONObject u = JobSupport.register(mobile, "golf1234", name);
		u.put("mobile", mobile);
		return u;
	}

	/**
	 * form is read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
	 * form[i + 1].
	 */
	private static JSONObject post(JSONObject as, String path, String... form) {
		java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
		for (int i = 0; i < form.length; i += 2) {
			m.put(form[i], form[i + 1]);
		}
		JSONObject r = JobSupport.call("POST", path, null, m, as.getString("token"));
		// A reply code other than "200" fails the test, with the whole reply as the message.
		assertEquals(r.toJSONString(), "200", r.getString("code"));
		return r;
	}

	/** Every visible text of the screen, once the text wanted shows. */
	private static List<String> textsOnceShowing(Activity a, String wanted) {
		List<String> out = new ArrayList<>();
		try {
			// Polls for up to 15000 ms. The list is cleared on each pass, so only the latest
			// snapshot is kept, and the match is against a whole text, not a substring.
			JobSupport.waitFor("\"" + wanted + "\" on the screen", 15000, () -> {
				out.clear();
				collect(a.getWindow().getDecorView(), out);
				return out.contains(wanted);
			});
		} catch (AssertionError e) {
			// The timeout message is extended with what the screen did show, to make failures
			// readable.
			throw new AssertionError(e.getMessage() + "; the screen shows " + out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible hides its whole subtree, so texts on inactive tabs are left
		// out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The five tabs: home my average score, my teams' three lists (joined, created, invited) each
	 * their own teams, discovery its entries, golf friends my friend, me my name.
	 */
	@Test
	public void eachTabShowsWhatTheServerReturnedForThisUser() {
		JobSupport.server();
		JSONObject me = user("Gil Fairway"), b = user("Hal Green"), c = user("Ivy Links");
		// Three teams, one for each list: this one the user creates, the next invites the user,
		// and Par Pals is accepted below, so it is a team the user joined.
		post(me, "/team/buildTeam", "teamName", "Birdie Club");
		post(b, "/team/buildTeam", "teamName", "Eagle Society", "teamMembers[0].member.id", me.getString("id"));
		JSONObject parPals = post(c, "/team/buildTeam", "teamName", "Par Pals", "teamMembers[0].member.id", me.getString("id"));
		post(me, "/team/accept", "teamId", parPals.getJSONObject("result").getString("id"));
		// Three uploaded rounds give the average the home tab shows as "78.00".
		Rounds.upload(me, 3, Rounds.eighteen());
		// Only the second user becomes a friend, so the friends tab must show that user and not
		// the third.
		Feed.befriend(me, b);

		FragActivity tabs = JobSupport.loginV1(me.getString("mobile"), "golf1234");
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		textsOnceShowing(tabs, "78.00");

		// My teams: joined, created, invited.
		host.setCurrentTab(1);
		// The team tab opens on the joined list.
		textsOnceShowing(tabs, "Par Pals");
		V1.click(tabs, R.id.team_create);
		// Each list, once switched to, must not show the previous list's team.
		assertFalse(textsOnceShowing(tabs, "Birdie Club").contains("Par Pals"));
		V1.click(tabs, R.id.team_invit);
		assertFalse(textsOnceShowing(tabs, "Eagle Society").contains("Birdie Club"));

		host.setCurrentTab(2);
		assertTrue(textsOnceShowing(tabs, tabs.getString(R.string.discovery_league)).contains(tabs.getString(R.string.pk_cha)));
		host.setCurrentTab(3);
		assertFalse(textsOnceShowing(tabs, "Hal Green").contains("Ivy Links"));
		host.setCurrentTab(4);
		textsOnceShowing(tabs, "Gil Fairway");
	}

	@Test
	public void logOutFromSettingsGoesBackToLogin() {
		JobSupport.server();
		JSONObject me = user("Jo Wedge");
		// The third argument keeps the login, as in the remembered-login test, so the check below
		// shows that logging out overrides it.
		FragActivity tabs = JobSupport.loginV1(me.getString("mobile"), "golf1234", true);
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTab(4);
		textsOnceShowing(tabs, "Jo Wedge");
		ListView menu = (ListView) tabs.findViewById(R.id.xListView);
		// Settings is the last row of the me tab's menu.
		int settings = menu.getAdapter().getCount() - 1;
		menu.performItemClick(null, settings, settings);
		MeSettingActivity setting = V1.next(tabs, MeSettingActivity.class);
		V1.click(setting, R.id.exit_login);
		V1.confirmDialog();
		V1.back(setting);

		assertTrue(tabs.isFinishing());
		DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
		// Logging out stores "false" under isLogin.
		assertEquals("false", data.readTempData("isLogin"));
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobSupport.waitFor("a moment", 1000, () -> true);
		// The new launcher must not open the tabs by itself, yet it still shows the last mobile.
		assertFalse(V1.started(login, FragActivity.class));
		assertEquals(me.getString("mobile"), ((TextView) login.findViewById(R.id.login_username)).getText().toString());
	}

	/**
	 * The golf circle tab FragActivity no longer adds (nothing hosts it), hosted as a tab: its title,
	 * no rows (the entries it builds never reach the list); the camera's "Choose from album" opens
	 * the album picker.
	 */
	@Test
	public void golfCircleTabOpensTheAlbum() {
		JobSupport.server();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, so its views can be looked up on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DynamicActivity.newInstance()).commitNow();
		assertEquals("Golf circle", ((TextView) host.findViewById(R.id.title_bar)).getText().toString());
		assertEquals(0, Nav.count((ListView) host.findViewById(R.id.xListView)));
		V1.click(host, R.id.title_complete);
		// Picks the first of the camera's choices, which the comment above names as choosing from
		// the album.
		Nav.choose(0);
		assertTrue(V1.started(host, com.teldania.golf.album.AlbumActivity.class));
		// The album start carries "2" as its action.
		assertEquals("2", org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getAction());
	}
}
