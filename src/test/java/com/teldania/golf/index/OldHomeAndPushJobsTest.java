/*
 * Covers the older home screen reached through loginV1 and FragActivity, and the push paths:
 * pushes to BackService for the older login and to SocialNTFProcessor for the newer one. Each test
 * seeds users and server data by direct calls and signs in. It then polls with JobSupport.waitFor
 * until the app reacts: figures shown, a message marked read or removed, a badge in DataManager's
 * temp data, a notification posted, or a processor count. Setup clears the static PhoneBook
 * contact list. The contact test registers PhoneBook as the contacts provider and makes
 * BackService bindable before logging in. The last test binds the message adapter on its own.
 */
package com.teldania.golf.index;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.model.Notification.Type;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.adapter.log.PushMessageAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.index.advertising.AdvertisingListActivity;
import com.teldania.golf.log.msg.PushMessageActivity;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.logmsg.PushMsg;
import com.teldania.golf.service.BackService;
import com.teldania.golf.social.fragment.SocialUserListFragment;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.team.TeamIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.FriendRoutes;

import static com.teldania.golf.index.HomeJobsTest.teamJoinedBy;
import static com.teldania.golf.index.HomeJobsTest.text;
import static com.teldania.golf.index.HomeJobsTest.uploadRound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older home tab (IndexActivity in FragActivity, after the older login), and
 * the server's websocket pushes reaching BackService (contact upload at start, tab badges,
 * messages, notifications) and NotifierService with SocialNTFProcessor.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeAndPushJobsTest {

	@Before
	public void setUp() {
		NewStart.fresh();
		// PhoneBook.CONTACTS is static, so without this, contacts added by one test would still be
		// there in the next.
		PhoneBook.CONTACTS.clear();
	}

	@Test
	public void b1b2_olderHomeShowsTheFiguresAndItsAdsOpen() {
		JSONObject kim = JobSupport.register("13900004201", "pw4201", "Kim");
		// This is the same round as in the newer home test, so the figures are the same: 44
		// strokes, 18 putts and 1 green in regulation out of 9.
		uploadRound(kim);
		FragActivity tabs = JobSupport.loginV1("13900004201", "pw4201");
		// The older home is the fragment tagged index in the tab activity.
		View index = index(tabs);
		JobSupport.waitFor("the figures", 10000, () -> "44.00".equals(text(index, R.id.index_score)));
		assertEquals("18.00", text(index, R.id.index_put_score));
		assertEquals("11.11%", text(index, R.id.index_gir_score));

		ViewPager ads = (ViewPager) index.findViewById(R.id.viewPage);
		JobSupport.waitFor("the ads", 10000, () -> ads.getChildCount() > 0);
		// As on the newer home, the first ad opens its page and the second opens the picture
		// screen, which leads to ad 2.
		ads.getChildAt(0).performClick();
		Intent page = NewStart.started(tabs, "the ad page");
		assertEquals(AdvWebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("link").endsWith("/app/web/adv/1"));
		ads.setCurrentItem(1);
		JobSupport.waitFor("the second ad", 2000, () -> ads.getChildCount() > 1);
		ads.getChildAt(1).performClick();
		AdvertisingListActivity picture = NewStart.open(tabs, AdvertisingListActivity.class);
		picture.findViewById(R.id.imageView).performClick();
		assertTrue(NewStart.started(picture, "the second ad's page").getStringExtra("link").endsWith("/app/web/adv/2"));
	}

	@Test
	public void olderMessagesOpenTheTeamAndDelete() {
		JSONObject lea = JobSupport.register("13900004202", "pw4202", "Lea");
		JSONObject max = JobSupport.register("13900004212", "pw4212", "Max");
		int team = teamJoinedBy(lea, max, "Lea's Birdies");
		FragActivity tabs = JobSupport.loginV1("13900004202", "pw4202");
		// The older message list opens from the home's ld_image.
		index(tabs).findViewById(R.id.ld_image).performClick();
		PushMessageActivity messages = NewStart.open(tabs, PushMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		JobSupport.waitFor("the message", 10000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int row = list.getHeaderViewsCount();
		// The first data row sits right after the headers, and its view is built from the adapter.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

		JSONObject news = JobSupport.server().push().sentTo(lea.getIntValue("id")).get(0);
		JobSupport.waitFor("the message marked read", 10000, () -> "READ".equals(news.getString("newsStatus")));
		Intent teamPage = NewStart.started(messages, "the team");
		assertEquals(TeamIndexActivity.class.getName(), teamPage.getComponent().getClassName());

		// The long click is sent with no row view. The confirm button is then found in the latest
		// dialog by the app's confirm string.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		NewStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), messages.getString(R.string.confirm)).performClick();
		// Deletion is checked on the server's record first. The list must then have no rows left
		// between its headers and footers.
		JobSupport.waitFor("the message deleted", 10000, () -> news.getBooleanValue("newsRemoved"));
		JobSupport.waitFor("the row gone", 10000, () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void olderPushesUploadContactsBadgeTheTabsAndNotify() {
		JSONObject ned = JobSupport.register("13900004203", "pw4203", "Ned");
		JSONObject ona = JobSupport.register("13900004213", "pw4213", "Ona");
		// The first contact's number has spaces but matches the second user's mobile; the second
		// contact matches no account. The wait below expects two stored rows for this user, so
		// both are uploaded.
		PhoneBook.CONTACTS.add(new String[] { "Ona", "139 0000 4213" });
		PhoneBook.CONTACTS.add(new String[] { "Pat", "13900004299" });
		// Registering PhoneBook under the contacts authority routes the app's contact queries to
		// it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// BackService is made bindable before the older login binds it.
		backService();
		FragActivity tabs = JobSupport.loginV1("13900004203", "pw4203");
		int nedId = ned.getIntValue("id");
		JobSupport.waitFor("the contacts uploaded", 10000, () -> JobSupport.server().store().where(FriendRoutes.CONTACTS, "userId", nedId).size() == 2);
		// The server calls below are made only after this user's push socket is connected.
		JobSupport.waitFor("the push socket", 10000, () -> JobSupport.server().push().connected(nedId));

		// Ona invites Ned to her team: the team tab gets its dot.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("teamName", "Ona's Aces");
		form.put("teamMembers[0].member.id", ned.getString("id"));
		JobSupport.call("POST", "/team/buildTeam", null, form, ona.getString("token"));
		DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
		// The invitation push sets isTeam in DataManager's temp data to the string true, and the
		// team tab's dot becomes visible.
		JobSupport.waitFor("the team badge", 10000, () -> "true".equals(dm.readTempData("isTeam")));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.add_dash).getVisibility());

		// Ned's own team gains Ona: a home message, counted on the home tab.
		teamJoinedBy(ned, ona, "Ned's Eagles");
		// The acceptance news counts as one home message: indexSize becomes 1, the home tab's dot
		// shows and ld_dash reads 1.
		JobSupport.waitFor("the home badge", 10000, () -> "1".equals(dm.readTempData("indexSize")));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.index_dash).getVisibility());
		assertEquals("1", text(index(tabs), R.id.ld_dash));

		// Ona dissolves a PK with Ned in it: with the app in the background, a notification.
		form = new LinkedHashMap<>();
		form.put("pkName", "Spring PK");
		form.put("scoringSystem", "STROKE_PLAY");
		form.put("endTime", "2030-05-01 18:00");
		form.put("announceResultTime", "2030-05-02 18:00");
		form.put("playerA.playerName", "Ona");
		form.put("playerA.players[0].userId", ona.getString("id"));
		form.put("playerB.playerName", "Ned");
		form.put("playerB.players[0].userId", ned.getString("id"));
		// The PK's id comes from the sponsor reply and reappears in the notification's action.
		int pk = JobSupport.call("POST", "/pk/sponsor", null, form, ona.getString("token")).getJSONObject("result").getIntValue("id");
		JobSupport.call("POST", "/pk/dissmissPk", "pkId=" + pk, null, ona.getString("token"));
		NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test polls until notification id 0 has been posted.
		JobSupport.waitFor("the notification", 10000, () -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Spring PK was dissolved", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The action wraps the PK id in commas, so a PK with id 7 gives notif,7, and the target is
		// MainActivity.
		assertEquals("notif," + pk + ",", open.getAction());
	}

	@Test
	public void newerPushesReachSocialNTFProcessor() {
		JSONObject quinn = JobSupport.register("13900004204", "pw4204", "Quinn");
		JSONObject rae = JobSupport.register("13900004214", "pw4214", "Rae");
		MainTabActivity tabs = JobSupport.loginV2("13900004204", "pw4204");
		View home = HomeJobsTest.home(tabs);
		JobSupport.waitFor("the home figures", 10000, () -> !text(home, R.id.textview_4).isEmpty());
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("friends");
		// A sticky broadcast is kept by the system, so receivers that register after it is sent
		// still get this connectivity change.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		int quinnId = quinn.getIntValue("id");
		// The invitation below is sent only after this user's newer socket is connected.
		JobSupport.waitFor("the newer push socket", 10000, () -> JobSupport.server().push().connected(quinnId));

		// The invitation addresses the first user by mobile and is sent with the second user's
		// token.
		JobSupport.call("POST", "/friends/invite", "mobile=13900004204&message=Hi", null, rae.getString("token"));
		SocialUserListFragment friends = NewStart.fragment(tabs, SocialUserListFragment.class);
		// The processor must count exactly one unread FRIEND_INVITATION, and its latest one must
		// come from the inviting user.
		JobSupport.waitFor("the invitation counted", 10000, () -> SocialNTFProcessor.getInstance()
				.getUnReadCount(new Type[] { Type.FRIEND_INVITATION }) == 1);
		assertEquals("Rae", SocialNTFProcessor.getInstance().getUnReadLatestNotification(new Type[] { Type.FRIEND_INVITATION }).getSrc().getUsername());
		boolean told = false;
		// Any broadcast with the friend-invitation action counts; |= keeps told true once one is
		// found.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= SocialNTFProcessor.BROADCAST_ACTION_FRIENDINVITATION.equals(i.getAction());
		}
		// The friends fragment must also be visible, because the friends tab was selected above.
		assertTrue("the friends tab is told", told && friends.isVisible());
	}

	/** A message with pictures but no news type still gets its row (no crash while binding). */
	@Test
	public void aMessageWithPicturesAndNoTypeIsListed() {
		// Only the server reset is needed; there is no user or login.
		JobSupport.server();
		// The message has one empty picture and no news type.
		PushMsg msg = new PushMsg();
		ArrayList<Picture> pictures = new ArrayList<>();
		pictures.add(new Picture());
		msg.setPictures(pictures);
		Application app = RuntimeEnvironment.getApplication();
		PushMessageAdapter adapter = new PushMessageAdapter(app, Arrays.asList(msg), DataManager.getInstance(app));
		View row = adapter.getView(0, null, new ListView(app));
		// With no type, the picture grid is hidden instead of bound.
		assertEquals(View.GONE, row.findViewById(R.id.gridview_layout).getVisibility());
	}

	/** BackService as Android would create it for the older login's bindService. */
	public static BackService backService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, BackService.class);
		// create runs the service's onCreate. Robolectric is then told which component and binder
		// to hand back when bindService is called with this exact intent.
		BackService service = Robolectric.buildService(BackService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BackService.class), service.onBind(bind));
		return service;
	}

	static View index(FragActivity tabs) {
		// findFragmentByTag returns null if no fragment is tagged index, and getView would then
		// throw.
		return tabs.getSupportFragmentManager().findFragmentByTag("index").getView();
	}
}
