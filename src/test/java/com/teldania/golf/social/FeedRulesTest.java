/*
 * Runs the older FragActivity start's discovery feed and the phone contact screens under
 * Robolectric. Each test seeds users, friendships, posts and contacts through JobSupport and Feed
 * calls, taps through the screens, then checks the widgets and the stored data read through
 * Feed.stored. setUp resets the app with NewStart.fresh, registers Anna, Ben and Carl, and
 * befriends only Anna and Ben. After a tap starts a screen, NewStart.started fetches the recorded
 * Intent, which Robolectric.buildActivity uses to build the next screen.
 */
package com.teldania.golf.social;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.contact.AddMyContactActivity;
import com.teldania.golf.contact.MyContactActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the feed and friend jobs rest on: who sees which post (older feed screen), a second
 * like, and the phone contacts screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	/**
	 * Static, so it keeps counting across the per-test instances and each setUp registers new
	 * mobiles: run 1 gives 13900070011, 13900070012 and 13900070013, and run 2 gives 13900070021
	 * and so on.
	 */
	private static int run;
	private JSONObject anna, ben, carl;

	@Before
	public void setUp() {
		NewStart.fresh();
		run++;
		anna = JobSupport.register(String.format("13900070%02d1", run), "golf123", "Anna");
		ben = JobSupport.register(String.format("13900070%02d2", run), "golf123", "Ben");
		carl = JobSupport.register(String.format("13900070%02d3", run), "golf123", "Carl");
		// Carl stays outside Anna's friends, so his post is one that must not reach her feed.
		Feed.befriend(anna, ben);
	}

	@Test
	public void theOlderFeedShowsOwnAndFriendsSharedPostsAndALikeCountsOnce() {
		Feed.post(carl, "Not a friend");
		// Posted by a direct call with isShare false, so Ben's unshared post is the second one
		// Anna must not see.
		Map<String, String> teamOnly = new HashMap<>();
		teamOnly.put("content", "Team only");
		teamOnly.put("isShare", "false");
		Feed.ok(JobSupport.call("POST", "/friends/feeds/post", null, teamOnly, ben.getString("token")));
		// Ben's post id is kept so its stored likes can be read later.
		int bens = Feed.post(ben, "Shared");
		Feed.post(anna, "Mine");
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("discovery");
		// The tab's list may not exist right after the switch, so this polls for up to 5 seconds.
		JobSupport.waitFor("the discovery list", 5000, () -> main.findViewById(R.id.xListView) != null);
		ListView entries = (ListView) main.findViewById(R.id.xListView);
		// Positions count header views, so the first real entry sits at getHeaderViewsCount();
		// with one header it is position 1.
		shadowOf(entries).performItemClick(entries.getHeaderViewsCount());
		Intent toFeed = NewStart.started(main, "LogActivity");
		LogActivity log = Robolectric.buildActivity(LogActivity.class, toFeed).setup().get();
		JobSupport.waitFor("the feed", 5000, () -> log.findViewById(R.id.xListView) != null);
		ListView list = (ListView) log.findViewById(R.id.xListView);
		// Only Anna's own post and Ben's shared one remain, newest first: Anna posted after Ben,
		// so her post is row 0.
		ListAdapter rows = Feed.rows(list, 2);
		assertEquals("Mine", text(rows.getView(0, null, list)));
		assertEquals("Shared", text(rows.getView(1, null, list)));

		Feed.row(list, 1).findViewById(R.id.tv_zan).performClick();
		JobSupport.waitFor("the like", 10000, () -> Feed.stored(FeedRoutes.FEEDS, bens).getJSONArray("likes").size() == 1);
		JobSupport.waitFor("the like shown", 10000, () -> "1".equals(((TextView) Feed.row(list, 1).findViewById(R.id.tv_zan)).getText().toString()));
		// Cleared so the wait below only sees the toast raised by the second tap.
		ShadowToast.reset();
		Feed.row(list, 1).findViewById(R.id.tv_zan).performClick();
		// The second like is refused with the ready_zan toast, and the stored likes stay at one.
		JobSupport.waitFor("the answer", 10000, () -> log.getString(R.string.ready_zan).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Feed.stored(FeedRoutes.FEEDS, bens).getJSONArray("likes").size());
	}

	@Test
	public void phoneContactsOpenTheGolferPageOrTheInviteAndThePickerReturnsPlayers() {
		Feed.contacts(anna, "Carl Mobile", carl.getString("mobile"), "Dee Nomember", "13800000009");
		JobSupport.loginV1(anna.getString("mobile"), "golf123");
		MyContactActivity book = Robolectric.buildActivity(MyContactActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.listView);
		Feed.rows(list, 2);
		// The contact list's order is not fixed, so Carl's row is found by name; 1 - carlAt is
		// then the other row.
		int carlAt = "Carl Mobile".equals(((TextView) Feed.row(list, 0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
		assertEquals(book.getString(R.string.contact_add), ((TextView) Feed.row(list, carlAt).findViewById(R.id.state)).getText().toString());
		shadowOf(list).performItemClick(carlAt);
		Intent toGolfer = NewStart.started(book, "GolferDetailActivity");
		assertEquals(carl.getIntValue("id"), ((User) toGolfer.getSerializableExtra("user")).getId());
		shadowOf(list).performItemClick(1 - carlAt);
		assertEquals("13800000009", ((Contact) NewStart.started(book, "GolferInvitateActivity").getSerializableExtra("contact")).getPhoneNumber());

		// The picker is opened with action "quiz" and an empty player list, and ticking both rows
		// must hand back two users with result code 25.
		ArrayList<User> players = new ArrayList<>();
		Intent toPick = new Intent(book, AddMyContactActivity.class).setAction("quiz").putExtra("friends", players);
		AddMyContactActivity pick = Robolectric.buildActivity(AddMyContactActivity.class, toPick).setup().get();
		ListView picks = (ListView) pick.findViewById(R.id.listView);
		Feed.rows(picks, 2);
		shadowOf(picks).performItemClick(0);
		shadowOf(picks).performItemClick(1);
		pick.findViewById(R.id.title_complete).performClick();
		assertEquals(25, shadowOf(pick).getResultCode());
		List<?> back = (List<?>) shadowOf(pick).getResultIntent().getSerializableExtra("friends");
		assertEquals(2, back.size());
	}

	private static String text(android.view.View row) {
		return ((TextView) row.findViewById(R.id.tv_description)).getText().toString();
	}
}
