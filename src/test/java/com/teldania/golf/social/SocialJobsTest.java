/*
 * Robolectric tests that drive the friends' feed, its notifications, the friends list and friend
 * requests through the app's own screens, against an in-process server reached through JobSupport.
 * Before each test, two fresh users (Anna and Ben) are registered and made friends. Each test then
 * logs Anna in to the tab host, switches tabs, clicks views, and either reads the views or polls
 * the server's store with JobSupport.waitFor until the expected record appears. A static run
 * counter gives every test its own phone numbers, because the server and its data outlive a single
 * test.
 */
package com.teldania.golf.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.model.Notification;
import com.cybenia.teldania.common.model.Team;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.friendShip.People;
import com.teldania.golf.friendShip.Screens;
import com.teldania.golf.friendShip.TeamFriendShipDetailActivity;
import com.teldania.golf.friendShip.TeamFriendShipScoreActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.invitation.InvitationFriendActivity;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.login.fragment.OfficalLoginFragment;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.score.Nav;
import com.teldania.golf.social.activity.GossipAddActivity;
import com.teldania.golf.social.activity.GossipAddWithScoreActivity;
import com.teldania.golf.social.activity.GossipAddWithTeamActivity;
import com.teldania.golf.social.activity.GossipNTFListActivity;
import com.teldania.golf.social.activity.SocialUserDetailActivity;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.widget.CardNewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.FeedRoutes;
import standin.server.FriendRoutes;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends' feed and the friends, from the newer login to its tab host
 * (the feed and friends tabs), against the stand-in server; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Static because JUnit builds a new test instance for every test method; only a static field
	 * keeps counting across tests, so mobile() numbers never repeat.
	 */
	private static int run;
	/**
	 * Reassigned in setUp for every test; each holds the registration reply, whose "mobile", "id"
	 * and "token" fields the tests read.
	 */
	private JSONObject anna, ben;

	@Before
	public void setUp() {
		// Runs before registering, so the users below are created after NewStart.fresh().
		NewStart.fresh();
		// Bumped before registering so that mobile(n) already uses this test's run number.
		run++;
		anna = JobSupport.register(mobile(1), "golf123", "Anna");
		ben = JobSupport.register(mobile(2), "golf123", "Ben");
		// Anna and Ben are friends in every test, so Ben's posts reach Anna's feed and he appears
		// in her friends list.
		Feed.befriend(anna, ben);
	}

	/** A mobile of this test's own (the server lives as long as the test class). */
	private static String mobile(int n) {
		// Two zero-padded digits for the run and two for the user; run 3, user 2 gives
		// "13900050302". %02d only sets a minimum width, so a run above 99 makes the number one
		// digit longer.
		return String.format("1390005%02d%02d", run, n);
	}

	private MainTabActivity login() {
		// phone() is called before loginV2, here and in the late-registration test.
		JobSupport.phone();
		return JobSupport.loginV2(anna.getString("mobile"), "golf123");
	}

	/** The newest post of a user. */
	private static JSONObject lastPost(JSONObject user) {
		// All FEEDS rows whose userId matches the user's id.
		java.util.List<JSONObject> posts = JobSupport.server().store().where(FeedRoutes.FEEDS, "userId", user.getIntValue("id"));
		// Takes the last of those rows; a user with no posts gives an empty list, and get(-1) then
		// throws IndexOutOfBoundsException.
		return posts.get(posts.size() - 1);
	}

	private ListView feedList(MainTabActivity tabs) {
		// The list is looked up on the activity only after switching to the "gossip" tab, so the
		// feed fragment's R.id.xListView is found.
		Feed.tab(tabs, "gossip");
		return (ListView) tabs.findViewById(R.id.xListView);
	}

	@Test
	public void browseTheFeedThenLikeCommentCollectReportShareAndDeleteOwn() {
		// Ben posts before Anna; the test expects Anna's later post at row 0 and Ben's at row 1.
		int bens = Feed.post(ben, "Eagle on the 7th");
		int annas = Feed.post(anna, "Rain delay");
		MainTabActivity tabs = login();
		ListView list = feedList(tabs);
		Feed.rows(list, 2);
		View benRow = Feed.row(list, 1);
		assertEquals("Eagle on the 7th", ((TextView) benRow.findViewById(R.id.tv_description)).getText().toString());
		// The delete button is hidden on Ben's row because the post isn't Anna's; her own row at
		// 142 has one to click.
		assertEquals(View.GONE, Feed.row(list, 1).findViewById(R.id.tv_delete).getVisibility());

		benRow.findViewById(R.id.tv_zan).performClick();
		// Polls for up to 10000 ms until Anna's id is in the likes array of Ben's stored post.
		JobSupport.waitFor("the like", 10000, () -> Feed.stored(FeedRoutes.FEEDS, bens).getJSONArray("likes").contains(anna.getIntValue("id")));

		Feed.row(list, 1).findViewById(R.id.tv_comment).performClick();
		((EditText) tabs.findViewById(R.id.content_input)).setText("Well played");
		tabs.findViewById(R.id.content_send).performClick();
		// Waits for exactly one comment, then checks its text on the next line.
		JobSupport.waitFor("the comment", 10000, () -> Feed.stored(FeedRoutes.FEEDS, bens).getJSONArray("comments").size() == 1);
		assertEquals("Well played", Feed.stored(FeedRoutes.FEEDS, bens).getJSONArray("comments").getJSONObject(0).getString("content"));

		Feed.row(list, 1).findViewById(R.id.tv_collect).performClick();
		// The collect button opens an action sheet: item 1 saves a favourite, and item 0 at 127
		// starts a report.
		Feed.sheetItem(1);
		// One FAVORITES row for Ben's post; a second tap on item 1 would be needed to test
		// duplicates.
		JobSupport.waitFor("the favourite", 10000, () -> JobSupport.server().store().where(FeedRoutes.FAVORITES, "feedId", bens).size() == 1);

		Feed.row(list, 1).findViewById(R.id.tv_collect).performClick();
		Feed.sheetItem(0);
		Intent toReport = NewStart.started(tabs, "ReportActivity");
		// A report started from the feed carries chatType 3; the 0 default would show that the
		// extra was missing.
		assertEquals(3, toReport.getIntExtra("chatType", 0));
		// The captured intent is built into a real ReportActivity so that its form can be filled
		// and sent.
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
		((EditText) report.findViewById(R.id.edit)).setText("Not golf");
		report.findViewById(R.id.title_complete).performClick();
		// The report screen finishes once the server accepts the report, so isFinishing marks the
		// end of the round trip.
		JobSupport.waitFor("the report", 10000, report::isFinishing);
		JSONObject stored = JobSupport.server().store().where(FeedRoutes.REPORTS, "userId", anna.getIntValue("id")).get(0);
		// The stored report has type SPAM and points at Ben's post by targetFeedId.
		assertEquals("SPAM", stored.getString("type"));
		assertEquals(bens, stored.getIntValue("targetFeedId"));

		// Clears earlier toasts, so the next assertion sees only the share's toast.
		ShadowToast.reset();
		Feed.row(list, 1).findViewById(R.id.tv_share).performClick();
		// No share target completes under the test, so the share ends with the app's cancel toast,
		// whose text is checked exactly.
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

		Feed.row(list, 0).findViewById(R.id.tv_delete).performClick();
		// Deleting asks for confirmation; the positive button sends the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Feed.stored returns null once the post is gone from the store; the list then shrinks to
		// one row.
		JobSupport.waitFor("the delete", 10000, () -> Feed.stored(FeedRoutes.FEEDS, annas) == null);
		Feed.rows(list, 1);
	}

	@Test
	public void changeTheFeedCoverWithAPickedPicture() throws Exception {
		MainTabActivity tabs = login();
		ListView list = feedList(tabs);
		// The cover image is part of the feed list's header, so it is looked up through the list
		// rather than the activity.
		View header = list.findViewById(R.id.iv_cover);
		String before = cover();
		// The Fresco controller's string form contains the loaded image URL; this waits until the
		// old cover is shown, so a later change can be seen.
		JobSupport.waitFor("the old cover shown", 10000, () -> String.valueOf(((SimpleDraweeView) header).getController()).contains(before));
		header.performClick();
		// Item 1 of the cover's sheet starts the photo picker checked on the next lines.
		Feed.sheetItem(1);
		Intent toPicker = NewStart.started(tabs, "the photo picker");
		assertEquals("ACTION_PHOTOPICKING", toPicker.getAction());
		File picked = picture("cover.jpg");
		// The picked file goes back as a Uri in the "data" extra of the result.
		Intent data = new Intent().putExtra("data", Uri.fromFile(picked));
		// Delivers the picker's result to the tab host as if the picker had returned RESULT_OK.
		shadowOf(tabs).receiveResult(toPicker, Activity.RESULT_OK, data);

		// Passes only when the server's cover URL has changed and the header's controller shows
		// that new URL.
		JobSupport.waitFor("the new cover shown", 10000, () -> !cover().equals(before)
				&& String.valueOf(((SimpleDraweeView) header).getController()).contains(cover()));
	}

	/** The feed cover the server keeps for Anna. */
	private String cover() {
		// Reads Anna's user record from the store and follows feedBgPicture.rawPicAccessUrl.
		return Users.view(JobSupport.server().store(), JobSupport.server().store().get(Users.USERS, anna.getIntValue("id")), 0)
				.getJSONObject("feedBgPicture").getString("rawPicAccessUrl");
	}

	@Test
	public void postTextLinkPhotoAndTeam() throws Exception {
		// Anna's team is created through the API with her token, so the post form's team list has
		// one row.
		JSONObject team = Feed.ok(JobSupport.call("POST", "/team/buildTeam", "teamName=Birdies", null, anna.getString("token")))
				.getJSONObject("result");
		MainTabActivity tabs = login();
		feedList(tabs);
		tabs.findViewById(R.id.title_complete).performClick();
		Intent toAdd = NewStart.started(tabs, "GossipAddActivity");
		GossipAddActivity add = Robolectric.buildActivity(GossipAddActivity.class, toAdd).setup().get();
		ListView teams = (ListView) add.findViewById(R.id.listview);
		Feed.rows(teams, 1);
		// Tapping the row's clayout selects that team; the post then carries its id in teamIds.
		Feed.row(teams, 0).findViewById(R.id.clayout).performClick();
		((EditText) add.findViewById(R.id.textview_1)).setText("http://golf.example/round");
		((EditText) add.findViewById(R.id.textview_2)).setText("Round with the club");
		// The picked picture reaches the form as a Uri in "data", with the intent type set to
		// Uri's class name.
		Intent picked = new Intent().setType(Uri.class.getName()).putExtra("data", Uri.fromFile(picture("green.jpg")));
		// Called directly with request code 11 instead of going through a picker.
		add.onActivityResult(11, Activity.RESULT_OK, picked);
		add.findViewById(R.id.nhbtextview_3).performClick();
		// Sending asks for confirmation; the positive button sends the post.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The add screen finishes once the post is accepted.
		JobSupport.waitFor("the post", 10000, add::isFinishing);

		// The newest FEEDS row of Anna's holds the text, the link, one picture and the team.
		JSONObject post = lastPost(anna);
		assertEquals("Round with the club", post.getString("content"));
		assertEquals("http://golf.example/round", post.getJSONObject("sharedLink").getString("link"));
		assertEquals(1, post.getJSONArray("pictures").size());
		assertEquals(team.getIntValue("id"), post.getJSONArray("teamIds").getIntValue(0));
		// The add screen hands RESULT_OK back to the feed.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
	}

	/** The team picker of a post with teams, its first row drawn again for the second team and tapped. */
	@Test
	public void aRecycledTeamRowShowsAndTogglesItsOwnTeam() {
		// Two teams, so the picker's adapter has rows 0 and 1.
		for (String name : new String[]{"Birdies", "Eagles"}) {
			Feed.ok(JobSupport.call("POST", "/team/buildTeam", "teamName=" + name, null, anna.getString("token")));
		}
		login();
		GossipAddWithTeamActivity add = Robolectric.buildActivity(GossipAddWithTeamActivity.class).setup().get();
		ListView teams = (ListView) add.findViewById(R.id.listview);
		ListAdapter rows = Feed.rows(teams, 2);
		// Builds row 0, then passes it as convertView for position 1, so the adapter must rebind a
		// reused view.
		View row = rows.getView(1, rows.getView(0, null, teams), teams);
		Team second = (Team) rows.getItem(1);
		// The reused view must show the second team's name, not the first one's.
		assertEquals(second.getTeamName(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Tapping the rebound row has to change the team at position 1 only, which the next two
		// asserts check.
		row.findViewById(R.id.clayout).performClick();
		assertTrue(second.isSelect());
		assertFalse(((Team) rows.getItem(0)).isSelect());
	}

	/**
	 * The admin's own round on the match day's player scores; its card saved with "share"
	 * ticked, then posted to the feed with a line of text.
	 */
	@Test
	public void shareAScoreCardToTheFeed() {
		// Carl and Dora are made with People helpers, apart from the Anna and Ben of setUp.
		JSONObject carl = People.user("Carl"), dora = People.user("Dora");
		int eagles = People.team(carl, "Eagles");
		JSONObject day = People.matchDay(carl, eagles, dora, People.team(dora, "Hawks"), "Share Cup");
		People.join(carl, day.getIntValue("partyId"), eagles);
		// Carl's round of 4, 5 and 3 strokes adds up to 12, the total that ends the share summary
		// checked at 244 and 252.
		People.round(carl, day.getIntValue("partyId"), 4, 5, 3);
		TeamFriendShipDetailActivity detail = Screens.matchDay(carl);
		detail.findViewById(R.id.leagueScore).performClick();
		TeamFriendShipScoreActivity scores = Screens.next(detail, TeamFriendShipScoreActivity.class);
		((ViewPager) scores.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Fragment 2 is the one behind ViewPager page 2, set on the line above.
		ListView players = (ListView) scores.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.allPlayersList);
		// Carl's is the only round, so exactly one player row is expected.
		JobSupport.waitFor("my round", 10000, () -> Screens.items(players).size() == 1);
		// The first row after the list headers; the first child of its CardNewLayout opens the
		// score card.
		Nav.find(Screens.row(players, players.getHeaderViewsCount()), CardNewLayout.class).getChildAt(0).performClick();
		MyScoreCardNewActivity card = Screens.next(scores, MyScoreCardNewActivity.class);
		card.findViewById(R.id.title_complete).performClick();
		// The dialog's check box is ticked before confirming, which leads on to sharing.
		Nav.find(Nav.dialog().getWindow().getDecorView(), CheckBox.class).setChecked(true);
		Nav.confirm();
		// The second confirm returns the dialog text, which must be the upload success message.
		assertEquals(card.getString(R.string.upload_success), Nav.confirm());
		Nav.clickInDialog(R.id.confirmButton);
		// After the confirm button, the card screen starts the score-sharing post screen.
		GossipAddWithScoreActivity share = Feed.open(card, GossipAddWithScoreActivity.class);
		assertEquals("Lakeside Golf Club 2099-05-02: 12", ((TextView) share.findViewById(R.id.textview_1)).getText().toString());
		((EditText) share.findViewById(R.id.edittext_2)).setText("New best");
		share.findViewById(R.id.nhbtextview_3).performClick();
		Feed.confirmBox();
		// The share screen finishes once the post is stored.
		JobSupport.waitFor("the shared score", 10000, share::isFinishing);

		JSONObject post = lastPost(carl);
		assertEquals("New best", post.getString("content"));
		assertEquals("Lakeside Golf Club 2099-05-02: 12", post.getJSONObject("sharedLink").getString("sharedLinkSummary"));
		// The post links to the round's achievement page.
		assertTrue(post.getJSONObject("sharedLink").getString("link").contains("/app/web/achievement/"));
	}

	@Test
	public void feedNotificationsFromALikeAndAComment() {
		int annas = Feed.post(anna, "First round of the year");
		MainTabActivity tabs = login();
		ListView list = feedList(tabs);
		Feed.rows(list, 1);
		// Called after the feed rows are shown and before Ben's like and comment, which are sent
		// through the API with his token.
		Feed.online(anna);
		View tip = list.findViewById(R.id.log_layout);
		Feed.ok(JobSupport.call("POST", "/friends/feeds/like", "feed_id=" + annas, null, ben.getString("token")));
		// Up to 15000 ms for the tip above the feed to appear and show a count of 1.
		JobSupport.waitFor("the new-message tip", 15000, () -> tip.getVisibility() == View.VISIBLE
				&& ((TextView) list.findViewById(R.id.log_tip_text)).getText().toString().contains("1"));
		Feed.ok(JobSupport.call("POST", "/friends/feeds/comment", "feed_id=" + annas + "&content=Nice", null, ben.getString("token")));
		// The comment raises the tip's count to 2.
		JobSupport.waitFor("two new messages", 15000, () -> ((TextView) list.findViewById(R.id.log_tip_text)).getText().toString().contains("2"));
		tip.performClick();
		Intent toList = NewStart.started(tabs, "GossipNTFListActivity");
		GossipNTFListActivity ntf = Robolectric.buildActivity(GossipNTFListActivity.class, toList).setup().get();
		ListView rows = (ListView) ntf.findViewById(R.id.listView);
		ListAdapter adapter = Feed.rows(rows, 2);
		// Row 0 holds the comment ("Nice") and row 1 is from Ben; the test expects the comment
		// first.
		assertEquals("Nice", ((TextView) adapter.getView(0, null, rows).findViewById(R.id.tv_image)).getText().toString());
		assertEquals("Ben", ((TextView) adapter.getView(1, null, rows).findViewById(R.id.tv_username)).getText().toString());
		shadowOf(rows).performItemClick(0);
		Intent toFeed = NewStart.started(ntf, "MyDynamicActivity");
		// Tapping a notification opens the "logmsg" view of MyDynamicActivity.
		assertEquals(MyDynamicActivity.class.getName(), toFeed.getComponent().getClassName());
		assertEquals("logmsg", toFeed.getAction());
		// Opening the list leaves no unread FEEDBACKS row for Anna.
		assertTrue(JobSupport.server().store().find(FeedRoutes.FEEDBACKS, f -> f.getIntValue("userId") == anna.getIntValue("id") && !f.getBooleanValue("read")).isEmpty());
	}

	@Test
	public void browseFriendsAndOpenAProfile() {
		Feed.post(ben, "Practice day");
		MainTabActivity tabs = login();
		Feed.tab(tabs, "friends");
		ListView list = (ListView) tabs.findViewById(R.id.listview);
		// Waits for three rows in the friends list.
		ListAdapter adapter = Feed.rows(list, 3);
		int benAt = -1;
		// Searches every row by the name in textview_2; if the name appeared twice, the last match
		// would win.
		for (int i = 0; i < adapter.getCount(); i++) {
			if ("Ben".equals(((TextView) adapter.getView(i, null, list).findViewById(R.id.textview_2)).getText().toString())) {
				benAt = i;
			}
		}
		// -1 stays only if no row shows Ben.
		assertTrue(benAt >= 0);
		// ListView item positions count header rows, so the adapter index is offset by the header
		// count.
		shadowOf(list).performItemClick(benAt + list.getHeaderViewsCount());
		Intent toProfile = NewStart.started(tabs, "SocialUserDetailActivity");
		SocialUserDetailActivity profile = Robolectric.buildActivity(SocialUserDetailActivity.class, toProfile).setup().get();
		JobSupport.waitFor("Ben's page", 10000, () -> "Ben".equals(((TextView) profile.findViewById(R.id.tv_username)).getText().toString()));
		// Ben is Anna's friend, so his page offers the send-message action.
		assertEquals(profile.getString(R.string.send_message), ((TextView) profile.findViewById(R.id.golf_invit)).getText().toString());
	}

	/** A keyword leaves only Ben; tapping that first row opens his page, not the fixed entry once there. */
	@Test
	public void searchAFriendAndOpenTheFirstMatch() {
		MainTabActivity tabs = login();
		Feed.tab(tabs, "friends");
		// The list is taken from the "friends" fragment's own view, where the search box also
		// lives.
		View friends = tabs.getSupportFragmentManager().findFragmentByTag("friends").getView();
		ListView list = (ListView) friends.findViewById(R.id.listview);
		Feed.rows(list, 3);
		((EditText) friends.findViewById(R.id.edittext_1)).setText("Ben");
		// Typing "Ben" filters the three rows down to one.
		Feed.rows(list, 1);
		// The first row after the headers; the test expects Ben's page, not the fixed entry that
		// sits first without a filter.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent toProfile = NewStart.started(tabs, "SocialUserDetailActivity");
		assertEquals(SocialUserDetailActivity.class.getName(), toProfile.getComponent().getClassName());
		// Ben's profile is sent as a parcelable User in "user", matched by id.
		assertEquals(ben.getIntValue("id"), ((com.teldania.golf.model.User) toProfile.getParcelableExtra("user")).getId());
	}

	@Test
	public void acceptOneFriendRequestFromAPushAndIgnoreAnother() {
		JSONObject carl = JobSupport.register(mobile(3), "golf123", "Carl");
		JSONObject dora = JobSupport.register(mobile(4), "golf123", "Dora");
		MainTabActivity tabs = login();
		Feed.tab(tabs, "friends");
		ListView list = (ListView) tabs.findViewById(R.id.listview);
		// Called before the invitations, so both can arrive while Anna is on the friends tab.
		Feed.online(anna);
		Feed.invite(carl, anna);
		// Carl's invitation turns on the badge on row 0 of the friends list.
		JobSupport.waitFor("the new-friend badge", 15000, () -> Feed.row(list, 0).findViewById(R.id.imageview_2).getVisibility() == View.VISIBLE);
		Feed.invite(dora, anna);
		// The unread count for FRIEND_INVITATION reaches 2 only after Dora's invitation is also
		// processed.
		JobSupport.waitFor("the second request counted", 15000, () -> SocialNTFProcessor.getInstance()
				.getUnReadCount(new Notification.Type[] { Notification.Type.FRIEND_INVITATION }) == 2);
		// Position 1 of the friends list opens the friend requests screen.
		shadowOf(list).performItemClick(1);
		Intent toRequests = NewStart.started(tabs, "InvitationFriendActivity");
		assertEquals(InvitationFriendActivity.class.getName(), toRequests.getComponent().getClassName());
		InvitationFriendActivity requests = Robolectric.buildActivity(InvitationFriendActivity.class, toRequests).setup().get();
		ListView rows = (ListView) requests.findViewById(R.id.xListView);
		Feed.rows(rows, 3);
		// The test expects Dora's request, the later one, at row 0; refusing it stores her invite
		// as IGNORED.
		Feed.row(rows, 0).findViewById(R.id.tv_refuse).performClick();
		JobSupport.waitFor("Dora ignored", 10000, () -> "IGNORED".equals(JobSupport.server().store().where(FriendRoutes.INVITES, "fromId", dora.getIntValue("id")).get(0).getString("state")));
		// Row 1 is Carl's; accepting makes Anna and Carl friends on the server.
		Feed.row(rows, 1).findViewById(R.id.tv_commit).performClick();
		JobSupport.waitFor("Carl accepted", 10000, () -> Users.areFriends(JobSupport.server().store(), anna.getIntValue("id"), carl.getIntValue("id")));
		// Ignoring Dora must not make her a friend.
		assertFalse(Users.areFriends(JobSupport.server().store(), anna.getIntValue("id"), dora.getIntValue("id")));
	}

	/** The push socket opens before the tab host registers its processor; reading the feed messages still acks the push. */
	@Test
	public void feedMessagesReadAfterALateRegistrationAreAcked() {
		int annas = Feed.post(anna, "First round of the year");
		JobSupport.phone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logs in through the older login screen's official fragment rather than loginV2.
		View official = NewStart.fragment(login, OfficalLoginFragment.class).getView();
		((EditText) official.findViewById(R.id.edittext_1)).setText(anna.getString("mobile"));
		((EditText) official.findViewById(R.id.edittext_2)).setText("golf123");
		official.findViewById(R.id.button_1).performClick();
		// The tab host's intent is captured but not built yet.
		Intent toTabs = NewStart.started(login, "MainTabActivity");
		// The notifier service and Anna's connection start before MainTabActivity exists, so its
		// processor registers only after the socket is open.
		JobSupport.notifierService();
		Feed.online(anna);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, toTabs).setup().get();
		ListView list = feedList(tabs);
		Feed.rows(list, 1);
		View tip = list.findViewById(R.id.log_layout);
		Feed.ok(JobSupport.call("POST", "/friends/feeds/like", "feed_id=" + annas, null, ben.getString("token")));
		// Waits only for the tip to appear; its count isn't checked here.
		JobSupport.waitFor("the new-message tip", 15000, () -> tip.getVisibility() == View.VISIBLE);
		tip.performClick();
		NewStart.open(tabs, GossipNTFListActivity.class);
		// The push of Ben's like must end up HANDLED once the notification list has been opened.
		JobSupport.waitFor("the push acked", 10000, () -> JobSupport.server().push().sentTo(anna.getIntValue("id")).stream()
				.anyMatch(p -> "NEW_FRIEND_FEED_LIKE".equals(p.getString("serverSignal")) && "HANDLED".equals(p.getString("status"))));
	}

	private static File picture(String name) throws Exception {
		// Written to the JVM's temp directory; an existing file with the same name is overwritten.
		File f = new File(System.getProperty("java.io.tmpdir"), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Four fixed bytes; the test never decodes the picture, it only sends the file.
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		return f;
	}
}
