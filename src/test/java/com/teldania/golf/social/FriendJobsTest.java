/*
 * Walks the friend features end to end under Robolectric. Each test seeds users, friendships,
 * requests, posts, rounds or groups through JobSupport and Feed calls. It then logs in through the
 * older FragActivity start (golfers) or the newer MainTabActivity start (meMenu), taps through the
 * screens, and checks widgets, result codes and the store from JobSupport.server(). Screens opened
 * by a tap are built by Feed.open, or fetched with NewStart.started and built with
 * Robolectric.buildActivity. In the second case the Intent is kept so NewStart.result can hand
 * each child's result back to its opener, innermost screen first. setUp resets the app with
 * NewStart.fresh and makes Anna and Ben friends.
 */
package com.teldania.golf.social;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.circlefriend.MyInvitListActivity;
import com.teldania.golf.circlefriend.add.MemberAddActivity;
import com.teldania.golf.circlefriend.add.MyGroupAddActivity;
import com.teldania.golf.contact.MyContactActivity;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferGroupActivity;
import com.teldania.golf.golfer.GolferInvitateActivity;
import com.teldania.golf.golfer.GolferListActivity;
import com.teldania.golf.golfer.GolferPermissionsActivity;
import com.teldania.golf.golfer.GolferSettingActivity;
import com.teldania.golf.golfer.GolferSuccessActivity;
import com.teldania.golf.golfer.GolferValidateActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.invitation.InvitationFriendActivity;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.User;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.score.Rounds;
import com.teldania.golf.service.BackService;
import com.teldania.golf.ui.score.AllScoreCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.FeedRoutes;
import standin.server.FriendRoutes;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A golfer's page, friend requests, friend
 * settings and reports, adding friends, friend groups and the friend pickers, from the app's start
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	/**
	 * Static, so it keeps counting across the per-test instances; mobile(n) uses it to give every
	 * test fresh numbers.
	 */
	private static int run;
	private JSONObject anna, ben;

	@Before
	public void setUp() {
		NewStart.fresh();
		run++;
		anna = JobSupport.register(mobile(1), "golf123", "Anna");
		ben = JobSupport.register(mobile(2), "golf123", "Ben");
		Feed.befriend(anna, ben);
	}

	/**
	 * A two-digit run followed by a two-digit n: run 2 with n 3 gives 13900090203. Past 99 runs
	 * the run part takes three digits and the number grows by one digit.
	 */
	private static String mobile(int n) {
		return String.format("1390009%02d%02d", run, n);
	}

	/** The newer start, then the "me" tab's menu row. */
	private static android.app.Activity meMenu(String mobile, int row) {
		JobSupport.phone();
		MainTabActivity tabs = JobSupport.loginV2(mobile, "golf123");
		Feed.tab(tabs, "me");
		// Waits for the menu, then clicks the given row; the tests use row 1 for their own feed
		// and row 4 for the invitation screen.
		JobSupport.waitFor("the me menu", 10000, () -> tabs.findViewById(R.id.menulist) != null);
		((com.cybenia.teldania.widget.MenuList) tabs.findViewById(R.id.menulist)).getMenuListItemAt(row).performClick();
		return tabs;
	}

	/**
	 * My feed, friends who liked my post (Benny, then Ben, whose name starts Benny's), Ben's
	 * page from his name, his rounds and his feed.
	 */
	@Test
	public void aGolfersPageWithScoresAndFeed() {
		// Benny is befriended and likes first and Ben second, so the likers line names Benny
		// before Ben.
		JSONObject benny = JobSupport.register(mobile(3), "golf123", "Benny");
		Feed.befriend(anna, benny);
		int annas = Feed.post(anna, "Rain delay");
		Feed.ok(JobSupport.call("POST", "/friends/feeds/like", "feed_id=" + annas, null, benny.getString("token")));
		Feed.ok(JobSupport.call("POST", "/friends/feeds/like", "feed_id=" + annas, null, ben.getString("token")));
		Feed.post(ben, "Eagle on the 7th");
		// The round's id is kept to match the Scores extras of the score screens opened later.
		JSONObject round = Rounds.upload(ben, 3, Rounds.eighteen());
		MyDynamicActivity mine = Feed.open(meMenu(anna.getString("mobile"), 1), MyDynamicActivity.class);
		ListView posts = (ListView) mine.findViewById(R.id.xListView);
		Feed.rows(posts, 1);
		TextView likers = (TextView) Feed.row(posts, 0).findViewById(R.id.tv_like);
		// Searching for the separator plus Ben skips the Ben inside Benny. For a text "Benny、Ben",
		// indexOf gives 5, so at is 6 and the span range 6 to 9 covers only Ben's name.
		int at = likers.getText().toString().indexOf("、Ben") + 1;
		ClickableSpan[] onBen = ((Spanned) likers.getText()).getSpans(at, at + 3, ClickableSpan.class);
		// Exactly one clickable span must lie there, so the tap below follows Ben's link and not
		// Benny's.
		assertEquals(1, onBen.length);
		onBen[0].onClick(likers);
		GolferDetailActivity page = Feed.open(mine, GolferDetailActivity.class);
		assertEquals(ben.getIntValue("id"), ((User) page.getIntent().getSerializableExtra("user")).getId());
		TextView send = (TextView) page.findViewById(R.id.golf_invit);
		// The page counts as loaded once the action button reads send_message, the label a
		// friend's page shows (Dora's page shows it after acceptance too).
		JobSupport.waitFor("Ben's page", 10000, () -> page.getString(R.string.send_message).equals(send.getText().toString()));
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.listView);
		// Group 0 holds the golfer's posts and group 1 his rounds, as the clicks below use them.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// Both values come from the single round uploaded above; index_time's first line must read
		// 1.
		assertTrue(((TextView) page.findViewById(R.id.index_score)).getText().toString().startsWith("78.00"));
		assertEquals("1", ((TextView) page.findViewById(R.id.index_time)).getText().toString().split("\n")[0]);

		View feed = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertEquals("Eagle on the 7th", ((TextView) feed.findViewById(R.id.tv_description)).getText().toString());
		// performItemClick needs a flat list position, so the child's packed position is converted
		// first.
		shadowOf(groups).performItemClick(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		MyDynamicActivity bens = Feed.open(page, MyDynamicActivity.class);
		// Ben's feed screen receives his name as its Intent action.
		assertEquals("Ben", bens.getIntent().getAction());
		Feed.rows((ListView) bens.findViewById(R.id.xListView), 1);

		shadowOf(groups).performItemClick(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
		Intent toScore = NewStart.started(page, "MyScoreListActivity");
		assertEquals(MyScoreListActivity.class.getName(), toScore.getComponent().getClassName());
		assertEquals(round.getString("id"), String.valueOf(((Scores) toScore.getSerializableExtra("score")).getId()));

		// The more link in the scores group header opens the full scorecard list, whose rows come
		// after its header views.
		groups.getExpandableListAdapter().getGroupView(1, true, null, groups).findViewById(R.id.tv_more).performClick();
		AllScoreCardActivity cards = Feed.open(page, AllScoreCardActivity.class);
		ListView rounds = (ListView) cards.findViewById(R.id.xListView);
		Feed.rows(rounds, 1);
		shadowOf(rounds).performItemClick(rounds.getHeaderViewsCount());
		assertEquals(round.getString("id"), String.valueOf(((Scores) NewStart.started(cards, "MyScoreListActivity").getSerializableExtra("score")).getId()));
	}

	/** The older start and its golfers tab: the friend list, with "new friends" and "golf groups" on top. */
	private static FragActivity golfers(JSONObject user) {
		FragActivity main = JobSupport.loginV1(user.getString("mobile"), "golf123");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("golfers");
		// Waits for more than two rows because positions 1 and 2 are the new-friends and
		// golf-groups entries the helpers below click.
		JobSupport.waitFor("the friend list", 10000, () -> main.findViewById(R.id.country_lvcountry) != null
				&& friends(main).getAdapter() != null && friends(main).getAdapter().getCount() > 2);
		return main;
	}

	private static ListView friends(FragActivity main) {
		return (ListView) main.findViewById(R.id.country_lvcountry);
	}




	/** The new-friends row of the older friend list, once the list is drawn. */
	private static InvitationFriendActivity newFriends(FragActivity main) {
		ListView list = friends(main);
		// Waits for at least two drawn children so position 1 exists before the click.
		JobSupport.waitFor("the friend list drawn", 10000, () -> list.getChildCount() > 1);
		shadowOf(list).performItemClick(1);
		return Feed.open(main, InvitationFriendActivity.class);
	}

	/**
	 * Two requests wait for Anna; she opens each sender's page from "new friends" and accepts
	 * one and ignores the other there; then she finds Carl by his mobile and sends him a request
	 * with a message of her own.
	 */
	@Test
	public void acceptAndIgnoreOnTheSendersPageThenSendARequest() {
		JSONObject carl = JobSupport.register(mobile(3), "golf123", "Carl");
		JSONObject dora = JobSupport.register(mobile(4), "golf123", "Dora");
		JSONObject ed = JobSupport.register(mobile(5), "golf123", "Ed");
		// Dora and Ed each send Anna a request before she logs in, so both are waiting when the
		// list loads.
		Feed.invite(dora, anna);
		Feed.invite(ed, anna);
		FragActivity main = golfers(anna);
		InvitationFriendActivity requests = newFriends(main);
		ListView rows = (ListView) requests.findViewById(R.id.xListView);
		Feed.rows(rows, 3);
		// Tapped by name because the order of the request rows is not assumed.
		Feed.tap(rows, R.id.title, "Dora");
		GolferDetailActivity doras = Feed.open(requests, GolferDetailActivity.class);
		TextView commit = (TextView) doras.findViewById(R.id.golf_invit);
		// A pending sender's page offers commit and hides the title bar's complete button.
		JobSupport.waitFor("Dora's page", 10000, () -> doras.getString(R.string.commit).equals(commit.getText().toString()));
		assertEquals(View.GONE, doras.findViewById(R.id.title_complete).getVisibility());
		commit.performClick();
		JobSupport.waitFor("Dora accepted", 10000, () -> doras.getString(R.string.send_message).equals(commit.getText().toString()));
		assertTrue(Users.areFriends(JobSupport.server().store(), anna.getIntValue("id"), dora.getIntValue("id")));
		doras.findViewById(R.id.title_back).performClick();
		// Going back after accepting must set result code 26.
		assertEquals(26, shadowOf(doras).getResultCode());

		Feed.tap(rows, R.id.title, "Ed");
		GolferDetailActivity eds = Feed.open(requests, GolferDetailActivity.class);
		TextView refuse = (TextView) eds.findViewById(R.id.golf_refuse);
		JobSupport.waitFor("Ed's page", 10000, () -> eds.getString(R.string.refuse).equals(refuse.getText().toString()));
		refuse.performClick();
		// Ignoring is checked in the store: Ed's invite must reach state IGNORED.
		JobSupport.waitFor("Ed ignored", 10000, () -> "IGNORED".equals(JobSupport.server().store()
				.where(FriendRoutes.INVITES, "fromId", ed.getIntValue("id")).get(0).getString("state")));
		// After ignoring, the page falls back to offering golf_add_contact, as for a stranger like
		// Carl below.
		JobSupport.waitFor("Ed's page offering to add him", 10000, () -> eds.getString(R.string.golf_add_contact).equals(((TextView) eds.findViewById(R.id.golf_invit)).getText().toString()));

		// The complete button in the golfers tab's title bar opens the add-member search.
		main.findViewById(R.id.title_complete).performClick();
		MemberAddActivity add = Feed.open(main, MemberAddActivity.class);
		((EditText) add.findViewById(R.id.index_search)).setText(carl.getString("mobile"));
		add.findViewById(R.id.input_search).performClick();
		GolferDetailActivity carls = Feed.open(add, GolferDetailActivity.class);
		TextView invite = (TextView) carls.findViewById(R.id.golf_invit);
		JobSupport.waitFor("Carl's page", 10000, () -> carls.getString(R.string.golf_add_contact).equals(invite.getText().toString()));
		invite.performClick();
		GolferValidateActivity validate = Feed.open(carls, GolferValidateActivity.class);
		// The request message is prefilled with invit_me followed by the sender's name, and the
		// test then replaces it.
		assertEquals(validate.getString(R.string.invit_me) + "Anna", ((EditText) validate.findViewById(R.id.golfer_edit)).getText().toString());
		((EditText) validate.findViewById(R.id.golfer_edit)).setText("Anna from the club");
		validate.findViewById(R.id.title_complete).performClick();
		// Once the invit_success dialog is confirmed, the validation screen must be finishing.
		Feed.confirm(validate.getString(R.string.invit_success));
		assertTrue(validate.isFinishing());
		// The first invite stored for Carl must come from Anna and carry the edited message.
		JSONObject sent = JobSupport.server().store().where(FriendRoutes.INVITES, "toId", carl.getIntValue("id")).get(0);
		assertEquals(anna.getIntValue("id"), sent.getIntValue("fromId"));
		assertEquals("Anna from the club", sent.getString("message"));
	}

	/**
	 * The golfers tab's "+": a number that is no member is invited by SMS; a phone contact who
	 * is no member is invited from the contact book's invite page.
	 */
	@Test
	public void inviteANumberAndAContactBySms() {
		Feed.contacts(anna, "Dee Nomember", "13800000009");
		FragActivity main = golfers(anna);
		main.findViewById(R.id.title_complete).performClick();
		MemberAddActivity add = Feed.open(main, MemberAddActivity.class);
		((EditText) add.findViewById(R.id.index_search)).setText("13800000007");
		// The number belongs to no member, so searching it raises a dialog whose confirmation
		// sends an SMS through the default SmsManager, read back through its Robolectric shadow.
		add.findViewById(R.id.input_search).performClick();
		Feed.confirmBox();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		JobSupport.waitFor("the SMS", 10000, () -> sms.getLastSentTextMessageParams() != null);
		assertEquals("13800000007", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The send_r_success toast marks the invite as recorded after the SMS.
		JobSupport.waitFor("the invite recorded", 10000, () -> add.getString(R.string.send_r_success).equals(ShadowToast.getTextOfLatestToast()));

		// The add_contact button on the add-member screen opens the contact book, whose single row
		// is Dee.
		add.findViewById(R.id.add_contact).performClick();
		MyContactActivity book = Feed.open(add, MyContactActivity.class);
		ListView contacts = (ListView) book.findViewById(R.id.listView);
		Feed.rows(contacts, 1);
		shadowOf(contacts).performItemClick(0);
		GolferInvitateActivity invite = Feed.open(book, GolferInvitateActivity.class);
		assertEquals("Dee Nomember", ((TextView) invite.findViewById(R.id.tv_friendname)).getText().toString());
		invite.findViewById(R.id.bt_invitation).performClick();
		JobSupport.waitFor("the invite page closed", 10000, invite::isFinishing);
		assertEquals("13800000009", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The invite SMS must carry Anna's inviteCode, and her stored contact is flagged invited.
		assertTrue(sms.getLastSentTextMessageParams().getText().contains(anna.getString("inviteCode")));
		assertTrue(JobSupport.server().store().where(FriendRoutes.CONTACTS, "userId", anna.getIntValue("id")).get(0).getBooleanValue("invited"));
	}

	/**
	 * Older start: a request pushed while the golfers tab is open badges it; accepting it in
	 * "new friends" puts the new friend in the friend list when the list comes back.
	 */
	@Test
	public void acceptARequestAndTheFriendListHasTheNewFriend() {
		JSONObject carl = JobSupport.register(mobile(3), "golf123", "Carl");
		Application app = RuntimeEnvironment.getApplication();
		// The push service is created directly and its binder registered for this Intent, so a
		// bindService call from the app receives this instance.
		Intent bind = new Intent(app, BackService.class);
		BackService pushes = Robolectric.buildService(BackService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BackService.class), pushes.onBind(bind));
		FragActivity main = golfers(anna);
		// The request is sent only after Anna's push socket is connected, so the push reaches the
		// open tab.
		JobSupport.waitFor("the push socket", 10000, () -> JobSupport.server().push().connected(anna.getIntValue("id")));
		Feed.invite(carl, anna);
		JobSupport.waitFor("the new-friend badge", 15000, () -> main.findViewById(R.id.membetr_dash).getVisibility() == View.VISIBLE);
		// Holds the request Intent so NewStart.result can return the requests screen's answer to
		// main later.
		Intent[] request = new Intent[1];
		ListView list = friends(main);
		JobSupport.waitFor("the friend list drawn", 10000, () -> list.getChildCount() > 1);
		shadowOf(list).performItemClick(1);
		request[0] = NewStart.started(main, "InvitationFriendActivity");
		InvitationFriendActivity requests = Robolectric.buildActivity(InvitationFriendActivity.class, request[0]).setup().get();
		ListView rows = (ListView) requests.findViewById(R.id.xListView);
		Feed.rows(rows, 2);
		// Opening the requests screen clears the badge on the golfers tab.
		assertEquals(View.GONE, main.findViewById(R.id.membetr_dash).getVisibility());
		Feed.row(rows, 0).findViewById(R.id.tv_commit).performClick();
		Feed.confirm(requests.getString(R.string.add_member_success));
		// Accepting shows the success dialog, then the row's button changes to ready_contact_add.
		JobSupport.waitFor("Carl shown as added", 10000, () -> requests.getString(R.string.ready_contact_add)
				.equals(((TextView) Feed.row(rows, 0).findViewById(R.id.tv_commit)).getText().toString()));
		requests.findViewById(R.id.title_back).performClick();
		// Handing the result back makes main reload the friend list, which must then contain Carl
		// and still Ben.
		NewStart.result(main, request[0], requests);
		JobSupport.waitFor("Carl in the friend list", 10000, () -> Feed.rowOf(list, R.id.title, "Carl") >= 0);
		assertTrue(Feed.rowOf(list, R.id.title, "Ben") >= 0);
	}

	/** Opens a friend's page from the older friend list (the page's request, for its answer) and waits until it is loaded. */
	private static GolferDetailActivity friendPage(FragActivity main, String name, Intent[] request) {
		// The one-element array carries the started Intent back to the caller, which needs it for
		// NewStart.result after the page closes.
		Feed.tap(friends(main), R.id.title, name);
		request[0] = NewStart.started(main, "GolferDetailActivity");
		GolferDetailActivity page = Robolectric.buildActivity(GolferDetailActivity.class, request[0]).setup().get();
		// The title bar's complete button becoming visible marks the page as loaded.
		JobSupport.waitFor(name + "'s page", 10000, () -> page.findViewById(R.id.title_complete).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Opens a friend's settings from his page (the settings' request, for their answer). */
	private static GolferPermissionsActivity settings(GolferDetailActivity page, Intent[] request) {
		page.findViewById(R.id.title_complete).performClick();
		request[0] = NewStart.started(page, "GolferPermissionsActivity");
		return Robolectric.buildActivity(GolferPermissionsActivity.class, request[0]).setup().get();
	}

	/**
	 * From Ben's page, his settings: Ben may not see Anna's posts any more, his remark becomes
	 * "Benny" (the friend list shows it), then Anna removes him (the list loses him).
	 */
	@Test
	public void blockRemarkAndRemoveAFriend() {
		Feed.post(anna, "Only for some");
		FragActivity main = golfers(anna);
		Intent[] toPage = new Intent[1];
		GolferDetailActivity page = friendPage(main, "Ben", toPage);
		Intent[] toSettings = new Intent[1];
		GolferPermissionsActivity settings = settings(page, toSettings);
		ListView blocks = (ListView) settings.findViewById(R.id.xListView);
		// The settings list has four rows, and the switch in row 3 is the block under test.
		assertEquals(4, blocks.getAdapter().getCount());
		blocks.getAdapter().getView(3, null, blocks).findViewById(R.id.splitbutton).performClick();
		JobSupport.waitFor("the block saved", 10000, () -> settings.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		// Ben's own call to /friends/feeds is the check: it must return no posts although Anna
		// posted one.
		assertEquals(0, Feed.ok(JobSupport.call("GET", "/friends/feeds", null, null, ben.getString("token"))).getJSONArray("result").size());

		((EditText) settings.findViewById(R.id.remark_edit)).setText("Benny ");
		settings.findViewById(R.id.title_complete).performClick();
		Feed.confirm(settings.getString(R.string.update_success));
		// Results go back innermost first: from the settings to the page, then from the page to
		// the friend list, which then shows the remark.
		NewStart.result(page, toSettings[0], settings);
		NewStart.result(main, toPage[0], page);
		JobSupport.waitFor("Benny in the friend list", 10000, () -> Feed.rowOf(friends(main), R.id.title, "Benny") >= 0);

		// The friend is now found in the list under his remark.
		GolferDetailActivity again = friendPage(main, "Benny", toPage);
		Intent[] toRemove = new Intent[1];
		GolferPermissionsActivity remove = settings(again, toRemove);
		// The user handed to the settings still carries the block set earlier, as the string
		// "true".
		assertEquals("true", ((com.teldania.golf.model.User) toRemove[0].getSerializableExtra("user")).getThisGuyCantSeeMyFeeds());
		remove.findViewById(R.id.delete).performClick();
		// Removing first asks is_delete_member and then reports delete_success, and both dialogs
		// are confirmed in that order.
		Feed.confirm(remove.getString(R.string.is_delete_member));
		Feed.confirm(remove.getString(R.string.delete_success));
		// Removal sets result code 24, and the store no longer holds the friendship.
		assertEquals(24, shadowOf(remove).getResultCode());
		assertTrue(!Users.areFriends(JobSupport.server().store(), anna.getIntValue("id"), ben.getIntValue("id")));
		NewStart.result(again, toRemove[0], remove);
		NewStart.result(main, toPage[0], again);
		JobSupport.waitFor("Benny gone from the friend list", 10000, () -> Feed.rowOf(friends(main), R.id.title, "Benny") < 0);
	}

	/** From a friend's settings, report him as inappropriate with a word of why; the settings say it was sent. */
	@Test
	public void reportAFriend() {
		// The Intents are thrown away here because no result is passed back to the page or the
		// list.
		GolferPermissionsActivity settings = settings(friendPage(golfers(anna), "Ben", new Intent[1]), new Intent[1]);
		settings.findViewById(R.id.report).performClick();
		Intent toReport = NewStart.started(settings, "ReportActivity");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
		ListView reasons = (ListView) report.findViewById(R.id.xListView);
		// Reason row 1 is chosen, and the store records it as type INAPPROP.
		shadowOf(reasons).performItemClick(1);
		((EditText) report.findViewById(R.id.edit)).setText("Rude in chat");
		report.findViewById(R.id.title_complete).performClick();
		// The report screen's result has to reach the settings before the report_success dialog is
		// expected and the stored report is read.
		NewStart.result(settings, toReport, report);
		Feed.confirm(settings.getString(R.string.report_success));
		JSONObject stored = JobSupport.server().store().where(FeedRoutes.REPORTS, "userId", anna.getIntValue("id")).get(0);
		assertEquals("INAPPROP", stored.getString("type"));
		assertEquals(ben.getIntValue("id"), stored.getIntValue("targetUserId"));
		assertEquals("Rude in chat", stored.getString("content"));
	}

	/** The older golfers tab's "golf groups" row: the friend groups screen, once loaded with count groups. */
	private static GolferGroupActivity groups(FragActivity main, int count) {
		ListView list = friends(main);
		// Waits for three drawn children so position 2, the golf-groups row, can be clicked.
		JobSupport.waitFor("the friend list drawn", 10000, () -> list.getChildCount() > 2);
		shadowOf(list).performItemClick(2);
		GolferGroupActivity groups = Feed.open(main, GolferGroupActivity.class);
		// count is how many groups the screen must list: 0 for a new user, or 1 after a group was
		// created by a call.
		Feed.rows((ListView) groups.findViewById(R.id.xListView), count);
		return groups;
	}

	/**
	 * A new friend group "Weekend" (its page shows a QR code of it), Ben invited into it from
	 * there; in the group, Ben is taken out again; the settings dissolve the group.
	 */
	@Test
	public void createFillEmptyAndDissolveAFriendGroup() {
		FragActivity main = golfers(anna);
		GolferGroupActivity groups = groups(main, 0);
		groups.findViewById(R.id.title_complete).performClick();
		MyGroupAddActivity add = Feed.open(groups, MyGroupAddActivity.class);
		((EditText) add.findViewById(R.id.init_title_add)).setText("Weekend");
		add.findViewById(R.id.title_complete).performClick();
		GolferSuccessActivity made = Feed.open(add, GolferSuccessActivity.class);
		// The stored group is read once here, and the same object is checked again after Ben is
		// removed.
		JSONObject group = JobSupport.server().store().where(FriendRoutes.GROUPS, "userId", anna.getIntValue("id")).get(0);
		assertEquals("Weekend", group.getString("title"));
		assertEquals("Weekend", ((TextView) made.findViewById(R.id.tv_text)).getText().toString());
		// The success page's image view must have a drawable set.
		assertTrue(((android.widget.ImageView) made.findViewById(R.id.er_wei_ma)).getDrawable() != null);
		made.findViewById(R.id.bt_invitation).performClick();
		InvitationMemberActivity pick = Feed.open(made, InvitationMemberActivity.class);
		Feed.tick((ListView) pick.findViewById(R.id.country_lvcountry), "Ben");
		pick.findViewById(R.id.confirm).performClick();
		Feed.confirm(pick.getString(R.string.invit_member_success));
		// Confirming the invite leads to the group's member screen, titled with the group name.
		GolferListActivity members = Feed.open(pick, GolferListActivity.class);
		assertEquals("Weekend", ((TextView) members.findViewById(R.id.title_bar)).getText().toString());
		android.widget.GridView grid = (android.widget.GridView) members.findViewById(R.id.gridview);
		JobSupport.waitFor("Ben in the group", 10000, () -> grid.getAdapter().getCount() == 1);

		View ben1 = grid.getAdapter().getView(0, null, grid);
		// A long click on the member's image brings up the delete badge; the view is rebound with
		// itself as convertView before the badge is clicked.
		ben1.findViewById(R.id.image).performLongClick();
		grid.getAdapter().getView(0, ben1, grid).findViewById(R.id.badge_delete).performClick();
		Feed.confirm(members.getString(R.string.is_delete_group_member));
		JobSupport.waitFor("Ben out of the group", 10000, () -> grid.getAdapter().getCount() == 0);
		// The friendIds array of the group read earlier must now be empty.
		assertEquals(0, group.getJSONArray("friendIds").size());

		members.findViewById(R.id.title_complete).performClick();
		Intent toSettings = NewStart.started(members, "GolferSettingActivity");
		GolferSettingActivity settings = Robolectric.buildActivity(GolferSettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.bt_disslove).performClick();
		Feed.confirm(settings.getString(R.string.golf_delete));
		NewStart.result(members, toSettings, settings);
		// Dissolving finishes the member screen with a result whose action is "group", and the
		// store keeps no group for Anna.
		assertTrue(members.isFinishing());
		assertEquals("group", shadowOf(members).getResultIntent().getAction());
		assertTrue(JobSupport.server().store().where(FriendRoutes.GROUPS, "userId", anna.getIntValue("id")).isEmpty());
	}

	/**
	 * A group holding Ben; its settings' "invite" lists the friends not in it yet; Carl and
	 * Dora are added and the group shows all three.
	 */
	@Test
	public void addFriendsToAFriendGroup() {
		JSONObject carl = JobSupport.register(mobile(3), "golf123", "Carl");
		JSONObject dora = JobSupport.register(mobile(4), "golf123", "Dora");
		Feed.befriend(anna, carl);
		Feed.befriend(anna, dora);
		// The group and its first member are set up by direct calls; the returned id is later
		// checked against the picker's action and the stored member list.
		int id = Feed.ok(JobSupport.call("POST", "/friends/sublist/add", "title=Tuesday", null, anna.getString("token"))).getJSONObject("result").getIntValue("id");
		Feed.ok(JobSupport.call("POST", "/friends/sublist/addfriends", "id=" + id + "&friend_id=" + ben.getIntValue("id"), null, anna.getString("token")));
		FragActivity main = golfers(anna);
		GolferGroupActivity groups = groups(main, 1);
		shadowOf((ListView) groups.findViewById(R.id.xListView)).performItemClick(1);
		GolferListActivity members = Feed.open(groups, GolferListActivity.class);
		android.widget.GridView grid = (android.widget.GridView) members.findViewById(R.id.gridview);
		JobSupport.waitFor("Ben in the group", 10000, () -> grid.getAdapter().getCount() == 1);
		members.findViewById(R.id.title_complete).performClick();
		Intent toSettings = NewStart.started(members, "GolferSettingActivity");
		GolferSettingActivity settings = Robolectric.buildActivity(GolferSettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.bt_invitation).performClick();
		Intent toPick = NewStart.started(settings, "InvitationMemberActivity");
		// The picker learns the group and its caller through its action: group id 7 would give
		// "7,setting".
		assertEquals(id + ",setting", toPick.getAction());
		InvitationMemberActivity pick = Robolectric.buildActivity(InvitationMemberActivity.class, toPick).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.country_lvcountry);
		Feed.tick(list, "Carl", "Dora");
		// Ben is already a member, so his row has no visible check box in the picker.
		assertEquals(View.GONE, Feed.row(list, Feed.rowOf(list, R.id.title, "Ben")).findViewById(R.id.check).getVisibility());
		// The main looper is idled for 200 ms so the confirm button's label catches up with the
		// two ticks: confirm followed by (2).
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals(pick.getString(R.string.confirm) + "(2)", ((TextView) pick.findViewById(R.id.confirm)).getText().toString());
		pick.findViewById(R.id.confirm).performClick();
		Feed.confirm(pick.getString(R.string.invit_member_success));
		NewStart.result(settings, toPick, pick);
		NewStart.result(members, toSettings, settings);
		// After both results are handed back the member grid reloads; three members are expected
		// both in the grid and in the stored friendIds.
		JobSupport.waitFor("three in the group", 10000, () -> grid.getAdapter().getCount() == 3);
		assertEquals(3, JobSupport.server().store().get(FriendRoutes.GROUPS, id).getJSONArray("friendIds").size());
	}

	/** Carl joined with Anna's invite code; her invitation log lists him and opens his page. */
	@Test
	public void myInvitationLog() {
		JSONObject carl = JobSupport.register(mobile(3), "golf123", "Carl");
		String code = JobSupport.server().store().get(Users.USERS, anna.getIntValue("id")).getString("inviteCode");
		// Carl's profile is given Anna's invite code, which puts him in her invitation log.
		Feed.ok(JobSupport.call("POST", "/users/profile/edit", "inviteCode=" + code, null, carl.getString("token")));
		// Menu row 4 of the me tab opens the invitation screen.
		android.app.Activity tabs = meMenu(anna.getString("mobile"), 4);
		com.teldania.golf.me.MeInvitationActivity invite = Feed.open(tabs, com.teldania.golf.me.MeInvitationActivity.class);
		invite.findViewById(R.id.member_bt).performClick();
		MyInvitListActivity log = Feed.open(invite, MyInvitListActivity.class);
		ListView list = (ListView) log.findViewById(R.id.xListView);
		Feed.rows(list, 1);
		Feed.tap(list, R.id.act_friendname, "Carl");
		Intent toPage = NewStart.started(log, "GolferDetailActivity");
		assertEquals(carl.getIntValue("id"), ((com.teldania.golf.model.User) toPage.getSerializableExtra("user")).getId());
	}

	/** A block ticked in Ben's settings and saved goes back to his page as set. */
	@Test
	public void aSavedBlockGoesBackToThePageAsSet() {
		// Going back after a saved block sets result code 22 and returns the user with the block
		// flag as the string "true".
		GolferPermissionsActivity settings = settings(friendPage(golfers(anna), "Ben", new Intent[1]), new Intent[1]);
		ListView blocks = (ListView) settings.findViewById(R.id.xListView);
		blocks.getAdapter().getView(3, null, blocks).findViewById(R.id.splitbutton).performClick();
		JobSupport.waitFor("the block saved", 10000, () -> settings.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		settings.findViewById(R.id.title_back).performClick();
		assertEquals(22, shadowOf(settings).getResultCode());
		assertEquals("true", ((com.teldania.golf.model.User) shadowOf(settings).getResultIntent().getSerializableExtra("user")).getThisGuyCantSeeMyFeeds());
	}
}
