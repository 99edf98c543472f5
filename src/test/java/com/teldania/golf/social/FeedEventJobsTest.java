/*
 * Drives the app's feed, event and friend-picker screens with Robolectric against the server
 * reached through JobSupport, checking both what the screens show and what the server's store
 * holds afterwards. Each test registers three fresh users, makes anna friends with ben and carl,
 * and then seeds posts, teams, groups or events through the server API. Screens are reached either
 * by catching the intent the previous screen started (Feed.open) or by building them straight from
 * an intent. Answers travel back to the caller with NewStart.result, and boxes are answered in the
 * order the app raises them. The static run counter is the only state shared between tests.
 */
package com.teldania.golf.social;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.circlefriend.MyActListActivity;
import com.teldania.golf.circlefriend.MyDetailActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.circlefriend.MyInitiatedActivity;
import com.teldania.golf.circlefriend.MyInvitationActivity;
import com.teldania.golf.circlefriend.MyRegistActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.MyGolferAddActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.FeedRoutes;
import standin.server.TeamRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older feed screen (my posts, my favourites, posting with teams),
 * golf events (create, manage, answer, cancel) and the friend picker, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedEventJobsTest {

	/**
	 * Static, so it outlives the per-test instances JUnit creates; each setUp bumps it, so every
	 * test registers mobiles no earlier test in the same JVM used.
	 */
	private static int run;
	/**
	 * Registered anew before each test; anna is friends with both others, while ben and carl are
	 * not friends with each other.
	 */
	private JSONObject anna, ben, carl;

	/**
	 * Storage is marked mounted first, then fresh users and friendships are made, so every test
	 * starts from the same social graph.
	 */
	@Before
	public void setUp() {
		// The phone has its storage mounted (the app keeps the pictures it uploads there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		NewStart.fresh();
		run++;
		// The two-digit run plus a last digit per user keeps numbers apart, e.g. run 3 gives
		// numbers ending 031, 032 and 033 for anna, ben and carl.
		anna = JobSupport.register(String.format("13900100%02d1", run), "golf123", "Anna");
		ben = JobSupport.register(String.format("13900100%02d2", run), "golf123", "Ben");
		carl = JobSupport.register(String.format("13900100%02d3", run), "golf123", "Carl");
		// Two friendships, so the friend pickers in later tests list exactly ben and carl.
		Feed.befriend(anna, ben);
		Feed.befriend(anna, carl);
	}

	/** The newer start, the "me" tab and its menu row (1: my feed, 3: my favourites). */
	private static MainTabActivity meMenu(JSONObject user, int row) {
		JobSupport.phone();
		// The newer login yields the tab screen; Feed.tab then waits out the home figures before
		// it switches to the "me" tab.
		MainTabActivity tabs = JobSupport.loginV2(user.getString("mobile"), "golf123");
		Feed.tab(tabs, "me");
		// The menu view only exists once the tab's fragment has inflated, so tapping any earlier
		// would find nothing.
		JobSupport.waitFor("the me menu", 10000, () -> tabs.findViewById(R.id.menulist) != null);
		menu(tabs, row);
		return tabs;
	}

	/**
	 * Rows are indexed as the menu lays them out: 1 opens my feed and 3 opens my favourites, both
	 * as MyDynamicActivity.
	 */
	private static void menu(MainTabActivity tabs, int row) {
		((com.cybenia.teldania.widget.MenuList) tabs.findViewById(R.id.menulist)).getMenuListItemAt(row).performClick();
	}

	/** Taps item i of the list box shown last. */
	private static void choose(int i) {
		// Works on the platform's AlertDialog list boxes, unlike Feed.sheetItem, which handles the
		// action sheet's own ListView.
		JobSupport.waitFor("a list box", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		JobSupport.waitFor("the choice", 1000, () -> true);
	}

	/** The event the user sponsors (API), inviting the users given; returns its id. */
	private static int event(JSONObject sponsor, String title, JSONObject... invitees) {
		// Field names follow indexed form binding, so two invitees are sent as
		// invitations[0].invitee.id and invitations[1].invitee.id.
		Map<String, String> form = new HashMap<>();
		form.put("title", title);
		form.put("golfCourse.id", "1");
		// The day digit is the invitee count plus one, so two events from one sponsor with
		// different invitee counts get different days.
		form.put("startTime", "2099-06-0" + (invitees.length + 1) + " 08:30");
		form.put("contactTel", sponsor.getString("mobile"));
		for (int i = 0; i < invitees.length; i++) {
			form.put("invitations[" + i + "].invitee.id", invitees[i].getString("id"));
		}
		// Feed.ok throws unless the reply's code is "200", so a refused event fails here instead
		// of yielding an id.
		return Feed.ok(JobSupport.call("POST", "/event/sponsor", null, form, sponsor.getString("token"))).getJSONObject("result").getIntValue("id");
	}

	private static String state(int eventId, JSONObject user) {
		// Reads the single participant row for the event and user pair; the tests expect "INVITE"
		// while an invitation is open and "JOIN" after accepting.
		return JobSupport.server().store().first(TeamRoutes.PARTICIPANTS, p -> p.getIntValue("eventId") == eventId
				&& p.getIntValue("userId") == user.getIntValue("id")).getString("state");
	}

	/** The participant picture of the event detail's grid at position i. */
	private static ImageView participant(View v, int i) {
		// The detail grid tags each picture with its position as an Integer; equals on a null or
		// non-Integer tag is false, so only tagged pictures match.
		if (v instanceof ImageView && Integer.valueOf(i).equals(v.getTag())) {
			return (ImageView) v;
		}
		// Depth-first search in which the instanceof test doubles as the guard for leaf views, so
		// the first match in child order wins.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			ImageView found = participant(((ViewGroup) v).getChildAt(k), i);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * In my feed, like and comment on a post, keep it among my favourites, report it, delete
	 * another post; then my favourites show it and it is taken out again there.
	 */
	@Test
	public void actOnMyPostsAndMyFavourites() {
		// Newest posts come first, so row 0 will be "Delete me" and row 1 "Windy day".
		int windy = Feed.post(anna, "Windy day");
		int gone = Feed.post(anna, "Delete me");
		MainTabActivity tabs = meMenu(anna, 1);
		MyDynamicActivity mine = Feed.open(tabs, MyDynamicActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		Feed.rows(list, 2);
		// Feed.row builds a fresh view from the adapter each time, so re-reading it after the
		// click shows the adapter's updated like count.
		Feed.row(list, 1).findViewById(R.id.tv_zan).performClick();
		JobSupport.waitFor("the like", 10000, () -> "1".equals(((TextView) Feed.row(list, 1).findViewById(R.id.tv_zan)).getText().toString()));
		// The comment button opens the screen's own input bar; success is judged on the server's
		// stored post rather than on the row.
		Feed.row(list, 1).findViewById(R.id.tv_comment).performClick();
		((EditText) mine.findViewById(R.id.content_input)).setText("Thirty knots");
		mine.findViewById(R.id.content_send).performClick();
		JobSupport.waitFor("the comment", 10000, () -> Feed.stored(FeedRoutes.FEEDS, windy).getJSONArray("comments").size() == 1);

		// The same button raises a list box: item 0 keeps the post as a favourite, and on the
		// second tap item 1 starts the report screen.
		Feed.row(list, 1).findViewById(R.id.tv_collect).performClick();
		choose(0);
		Feed.confirm(mine.getString(R.string.collect_success));
		Feed.row(list, 1).findViewById(R.id.tv_collect).performClick();
		choose(1);
		// The report screen is built by hand from the started intent, submitted, and its result
		// fed back so the feed can show its success box.
		Intent toReport = NewStart.started(mine, "ReportActivity");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
		report.findViewById(R.id.title_complete).performClick();
		NewStart.result(mine, toReport, report);
		Feed.confirm(mine.getString(R.string.report_success));
		assertEquals(windy, JobSupport.server().store().where(FeedRoutes.REPORTS, "userId", anna.getIntValue("id")).get(0).getIntValue("targetFeedId"));

		// Deleting asks first and then reports success, so two boxes are answered in turn before
		// the store and the list are checked.
		Feed.row(list, 0).findViewById(R.id.tv_delete).performClick();
		Feed.confirm(mine.getString(R.string.is_delete_log));
		Feed.confirm(mine.getString(R.string.delete_success));
		assertEquals(null, Feed.stored(FeedRoutes.FEEDS, gone));
		Feed.rows(list, 1);

		// Menu row 3 opens another MyDynamicActivity; Feed.open skips the earlier start of the
		// same class because that intent was already taken.
		menu(tabs, 3);
		MyDynamicActivity favourites = Feed.open(tabs, MyDynamicActivity.class);
		ListView kept = (ListView) favourites.findViewById(R.id.xListView);
		Feed.rows(kept, 1);
		assertEquals("Windy day", ((TextView) Feed.row(kept, 0).findViewById(R.id.tv_description)).getText().toString());
		// Deleting in favourites removes the favourite record; the check is on FAVORITES, and the
		// list then drops to zero rows.
		Feed.row(kept, 0).findViewById(R.id.tv_delete).performClick();
		Feed.confirm(favourites.getString(R.string.is_delete_log));
		Feed.confirm(favourites.getString(R.string.delete_success));
		assertTrue(JobSupport.server().store().where(FeedRoutes.FAVORITES, "userId", anna.getIntValue("id")).isEmpty());
		Feed.rows(kept, 0);
	}

	/** From my feed, a post with a photo to my team's circle and my feed; the feed shows it on return. */
	@Test
	public void postToMyFeedAndATeamCircle() {
		// The team is made through the API, so the post form's team list has exactly one row to
		// pick.
		int team = Feed.ok(JobSupport.call("POST", "/team/buildTeam", "teamName=Birdies", null, anna.getString("token"))).getJSONObject("result").getIntValue("id");
		MyDynamicActivity mine = Feed.open(meMenu(anna, 1), MyDynamicActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		Feed.rows(list, 0);
		// In my feed the title bar's right button opens the team post form.
		mine.findViewById(R.id.title_complete).performClick();
		TeamFriendAddActivity add = Feed.open(mine, TeamFriendAddActivity.class);
		ListView teams = (ListView) add.findViewById(R.id.listView);
		Feed.rows(teams, 1);
		Feed.row(teams, 0).findViewById(R.id.clayout).performClick();
		((EditText) add.findViewById(R.id.tedit)).setText("Team practice at six");
		// The photo is put where the album or camera pickers leave theirs, and the activity result
		// then has the form take it up.
		DataManager.getInstance(add).getLinkedLists().add(Feed.photo(add, "range.png"));
		shadowOf(add).callOnActivityResult(1, 21, new Intent());
		add.findViewById(R.id.title_complete).performClick();
		Feed.confirm(add.getString(R.string.team_dynamic_dialog));
		// The form finishes only after sending, so isFinishing marks the post as done.
		JobSupport.waitFor("the post sent", 10000, add::isFinishing);
		// Handing the form's result back makes my feed reload, and the new post shows as its only
		// row.
		NewStart.result(mine, add.getIntent(), add);
		Feed.rows(list, 1);
		assertEquals("Team practice at six", ((TextView) Feed.row(list, 0).findViewById(R.id.tv_description)).getText().toString());
		JSONObject post = JobSupport.server().store().where(FeedRoutes.FEEDS, "userId", anna.getIntValue("id")).get(0);
		assertEquals(team, post.getJSONArray("teamIds").getIntValue(0));
		assertEquals(1, post.getJSONArray("pictures").size());
		assertTrue(post.getBooleanValue("isShare"));
	}

	/** Opens the new-event form from "my events" and fills it: Lakeside from the course finder, a day, a time, a word. */
	private static MyGolferAddActivity newEvent(MyInitiatedActivity mine, String title) {
		mine.findViewById(R.id.title_complete).performClick();
		MyGolferAddActivity add = Feed.open(mine, MyGolferAddActivity.class);
		// The course field is driven by a raw touch-up event rather than a click.
		add.findViewById(R.id.init_court_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		NearGolfActivity courses = Feed.open(add, NearGolfActivity.class);
		ListView found = (ListView) courses.findViewById(R.id.xListView);
		Feed.rows(found, 2);
		// Positions here are ListView positions, header views included, as performItemClick counts
		// them.
		shadowOf(found).performItemClick(1);
		NewStart.result(add, courses.getIntent(), courses);
		((EditText) add.findViewById(R.id.init_title_add)).setText(title);
		((EditText) add.findViewById(R.id.init_date_add)).setText("2099-06-01");
		((EditText) add.findViewById(R.id.init_time_add)).setText("08:30");
		((EditText) add.findViewById(R.id.init_tip_add)).setText("Bring balls");
		return add;
	}

	/**
	 * Sponsor: "my events" → a new event inviting Ben and Carl; Ben signs up; its page shows
	 * both players and the sign-up list, and the sponsor takes Ben off it.
	 */
	@Test
	public void createAnEventAndManageItsPlayers() {
		Activity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		// The event screens are built from an intent on the main screen that the old login
		// returns.
		MyInitiatedActivity mine = Robolectric.buildActivity(MyInitiatedActivity.class, new Intent(main, MyInitiatedActivity.class)).setup().get();
		ListView events = (ListView) mine.findViewById(R.id.xListView);
		Feed.rows(events, 0);
		MyGolferAddActivity add = newEvent(mine, "Spring scramble");
		add.findViewById(R.id.init_member).performClick();
		InvitationGroupActivity pick = Feed.open(add, InvitationGroupActivity.class);
		tickBenAndCarl(pick);
		pick.findViewById(R.id.title_complete).performClick();
		NewStart.result(add, pick.getIntent(), pick);
		add.findViewById(R.id.title_complete).performClick();
		JobSupport.waitFor("the event made", 10000, add::isFinishing);
		// The event's id comes from the store, since the form returns nothing the test can read.
		int id = JobSupport.server().store().where(TeamRoutes.EVENTS, "sponsorId", anna.getIntValue("id")).get(0).getIntValue("id");
		assertEquals("INVITE", state(id, carl));
		// ben signs up through the API, so the screen must be refreshed by hand to learn of it.
		Feed.ok(JobSupport.call("POST", "/event/join", "id=" + id, null, ben.getString("token")));

		mine.onRefresh();
		Feed.rows(events, 1);
		// The list holds one event behind a header, so list position 1 is that event.
		shadowOf(events).performItemClick(1);
		MyDetailActivity detail = Feed.open(mine, MyDetailActivity.class);
		assertEquals("Spring scramble", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// The sponsor sees no cancel-sign-up button; the player test below expects it visible.
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_regist).getVisibility());
		detail.findViewById(R.id.tv_more).performClick();
		MyActListActivity players = Feed.open(detail, MyActListActivity.class);
		ListView signedUp = (ListView) players.findViewById(R.id.xListView);
		Feed.rows(signedUp, 2);
		assertTrue(Feed.rowOf(signedUp, R.id.act_friendname, "Ben") >= 0);

		View grid = detail.findViewById(R.id.act_gridview);
		// The grid's picture tags follow the order of the participants carried in the "near"
		// extra, so ben's index there finds his picture.
		int benAt = indexOf(((com.teldania.golf.model.MyAct) detail.getIntent().getSerializableExtra("near")).getParticipants(), ben);
		participant(grid, benAt).performLongClick();
		// A long press shows a delete view, the third child of the picture's parent.
		View delete = ((ViewGroup) participant(grid, benAt).getParent()).getChildAt(2);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Feed.confirm(detail.getString(R.string.is_delete_detail));
		Feed.confirm(detail.getString(R.string.delete_success));
		// Removal deletes ben's participant row outright instead of changing its state.
		assertTrue(JobSupport.server().store().find(TeamRoutes.PARTICIPANTS, p -> p.getIntValue("eventId") == id
				&& p.getIntValue("userId") == ben.getIntValue("id")).isEmpty());
	}

	/** Ticks Ben and Carl in the group friend picker once its friends are drawn. */
	private static void tickBenAndCarl(InvitationGroupActivity pick) {
		ListView friends = (ListView) pick.findViewById(R.id.xListView);
		// Each poll steps the main looper 20 ms, and the wait ends only once carl is listed and
		// the list has more than two child views.
		JobSupport.waitFor("the friends drawn", 10000, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return Feed.rowOf(friends, R.id.content, "Carl") >= 0 && friends.getChildCount() > 2;
		});
		for (String name : new String[] { "Ben", "Carl" }) {
			// Rows are found by name, so ticking does not depend on the order the friends are
			// listed in.
			Feed.row(friends, Feed.rowOf(friends, R.id.content, name)).findViewById(R.id.check).performClick();
		}
	}

	/**
	 * More players: the "+" of the event page opens the friend picker; Confirm with nobody
	 * picked gives the app's message, with Ben and Carl picked it invites them to the event.
	 */
	@Test
	public void inviteMorePlayersFromTheEventPage() {
		int id = event(anna, "Club day");
		Activity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		MyInitiatedActivity mine = Robolectric.buildActivity(MyInitiatedActivity.class, new Intent(main, MyInitiatedActivity.class)).setup().get();
		ListView events = (ListView) mine.findViewById(R.id.xListView);
		Feed.rows(events, 1);
		shadowOf(events).performItemClick(1);
		MyDetailActivity detail = Feed.open(mine, MyDetailActivity.class);
		View grid = detail.findViewById(R.id.act_gridview);
		// Pictures are tagged 0, 1, ... with the "+" last; if tags 0 and 1 exist and 2 does not,
		// the loop stops with plus at 1.
		int plus = 0;
		while (participant(grid, plus + 1) != null) {
			plus++;
		}
		participant(grid, plus).performClick();
		InvitationGroupActivity pick = Feed.open(detail, InvitationGroupActivity.class);
		// Confirm with nobody ticked must leave only the add_member_error toast; the same picker
		// is reused afterwards.
		pick.findViewById(R.id.title_complete).performClick();
		assertEquals(pick.getString(R.string.add_member_error), ShadowToast.getTextOfLatestToast());
		tickBenAndCarl(pick);
		pick.findViewById(R.id.title_complete).performClick();
		Feed.confirm(pick.getString(R.string.invit_member_success));
		assertTrue(pick.isFinishing());
		// Inviting from the event page leaves both new invitees in the INVITE state.
		assertEquals("INVITE", state(id, ben));
		assertEquals("INVITE", state(id, carl));
	}

	private static int indexOf(List<User> users, JSONObject user) {
		for (int i = 0; i < users.size(); i++) {
			// Matches on id and gives -1 when the user is not a participant.
			if (users.get(i).getId() == user.getIntValue("id")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Player: Ben's two invitations wait in "my invitations"; Anna accepts one there, finds it
	 * in "my sign-ups", opens it and cancels her sign-up; the list is empty again.
	 */
	@Test
	public void acceptAnInvitationThenCancelTheSignUp() {
		// Both events are ben's, so anna has two invitations, and only "Club day" is accepted
		// below.
		int club = event(ben, "Club day", anna);
		event(ben, "Night golf", anna, carl);
		Activity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		MyInvitationActivity invitations = Robolectric.buildActivity(MyInvitationActivity.class, new Intent(main, MyInvitationActivity.class)).setup().get();
		ListView invited = (ListView) invitations.findViewById(R.id.xListView);
		Feed.rows(invited, 2);
		for (int i = 0; i < 2; i++) {
			// Each invitation row holds its own nested list, and the event's view is that list's
			// first item.
			ListView inner = (ListView) Feed.row(invited, i).findViewById(R.id.list_view);
			View event = inner.getAdapter().getView(0, null, inner);
			// The name view shows the title resource's text followed by the event title, so the
			// comparison builds the same string.
			if ((invitations.getString(R.string.title) + "Club day").equals(((TextView) event.findViewById(R.id.golf_name)).getText().toString())) {
				event.findViewById(R.id.accept_invitation).performClick();
			}
		}
		// Accepting drops the invitation from the list, leaving one row, and anna's state becomes
		// JOIN.
		Feed.rows(invited, 1);
		assertEquals("JOIN", state(club, anna));

		MyRegistActivity signedUp = Robolectric.buildActivity(MyRegistActivity.class, new Intent(main, MyRegistActivity.class)).setup().get();
		ListView list = (ListView) signedUp.findViewById(R.id.xListView);
		Feed.rows(list, 1);
		shadowOf(list).performItemClick(1);
		MyDetailActivity detail = Feed.open(signedUp, MyDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_regist).getVisibility());
		detail.findViewById(R.id.cancel_regist).performClick();
		Feed.confirm(detail.getString(R.string.is_cancel_regist));
		Feed.confirm(detail.getString(R.string.cancel_regist_success));
		// Cancelling returns anna to INVITE instead of deleting her row, and the sign-up list
		// reloads empty after the result.
		assertEquals("INVITE", state(club, anna));
		NewStart.result(signedUp, detail.getIntent(), detail);
		Feed.rows(list, 0);
	}

	/** A pull on my invitations, my sign-ups or my events while the server is out of reach: each list stops refreshing. */
	@Test
	public void aFailedEventListRefreshStopsTheIndicator() {
		Activity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		// All three screens are built and loaded while the server still answers, so each list
		// starts at zero rows before the outage.
		Activity[] screens = {
				Robolectric.buildActivity(MyInvitationActivity.class, new Intent(main, MyInvitationActivity.class)).setup().get(),
				Robolectric.buildActivity(MyRegistActivity.class, new Intent(main, MyRegistActivity.class)).setup().get(),
				Robolectric.buildActivity(MyInitiatedActivity.class, new Intent(main, MyInitiatedActivity.class)).setup().get() };
		for (Activity screen : screens) {
			Feed.rows((ListView) screen.findViewById(R.id.xListView), 0);
		}
		HashMap<String, String> down = new HashMap<>();
		down.put("ip_url", "http://127.0.0.1:1/app/ws");
		// The test relies on the app reading its server base from the ip_url temp value, so later
		// requests go nowhere.
		DataManager.getInstance(main).saveTempData(down);
		for (Activity screen : screens) {
			RefreshListView list = (RefreshListView) screen.findViewById(R.id.xListView);
			// Calls the list's private refresh start directly and waits for its private
			// mPullRefreshing flag to clear once the request fails.
			ReflectionHelpers.callInstanceMethod(list, "startRefresh");
			JobSupport.waitFor(screen.getClass().getSimpleName() + " refresh stopped", 5000,
					() -> !(Boolean) ReflectionHelpers.getField(list, "mPullRefreshing"));
		}
	}

	/**
	 * From the new-event form: the picker's friend groups; "Weekend" picked whole with its
	 * select-all row goes back as the invitees, Dora (not in it) not among them.
	 */
	@Test
	public void pickFriendsByAFriendGroup() {
		// Dora gets the run's fourth number and is made a friend of anna's but is left out of the
		// group.
		JSONObject dora = JobSupport.register(String.format("13900100%02d4", run), "golf123", "Dora");
		Feed.befriend(anna, dora);
		int group = Feed.ok(JobSupport.call("POST", "/friends/sublist/add", "title=Weekend", null, anna.getString("token"))).getJSONObject("result").getIntValue("id");
		// Both friends go in one call as a repeated friend_id parameter.
		Feed.ok(JobSupport.call("POST", "/friends/sublist/addfriends", "id=" + group + "&friend_id=" + ben.getIntValue("id")
				+ "&friend_id=" + carl.getIntValue("id"), null, anna.getString("token")));
		Activity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		MyGolferAddActivity add = Robolectric.buildActivity(MyGolferAddActivity.class, new Intent(main, MyGolferAddActivity.class)).setup().get();
		add.findViewById(R.id.init_member).performClick();
		InvitationGroupActivity pick = Feed.open(add, InvitationGroupActivity.class);
		ListView groups = (ListView) pick.findViewById(R.id.listView);
		Feed.rows(groups, 2);
		// Row 1 of the group list is "Weekend", and tapping it lists its members in the picker's
		// other list.
		assertEquals("Weekend", ((com.teldania.golf.model.Group) groups.getAdapter().getItem(1)).getTitle());
		shadowOf(groups).performItemClick(1);
		ListView members = (ListView) pick.findViewById(R.id.xListView);
		// The wait holds until carl is shown and Dora is not, proving the list shows the group's
		// members rather than all friends.
		JobSupport.waitFor("the group's members", 10000, () -> Feed.rowOf(members, R.id.content, "Carl") >= 0 && Feed.rowOf(members, R.id.content, "Dora") < 0);
		Feed.row(members, 0).findViewById(R.id.select).performClick();
		JobSupport.waitFor("all picked", 2000, () -> true);
		pick.findViewById(R.id.title_complete).performClick();
		// The picker ends with result code 25 and a serialized list under "friends", which must
		// hold exactly ben and carl.
		assertEquals(25, shadowOf(pick).getResultCode());
		List<?> picked = (List<?>) shadowOf(pick).getResultIntent().getSerializableExtra("friends");
		assertEquals(2, picked.size());
		for (Object u : picked) {
			assertTrue(((User) u).getId() == ben.getIntValue("id") || ((User) u).getId() == carl.getIntValue("id"));
		}
	}
}
