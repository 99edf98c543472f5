package com.teldania.golf.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.index.ChatAllHistoryFragment;
import com.teldania.golf.index.ChatListActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.social.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat conversation list, a one-to-one chat from a friend's profile, and the chat
 * login and chat notifications, from the older login to its main tabs, over the chat stand-in and
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Counts the tests of this run, so each test's mobiles and its group id differ from those of
	 * earlier tests. For run 1, the mobiles are 13900060011 and 13900060012.
	 */
	private static int run;
	private JSONObject anna, ben;

	@Before
	public void setUp() {
		// This must come first: it starts this test's server and resets the app's singletons, and
		// the registrations below then go to that server.
		fresh();
		run++;
		anna = JobSupport.register(String.format("13900060%02d1", run), "golf123", "Anna");
		ben = JobSupport.register(String.format("13900060%02d2", run), "golf123", "Ben");
		// Both users are made friends, so Ben shows in Anna's friend list and his profile offers
		// the send-message button.
		Feed.befriend(anna, ben);
	}

	/** A new test starts as a new process would (see JobSupport.server). */
	static void fresh() {
		JobSupport.server();
	}

	/**
	 * Switches to the tab tagged "golfers" and polls until the fragment manager holds a fragment
	 * under that tag, because the tab switch adds it later on the looper.
	 */
	private ChatListActivity golfers(FragActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("golfers");
		JobSupport.waitFor("the golfers tab", 5000, () -> main.getSupportFragmentManager().findFragmentByTag("golfers") != null);
		return (ChatListActivity) main.getSupportFragmentManager().findFragmentByTag("golfers");
	}

	/** Opens the chats in the golfers tab and returns their list. */
	private static ListView chats(FragActivity main) {
		// The conversation list exists only after the chat tab is clicked, so this polls until
		// R.id.list appears in the tab host's views.
		main.findViewById(R.id.chat_tab).performClick();
		JobSupport.waitFor("the chats", 5000, () -> main.findViewById(R.id.list) != null);
		return (ListView) main.findViewById(R.id.list);
	}

	/**
	 * Builds a received text message; "to" is Anna's user id for a one-to-one message, or a group
	 * id when group is true.
	 */
	private static EMMessage incoming(String from, String to, boolean group, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.setReceipt(to);
		if (group) {
			m.setChatType(EMMessage.ChatType.GroupChat);
		}
		m.addBody(new TextMessageBody(text));
		return m;
	}

	@Test
	public void oneToOneChatFromAProfileThenC7TheConversationList() {
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		golfers(main);
		ListView friends = (ListView) main.findViewById(R.id.country_lvcountry);
		JobSupport.waitFor("Ben in the friend list", 10000, () -> position(friends, R.id.title, "Ben") >= 0);
		// position() counts rows of the wrapped adapter, so the +1 turns that index into a list
		// position that steps past one header row.
		shadowOf(friends).performItemClick(position(friends, R.id.title, "Ben") + 1);
		Intent toProfile = NewStart.started(main, "GolferDetailActivity");
		GolferDetailActivity profile = Robolectric.buildActivity(GolferDetailActivity.class, toProfile).setup().get();
		TextView send = (TextView) profile.findViewById(R.id.golf_invit);
		// Polls until the profile's button shows the send-message text, which means Ben's page has
		// loaded as a friend's page.
		JobSupport.waitFor("Ben's page", 10000, () -> profile.getString(R.string.send_message).equals(send.getText().toString()));
		send.performClick();
		Intent toChat = NewStart.started(profile, "ChatActivity");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("Ben", ((TextView) chat.findViewById(R.id.title_bar)).getText().toString());
		for (String text : new String[] { "Tee time at 9?", "See you there" }) {
			((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
			chat.findViewById(R.id.btn_send).performClick();
		}
		ListView messages = (ListView) chat.findViewById(R.id.list);
		ListAdapter rows = Feed.rows(messages, 2);
		assertEquals("See you there", ((TextView) rows.getView(1, null, messages).findViewById(R.id.message)).getText().toString());
		// The conversation is keyed by Ben's user id and holds both sent messages.
		assertEquals(2, EMChatManager.getInstance().getConversation(ben.getString("id")).getMsgCount());
		chat.findViewById(R.id.title_back).performClick();
		assertEquals(21, shadowOf(chat).getResultCode());

		ListView conversations = chats(main);
		JobSupport.waitFor("the chat with Ben listed", 10000, () -> position(conversations, R.id.name, "Ben") >= 0);
		View row = Feed.row(conversations, position(conversations, R.id.name, "Ben"));
		assertEquals("See you there", ((TextView) row.findViewById(R.id.message)).getText().toString());

		// Creates the group through the server's API with Anna as owner and Ben as member; its
		// huanxinGroupId becomes the conversation id of the injected group message.
		JSONObject group = Feed.ok(JobSupport.call("POST", "/huanxin/createGroup", "name=Sunday%20four&owner.id=" + anna.getIntValue("id")
				+ "&members%5B0%5D.id=" + ben.getIntValue("id"), null, anna.getString("token"))).getJSONObject("result");
		EMChatManager.getInstance().receiveMessage(incoming(ben.getString("id"), group.getString("huanxinGroupId"), true, "Who brings balls?"));
		ChatAllHistoryFragment history = (ChatAllHistoryFragment) ((ChatListActivity) main.getSupportFragmentManager()
				.findFragmentByTag("golfers")).getChildFragmentManager().getFragments().get(0);
		// Refreshes the open conversation list by hand before waiting for the group row to appear.
		history.onRefresh();
		JobSupport.waitFor("the group chat listed by name", 10000, () -> position(conversations, R.id.name, "Sunday four") >= 0);
		// The group chat holds the newest message, so it is expected in row 0.
		assertEquals("Who brings balls?", ((TextView) Feed.row(conversations, 0).findViewById(R.id.message)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.chat_dash)).getText().toString());

		// Adds the header count to turn the adapter index into a list position. For example, with
		// one header and Ben at index 1, at is 2.
		int at = position(conversations, R.id.name, "Ben") + conversations.getHeaderViewsCount();
		JobSupport.waitFor("the chats drawn", 5000, () -> conversations.getChildCount() > at);
		// getChildAt counts only the laid-out children, so the first visible position is
		// subtracted to reach the right child.
		conversations.getChildAt(at - conversations.getFirstVisiblePosition()).findViewById(R.id.list_item_layout).performLongClick();
		// Confirms the delete in the dialog that the long click opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the chat with Ben gone", 5000, () -> position(conversations, R.id.name, "Ben") < 0);
		assertTrue(!EMChatManager.getInstance().getAllConversations().containsKey(ben.getString("id")));
	}

	@Test
	public void chatLoginThenANotificationForAMessageNoScreenTakes() {
		// Keeps the controller, so the test can later pause, stop and destroy the tabs as the
		// platform would.
		ActivityController<FragActivity> started = loginV1(anna.getString("mobile"));
		FragActivity main = started.get();
		JobSupport.waitFor("the chat login", 10000, () -> EMChatManager.getInstance().isConnected());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		EMChatManager.getInstance().receiveMessage(incoming(ben.getString("id"), anna.getString("id"), false, "Still on for Sunday?"));
		JobSupport.waitFor("the golfers badge", 5000, () -> main.findViewById(R.id.golfer_dash).getVisibility() == View.VISIBLE);
		// While the tabs are open, the message only raises the badge and posts no notification.
		assertTrue("the open app takes the message", shadowOf(nm).getAllNotifications().isEmpty());

		main.finish();
		// With the tabs finished and destroyed, no screen is left to take the next message, so it
		// should become a notification.
		started.pause().stop().destroy();
		EMChatManager.getInstance().receiveMessage(incoming(ben.getString("id"), anna.getString("id"), false, "Hello?"));
		JobSupport.waitFor("the notification", 5000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's pending intent must open the chat with Ben, passing his id as
		// "userId".
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ben.getString("id"), open.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		Feed.rows(messages, 2);
		// Opening that chat marks the messages read and removes the notification.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** A group chat whose group the server does not list for Anna stays in the list when it opens. */
	@Test
	public void aGroupChatTheServerDoesNotListStaysWhenTheListOpens() {
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		JobSupport.waitFor("the chat login", 10000, () -> EMChatManager.getInstance().isConnected());
		// Suffixed with the run number, this group id belongs to no group the server made, and it
		// differs in every test.
		String gone = "gone" + run;
		EMChatManager.getInstance().receiveMessage(incoming(ben.getString("id"), gone, true, "Last round?"));
		golfers(main);
		ListView conversations = chats(main);
		JobSupport.waitFor("the group chat listed", 10000, () -> position(conversations, R.id.name, gone) >= 0);
		// The chat manager still holds the conversation after the list has loaded.
		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey(gone));
	}

	/** As JobSupport.loginV1, keeping the main tabs' controller (to end them as the platform would). */
	private static ActivityController<FragActivity> loginV1(String mobile) {
		JobSupport.server();
		JobSupport.phone();
		// Unlike JobSupport.loginV1, the password is fixed and "remember me" is left as the screen
		// sets it.
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_username)).setText(mobile);
		((TextView) login.findViewById(R.id.login_password)).setText("golf123");
		login.findViewById(R.id.login).performClick();
		// A one-slot array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		JobSupport.waitFor("the main tabs", 20000, () -> {
			ShadowActivity.IntentForResult r;
			// Drains every activity started for a result, dropping any that are not FragActivity,
			// until the main tabs' intent appears.
			while ((r = shadowOf(login).getNextStartedActivityForResult()) != null) {
				if (FragActivity.class.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r.intent;
					return true;
				}
			}
			return false;
		});
		// setup() creates, starts and resumes the tabs, and the controller is returned rather than
		// the activity.
		return Robolectric.buildActivity(FragActivity.class, found[0]).setup();
	}

	/** The row whose text view `id` shows text, or -1. */
	private static int position(ListView list, int id, String text) {
		// Unwraps a header adapter, so the returned index counts data rows only and excludes
		// headers.
		ListAdapter a = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		if (a == null) {
			// With no adapter set yet, this returns -1, so a waitFor calling it keeps polling.
			return -1;
		}
		for (int i = 0; i < a.getCount(); i++) {
			// Each call builds a fresh row view for every item and compares the text of view id.
			if (text.equals(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
