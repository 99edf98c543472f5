/*
 * Three Robolectric tests each register three users with fresh mobiles, befriend Anna with Ben and
 * with Carl, then drive the chat screens and check both what they show and what the chat manager
 * or the server store hold. The group test goes from the group chat into its details and back,
 * feeding the details' result to the chat. The one-to-one test delivers messages from two senders
 * while one chat is open. The notification test quits the app after the chat login, then follows
 * the notification's intent through MainActivity to the chat start.
 */
package com.teldania.golf.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.social.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The branches the chat jobs rest on: a group chat's details and leaving the group, messages of
 * other conversations, and where a chat notification leads after the user quit the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	/**
	 * Static, so the count carries over between tests even though JUnit builds a new instance for
	 * each one; it keeps each test's mobiles distinct from earlier ones.
	 */
	private static int run;
	private JSONObject anna, ben, carl;

	@Before
	public void setUp() {
		ChatJobsTest.fresh();
		run++;
		// The run number fills the two middle digits, so run 1 gives 13900080011 for Anna, and Ben
		// and Carl end in 2 and 3.
		anna = JobSupport.register(String.format("13900080%02d1", run), "golf123", "Anna");
		ben = JobSupport.register(String.format("13900080%02d2", run), "golf123", "Ben");
		carl = JobSupport.register(String.format("13900080%02d3", run), "golf123", "Carl");
		// Only Anna has friends here; Ben and Carl are not friends of each other.
		Feed.befriend(anna, ben);
		Feed.befriend(anna, carl);
	}

	/**
	 * Builds an incoming text message from the sender's "id" to the given receiver; it only sets
	 * the group chat type when group is true, so otherwise the type it was created with stays.
	 */
	private static EMMessage from(JSONObject sender, String to, boolean group, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(sender.getString("id"));
		m.setReceipt(to);
		if (group) {
			m.setChatType(EMMessage.ChatType.GroupChat);
		}
		m.addBody(new TextMessageBody(text));
		return m;
	}

	@Test
	public void aGroupChatOpensItsDetailsAndLeavingTheGroupClosesIt() {
		// The members[0] and members[1] keys are URL-encoded in the form body; the result's
		// huanxinGroupId addresses the chat group, while its "id" is the key of the group in the
		// server store.
		JSONObject group = Feed.ok(JobSupport.call("POST", "/huanxin/createGroup", "name=Sunday&owner.id=" + anna.getIntValue("id")
				+ "&members%5B0%5D.id=" + anna.getIntValue("id") + "&members%5B1%5D.id=" + ben.getIntValue("id"), null,
				anna.getString("token"))).getJSONObject("result");
		// Ben logs in as a plain member, not as the owner.
		FragActivity main = JobSupport.loginV1(ben.getString("mobile"), "golf123");
		Intent toChat = new Intent(main, ChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", group.getString("huanxinGroupId")).putExtra("groupName", "Sunday");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		View details = chat.findViewById(R.id.title_complete);
		// The details button becomes visible only once the group has loaded, so the send and the
		// later click both wait for it.
		JobSupport.waitFor("the group loaded", 10000, () -> details.getVisibility() == View.VISIBLE);
		((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText("Hi all");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending the first message makes a conversation under the group id, and it must be marked
		// as a group.
		assertTrue(EMChatManager.getInstance().getConversation(group.getString("huanxinGroupId")).isGroup());

		details.performClick();
		Intent toDetails = NewStart.started(chat, "GroupDetailsActivity");
		assertEquals(group.getString("huanxinGroupId"), toDetails.getStringExtra("groupId"));
		GroupDetailsActivity groupDetails = Robolectric.buildActivity(GroupDetailsActivity.class, toDetails).setup().get();
		groupDetails.findViewById(R.id.btn_exit_grp).performClick();
		// Confirms the leave dialog with its positive button; the activity then finishes on its
		// own once the server answers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("left the group", 10000, groupDetails::isFinishing);
		assertEquals(24, shadowOf(groupDetails).getResultCode());
		assertTrue(!JobSupport.server().store().get(ChatRoutes.GROUPS, group.getIntValue("id")).getJSONArray("memberIds").contains(ben.getIntValue("id")));
		// Hands the details' result back to the chat, which must then finish with result code 21.
		NewStart.result(chat, toDetails, groupDetails);
		assertTrue(chat.isFinishing());
		assertEquals(21, shadowOf(chat).getResultCode());
	}

	@Test
	public void anOpenChatShowsOnlyItsOwnMessages() {
		JobSupport.loginV1(anna.getString("mobile"), "golf123");
		Intent toChat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", ben.getString("id")).putExtra("title", "Ben");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Carl's message reaches Anna while only Ben's chat is open.
		EMChatManager.getInstance().receiveMessage(from(carl, anna.getString("id"), false, "From Carl"));
		// The condition holds at once, so this only puts one waitFor call between the two
		// deliveries.
		JobSupport.waitFor("the first message handled", 2000, () -> true);
		EMChatManager.getInstance().receiveMessage(from(ben, anna.getString("id"), false, "From Ben"));
		Feed.rows(list, 1);
		assertEquals("From Ben", ((TextView) Feed.row(list, 0).findViewById(R.id.message)).getText().toString());
		assertEquals("Ben", ((TextView) Feed.row(list, 0).findViewById(R.id.name)).getText().toString());
		// Ben's message was seen in the open chat, so nothing is unread there, while Carl's
		// message stays unread.
		assertEquals(0, EMChatManager.getInstance().getConversation(ben.getString("id")).getUnreadMsgCount());
		assertEquals(1, EMChatManager.getInstance().getConversation(carl.getString("id")).getUnreadMsgCount());
	}

	@Test
	public void afterQuittingAChatNotificationLeadsThroughTheLoginToTheChat() {
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123", true);
		// The message below is sent only after the chat connection is up, before the app is quit.
		JobSupport.waitFor("the chat login", 10000, () -> EMChatManager.getInstance().isConnected());
		main.quit();
		EMChatManager.getInstance().receiveMessage(from(ben, anna.getString("id"), false, "Are you there?"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		JobSupport.waitFor("the notification", 5000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The notification's pending intent is read back as the intent it wraps, which must open
		// MainActivity.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
		// The notification leaves the chat target in temp data, read back later by the start path.
		assertEquals("true", dm.readTempData("toChat"));
		assertEquals(ben.getString("id"), dm.readTempData("chatUserId"));

		// Starting MainActivity with that intent leads to the main tabs, which start the chat with
		// Ben and reset the toChat flag to "false".
		MainActivity start = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		FragActivity again = JobSupport.mainTabs(start);
		Intent toChat = NewStart.started(again, "ChatActivity");
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertEquals(ben.getString("id"), toChat.getStringExtra("userId"));
		assertEquals("false", dm.readTempData("toChat"));
	}
}
