/*
 * Exercises the home tab hosted in MainTabActivity after the newer login. It reads the tab's
 * figures, tours, advertisement pager, message list and shortcut buttons, and checks that each
 * click starts the expected activity with the expected extras or request code. Every test
 * registers its own users with distinct phone numbers and begins with NewStart.fresh. The static
 * helpers uploadRound and teamJoinedBy seed server data through direct HTTP calls, and home and
 * text look up views; all four are reused by the older-home tests. Most checks poll with
 * JobSupport.waitFor because the tab fills its views after the test's actions return.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.booking.activity.BookingListActivity;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.common.activity.VipJoinActivity;
import com.cybenia.teldania.common.model.Tour;
import com.cybenia.teldania.common.model.VIPSeller;
import com.cybenia.teldania.widget.NestedListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.index.activity.PushMessageActivity;
import com.teldania.golf.index.activity.TeamActivity;
import com.teldania.golf.index.advertising.AdvListActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.index.fragment.HomeTabFragment;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.social.activity.GossipAddActivity;
import com.teldania.golf.team.TeamBallActivity;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.ui.score.AddScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer home tab (HomeTabFragment in the tab host, after the newer login) against
 * the stand-in server: figures, tours, advertisements, the message list and the shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		// This runs before every test, so each test begins from the state that JobSupport.server
		// sets up.
		NewStart.fresh();
	}

	@Test
	public void homeShowsTheRoundFiguresAndTheTours() {
		JSONObject fay = JobSupport.register("13900004101", "pw4101", "Fay");
		// The uploaded round gives known figures: par 36 over nine holes, a score of 44 (par on
		// the first hole, one over on the other eight) and 18 putts.
		uploadRound(fay);
		View home = home(JobSupport.loginV2("13900004101", "pw4101"));

		// The other fields are read only after this total score has appeared.
		JobSupport.waitFor("the figures", 10000, () -> "44.00".equals(text(home, R.id.textview_4)));
		// 8.0 equals the score of 44 minus the nine holes' par of 36.
		assertEquals("8.0", text(home, R.id.textview_1));
		// 11.11% is 1 green in regulation out of 9 holes. Only hole 1 (4 strokes with 2 putts on a
		// par 4) reaches the green within par minus two; every other hole takes par plus one
		// strokes with 2 putts, which leaves par minus one.
		assertEquals("11.11%", text(home, R.id.textview_2));
		assertEquals("Fay", text(home, R.id.textview_3));
		assertEquals("1 round, best 44", text(home, R.id.textview_6));
		// 18.00 is the putts total: two on each of nine holes.
		assertEquals("18.00", text(home, R.id.textview_7));
		assertEquals("1", text(home, R.id.textview_8));
		BaseAdapter tours = (BaseAdapter) ((NestedListView) home.findViewById(R.id.listview)).getAdapter();
		// The tours come in through their own adapter, so they get their own wait.
		JobSupport.waitFor("the tours", 10000, () -> tours.getCount() == 2);
		assertEquals("Hainan golf week", ((Tour) tours.getItem(0)).getName());
	}

	@Test
	public void anAdOpensItsPageOrItsPicture() {
		JobSupport.register("13900004102", "pw4102", "Gus");
		MainTabActivity tabs = JobSupport.loginV2("13900004102", "pw4102");
		View home = home(tabs);
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewpager_adv);
		// Both an adapter and at least one page view must exist before a page can be clicked.
		JobSupport.waitFor("the ads", 10000, () -> ads.getAdapter() != null && ads.getChildCount() > 0);

		// The first ad opens its web page directly, with its title and a link ending in its
		// number.
		ads.getChildAt(0).performClick();
		Intent page = NewStart.started(tabs, "the ad page");
		assertEquals(AdvWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Spring open at Lakeside", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("link").endsWith("/app/web/adv/1"));
		// Building the page from the received intent checks that it can start from those extras.
		Robolectric.buildActivity(AdvWebActivity.class, page).setup();

		// Moving to the second page lets the pager lay it out, and it is clicked only once that
		// child exists. This ad opens the picture screen, whose image then leads to the page of ad
		// 2.
		ads.setCurrentItem(1);
		JobSupport.waitFor("the second ad", 2000, () -> ads.getChildCount() > 1);
		ads.getChildAt(1).performClick();
		AdvListActivity picture = NewStart.open(tabs, AdvListActivity.class);
		picture.findViewById(R.id.imageView).performClick();
		Intent page2 = NewStart.started(picture, "the second ad's page");
		assertEquals(AdvWebActivity.class.getName(), page2.getComponent().getClassName());
		assertTrue(page2.getStringExtra("link").endsWith("/app/web/adv/2"));
	}

	@Test
	public void messagesListMarkReadAndOpenTheTeam() {
		JSONObject hal = JobSupport.register("13900004103", "pw4103", "Hal");
		JSONObject ivy = JobSupport.register("13900004113", "pw4113", "Ivy");
		// Building and accepting the team leaves the owner one news item, which is the message
		// clicked below.
		int team = teamJoinedBy(hal, ivy, "Hal's Eagles");
		MainTabActivity tabs = JobSupport.loginV2("13900004103", "pw4103");

		((View) home(tabs).findViewById(R.id.nhb).findViewById(R.id.nhbtextview_1)).performClick();
		// The header's first text must have opened the newer PushMessageActivity.
		PushMessageActivity messages = NewStart.open(tabs, PushMessageActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		// The test waits until at least one data row exists besides the pull-to-refresh list's
		// headers and footers.
		JobSupport.waitFor("the message", 10000, () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		int row = list.getRefreshableView().getHeaderViewsCount();
		// The row view is built straight from the adapter rather than taken from the laid-out
		// children.
		View rowView = list.getRefreshableView().getAdapter().getView(row, null, list.getRefreshableView());
		list.getRefreshableView().performItemClick(rowView, row, list.getRefreshableView().getAdapter().getItemId(row));

		// The first push sent to the owner is the acceptance news. After the click its newsStatus
		// must turn READ, and the team page must open with the team's id.
		JSONObject news = JobSupport.server().push().sentTo(hal.getIntValue("id")).get(0);
		JobSupport.waitFor("the message marked read", 10000, () -> "READ".equals(news.getString("newsStatus")));
		Intent teamPage = NewStart.started(messages, "the team");
		assertEquals(TeamIndexActivity.class.getName(), teamPage.getComponent().getClassName());
		assertEquals(team, teamPage.getIntExtra("id", 0));
	}

	@Test
	public void everyShortcutOpensItsScreen() {
		JobSupport.register("13900004104", "pw4104", "Jon");
		MainTabActivity tabs = JobSupport.loginV2("13900004104", "pw4104");
		View home = home(tabs);
		JobSupport.waitFor("the figures", 10000, () -> !text(home, R.id.textview_4).isEmpty());
		// A LinkedHashMap makes the clicks follow insertion order. Each click's started activity
		// is consumed by open before the next click.
		Map<Integer, Class<? extends Activity>> shortcuts = new LinkedHashMap<>();
		shortcuts.put(R.id.relativelayout_1, TeamActivity.class);
		shortcuts.put(R.id.relativelayout_2, TeamBallActivity.class);
		shortcuts.put(R.id.relativelayout_3, CourseListActivity.class);
		shortcuts.put(R.id.relativelayout_4, GossipAddActivity.class);
		shortcuts.put(R.id.relativelayout_6, BookingListActivity.class);
		for (Map.Entry<Integer, Class<? extends Activity>> s : shortcuts.entrySet()) {
			home.findViewById(s.getKey()).performClick();
			// open fails if the started activity is of another class, so a shortcut wired to the
			// wrong screen is caught here.
			Activity opened = NewStart.open(tabs, s.getValue());
			assertNotNull(opened.getWindow().getDecorView());
		}
		home.findViewById(R.id.nhb).findViewById(R.id.nhbtextview_3).performClick();
		// The score entry is started for a result, so it is read from the for-result queue and its
		// request code is compared with the fragment's constant.
		ShadowActivity.IntentForResult score = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(AddScoreActivity.class.getName(), score.intent.getComponent().getClassName());
		assertEquals(HomeTabFragment.REQUESTCODE_ADDSCOREACTIVITY, score.requestCode);

		home.findViewById(R.id.vipfolater).findViewById(R.id.enter).performClick();
		ShadowActivity.IntentForResult join = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(VipJoinActivity.class.getName(), join.intent.getComponent().getClassName());
		assertEquals(HomeTabFragment.REQUESTCODE_VIPJOINACTIVITY, join.requestCode);
		// Pressing the floating VIP panel's button also records in shared preferences that the
		// panel was shown.
		assertTrue(SharedPreferencesManager.getInstance().get(SharedPreferencesManager.KEY_VIPFLOATER_SHOWN, Boolean.class));

		// Partners are for VIP members; anyone else is offered the VIP join screen.
		home.findViewById(R.id.relativelayout_5).performClick();
		// The button is found by its text among the latest dialog's views. The join screen must
		// then receive the VIP seller with id 1.
		NewStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "如何成为VIP").performClick();
		ShadowActivity.IntentForResult vip = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(VipJoinActivity.class.getName(), vip.intent.getComponent().getClassName());
		assertEquals(1, ((VIPSeller) vip.intent.getSerializableExtra("seller")).getId());
	}

	/** The host's answers to the home tab's requests, and an expired session sending the user back to the login. */
	@Test
	public void tabHostResultsAndAnExpiredSession() {
		JobSupport.register("13900004105", "pw4105", "Kai");
		MainTabActivity tabs = JobSupport.loginV2("13900004105", "pw4105");
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		View home = home(tabs);
		JobSupport.waitFor("the figures", 10000, () -> !text(home, R.id.textview_4).isEmpty());
		// The newer login started the tab host with extras.
		assertNotNull(tabs.getIntent().getExtras());

		home.findViewById(R.id.relativelayout_6).performClick();
		// The booking and score screens are started but never run; only their intents are kept so
		// results can be sent back later.
		ShadowActivity.IntentForResult booking = shadowOf(tabs).getNextStartedActivityForResult();
		home.findViewById(R.id.nhb).findViewById(R.id.nhbtextview_3).performClick();
		ShadowActivity.IntentForResult score = shadowOf(tabs).getNextStartedActivityForResult();
		host.setCurrentTabByTag("me");
		// A RESULT_OK for the booking request, arriving while the me tab is showing, switches the
		// host back to home.
		shadowOf(tabs).receiveResult(booking.intent, Activity.RESULT_OK, null);
		assertEquals("home", host.getCurrentTabTag());

		// With a bad token, switching away and back to home reloads it. The 401 reply must open
		// LoginActivity and reset the stored token to an empty string.
		SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_TOKEN, "expired");
		host.setCurrentTabByTag("me");
		host.setCurrentTabByTag("home");
		Intent login = NewStart.started(tabs, "the login after code 401");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", SharedPreferencesManager.getInstance().get(SharedPreferencesManager.KEY_SERVICE_TOKEN));

		// Last, without idling: the score tab's own loading is not part of this test.
		shadowOf(tabs).receiveResult(score.intent, Activity.RESULT_CANCELED, null);
		// A cancelled score entry leaves the host on home; only RESULT_OK switches it to score.
		assertEquals("home", host.getCurrentTabTag());
		shadowOf(tabs).receiveResult(score.intent, Activity.RESULT_OK, null);
		assertEquals("score", host.getCurrentTabTag());
	}

	/** A home tab whose figures could not load (an expired session) still opens the score entry from its header. */
	@Test
	public void addAScoreWhenTheFiguresDidNotLoad() {
		JobSupport.register("13900004106", "pw4106", "Lou");
		MainTabActivity tabs = JobSupport.loginV2("13900004106", "pw4106");
		// The token is replaced before a second tab host is built from the same intent, so that
		// host's home figures fail to load.
		SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_TOKEN, "expired");
		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class, tabs.getIntent()).setup().get();
		// Taking the login intent here shows that the 401 path ran before the header is clicked.
		NewStart.started(again, "the login after code 401");

		// Even without figures, the header's third text still starts AddScoreActivity for a
		// result.
		home(again).findViewById(R.id.nhb).findViewById(R.id.nhbtextview_3).performClick();
		ShadowActivity.IntentForResult score = shadowOf(again).getNextStartedActivityForResult();
		assertNotNull(score);
		assertEquals(AddScoreActivity.class.getName(), score.intent.getComponent().getClassName());
	}

	static View home(MainTabActivity tabs) {
		// The fragment is found by class among the support fragments. If none is attached,
		// fragment returns null and getView throws.
		return NewStart.fragment(tabs, HomeTabFragment.class).getView();
	}

	static String text(View root, int id) {
		// The view under id must be a TextView; its text is returned as a String.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Nine holes on course 1's A nine, white tee: a par on the first, a bogey on each other, two putts each. */
	static void uploadRound(JSONObject user) {
		// These are the pars of holes 1 to 9, which sum to 36.
		int[] pars = { 4, 4, 3, 5, 4, 4, 3, 4, 5 };
		Map<String, String> form = new LinkedHashMap<>();
		form.put("course.id", "1");
		form.put("subCourse.id", "11");
		form.put("roundDate", "2024-05-01");
		// The form uses indexed bean paths: player 0 is the user, on tee 112 of sub-course 11 of
		// course 1.
		form.put("achievementGolfPlayers[0].player.user.id", user.getString("id"));
		form.put("achievementGolfPlayers[0].teeingGround.id", "112");
		for (int h = 0; h < 9; h++) {
			String hole = "achievementGolfPlayers[0].scoreboard[" + h + "].";
			form.put(hole + "holeIndex", String.valueOf(h + 1));
			// Hole ids run from 1101 to 1109, while holeIndex runs from 1 to 9.
			form.put(hole + "holeSpec.hole.id", String.valueOf(1101 + h));
			// Par on hole 1 and par plus one elsewhere gives 4 + (32 + 8) = 44 strokes.
			form.put(hole + "score", String.valueOf(h == 0 ? pars[h] : pars[h] + 1));
			form.put(hole + "putts", "2");
		}
		JSONObject reply = JobSupport.call("POST", "/achievement/upload", null, form, user.getString("token"));
		// The reply's code is compared as the string "200".
		assertEquals("200", reply.getString("code"));
	}

	/** owner builds a team inviting member, who accepts: the owner gets the TEAM_INVITATION_ACCEPT news. */
	static int teamJoinedBy(JSONObject owner, JSONObject member, String name) {
		Map<String, String> form = new LinkedHashMap<>();
		form.put("teamName", name);
		form.put("teamMembers[0].member.id", member.getString("id"));
		JSONObject built = JobSupport.call("POST", "/team/buildTeam", null, form, owner.getString("token"));
		// The new team's id is taken from result.id of the build reply. Callers match it against
		// the team page's id extra.
		int team = built.getJSONObject("result").getIntValue("id");
		// The member accepts with their own token, passing teamId as a query parameter.
		JSONObject accepted = JobSupport.call("POST", "/team/accept", "teamId=" + team, null, member.getString("token"));
		assertEquals(Boolean.TRUE, accepted.getBoolean("result"));
		return team;
	}
}
