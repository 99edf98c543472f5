package com.teldania.golf.chat;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.social.Feed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat groups (create from the chats tab; list, add and remove members, dismiss) and forwarding
 * a chat message, from the older start over the chat stand-in and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	private static int run;
	private JSONObject anna, ben, carl;

	@Before
	public void setUp() {
		// The phone has its storage mounted (the app keeps the pictures it uploads there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ChatJobsTest.fresh();
		run++;
		anna = JobSupport.register(String.format("13900110%02d1", run), "golf123", "Anna");
		ben = JobSupport.register(String.format("13900110%02d2", run), "golf123", "Ben");
		carl = JobSupport.register(String.format("13900110%02d3", run), "golf123", "Carl");
		Feed.befriend(anna, ben);
		Feed.befriend(anna, carl);
	}

	/** Ticks the named friends in a friend picker and confirms. */
	private static void pick(InvitationMemberActivity pick, String... names) {
		ListView list = (ListView) pick.findViewById(R.id.country_lvcountry);
		for (String name : names) {
			JobSupport.waitFor(name + " to pick", 10000, () -> Feed.rowOf(list, R.id.title, name) >= 0);
			Feed.row(list, Feed.rowOf(list, R.id.title, name)).findViewById(R.id.check).performClick();
		}
		pick.findViewById(R.id.confirm).performClick();
	}

	private static JSONArray members(int groupId) {
		return JobSupport.server().store().get(ChatRoutes.GROUPS, groupId).getJSONArray("memberIds");
	}

	/** Anna's group chat `name`, made on the server with Ben in it, opened once the group has loaded. */
	private ChatActivity ownersGroupChat(String name) {
		JSONObject made = Feed.ok(JobSupport.call("POST", "/huanxin/createGroup", "name=" + name + "&owner.id=" + anna.getIntValue("id")
				+ "&members%5B0%5D.id=" + ben.getIntValue("id"), null, anna.getString("token"))).getJSONObject("result");
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		Intent toChat = new Intent(main, ChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", made.getString("huanxinGroupId")).putExtra("groupName", name);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		View details = chat.findViewById(R.id.title_complete);
		JobSupport.waitFor("the group loaded", 10000, () -> details.getVisibility() == View.VISIBLE);
		return chat;
	}

	/** The group details opened from the group chat, once its grid holds the owner, Ben and the add button. */
	private static GroupDetailsActivity details(ChatActivity chat) {
		chat.findViewById(R.id.title_complete).performClick();
		GroupDetailsActivity group = Robolectric.buildActivity(GroupDetailsActivity.class, NewStart.started(chat, "GroupDetailsActivity")).setup().get();
		GridView grid = (GridView) group.findViewById(R.id.gridview);
		JobSupport.waitFor("owner, Ben and the add button", 5000, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return grid.getAdapter().getCount() == 3;
		});
		return group;
	}

	/** The grid cell showing the member name, or -1. */
	private static int cellOf(GridView grid, String name) {
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString())) {
				at = i;
			}
		}
		return at;
	}

	/** Ben's message to Anna, received, in the forward picker opened from her main tabs. */
	private ForwardMessageActivity forwardFromBen(String text) {
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		EMMessage got = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		got.setFrom(ben.getString("id"));
		got.setReceipt(anna.getString("id"));
		got.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().receiveMessage(got);
		Intent toForward = new Intent(main, ForwardMessageActivity.class).putExtra("forward_msg_id", got.getMsgId());
		return Robolectric.buildActivity(ForwardMessageActivity.class, toForward).setup().get();
	}

	/**
	 * A new group chat from the chats tab's "+": a name and a picture are needed; Ben and
	 * Carl are picked; the group is made with its logo and the three of them, and my groups list it.
	 */
	@Test
	public void createAGroupChatFromTheChatsTab() {
		FragActivity main = JobSupport.loginV1(anna.getString("mobile"), "golf123");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("golfers");
		JobSupport.waitFor("the golfers tab", 5000, () -> main.findViewById(R.id.chat_tab) != null);
		main.findViewById(R.id.chat_tab).performClick();
		JobSupport.waitFor("the chats", 5000, () -> main.findViewById(R.id.list) != null);
		main.findViewById(R.id.title_complete).performClick();
		NewGroupActivity add = Feed.open(main, NewGroupActivity.class);
		((EditText) add.findViewById(R.id.edit_group_name)).setText("Sunday four");
		add.findViewById(R.id.title_complete).performClick();
		Feed.confirm(add.getString(R.string.load_picture));
		DataManager.getInstance(add).getLinkedLists().add(Feed.photo(add, "logo.png"));
		shadowOf(add).callOnActivityResult(1, 21, new Intent());
		add.findViewById(R.id.title_complete).performClick();
		InvitationMemberActivity friends = Feed.open(add, InvitationMemberActivity.class);
		assertEquals("act", friends.getIntent().getAction());
		pick(friends, "Ben", "Carl");
		NewStart.result(add, friends.getIntent(), friends);
		JobSupport.waitFor("the group made", 10000, add::isFinishing);
		assertEquals(23, shadowOf(add).getResultCode());
		JSONObject group = JobSupport.server().store().one(ChatRoutes.GROUPS, "name", "Sunday four");
		assertEquals(3, group.getJSONArray("memberIds").size());
		assertTrue(group.getJSONObject("groupLogo").getString("url_280_280").contains("/pics/"));

		GroupsActivity mine = Robolectric.buildActivity(GroupsActivity.class, new Intent(main, GroupsActivity.class)).setup().get();
		ListView groups = (ListView) mine.findViewById(R.id.list);
		Feed.rows(groups, 1);
		shadowOf(groups).performItemClick(1);
		Intent toChat = NewStart.started(mine, "ChatActivity");
		assertEquals(group.getString("huanxinGroupId"), toChat.getStringExtra("groupId"));
		assertEquals("Sunday four", toChat.getStringExtra("groupName"));
	}

	/**
	 * The owner's group details from the group chat: Carl is added from the friend picker, Ben
	 * is taken out in the grid's delete mode, then the group is dismissed and the chat closes.
	 */
	@Test
	public void addRemoveAndDismissAsTheOwner() {
		ChatActivity chat = ownersGroupChat("Tuesday");
		int id = JobSupport.server().store().one(ChatRoutes.GROUPS, "name", "Tuesday").getIntValue("id");
		GroupDetailsActivity group = details(chat);
		Intent toDetails = group.getIntent();
		GridView grid = (GridView) group.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, group.findViewById(R.id.btn_exitdel_grp).getVisibility());
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.add_image).performClick();
		InvitationMemberActivity friends = Feed.open(group, InvitationMemberActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		JobSupport.waitFor("Ben listed", 10000, () -> Feed.rowOf(list, R.id.title, "Ben") >= 0);
		assertEquals(View.GONE, Feed.row(list, Feed.rowOf(list, R.id.title, "Ben")).findViewById(R.id.check).getVisibility());
		pick(friends, "Carl");
		NewStart.result(group, friends.getIntent(), friends);
		JobSupport.waitFor("Carl in the group", 10000, () -> members(id).contains(carl.getIntValue("id")) && grid.getAdapter().getCount() == 4);

		int benAt = cellOf(grid, "Ben");
		View ben1 = grid.getAdapter().getView(benAt, null, grid);
		ben1.findViewById(R.id.image).performLongClick();
		grid.getAdapter().getView(benAt, ben1, grid).findViewById(R.id.badge_delete).performClick();
		Feed.confirm(group.getString(R.string.is_delete_group_member));
		JobSupport.waitFor("Ben out of the group", 10000, () -> !members(id).contains(ben.getIntValue("id")) && grid.getAdapter().getCount() == 3);

		group.findViewById(R.id.btn_exitdel_grp).performClick();
		Feed.confirm(group.getString(R.string.is_delete_group));
		JobSupport.waitFor("the group dismissed", 10000, group::isFinishing);
		assertEquals(null, JobSupport.server().store().get(ChatRoutes.GROUPS, id));
		NewStart.result(chat, toDetails, group);
		assertTrue(chat.isFinishing());
	}

	/** Ben's message to Anna is forwarded to Carl, picked from her friends. */
	@Test
	public void forwardAMessageToAFriend() {
		ForwardMessageActivity forward = forwardFromBen("Tee time moved to 9");
		ListView friends = (ListView) forward.findViewById(R.id.country_lvcountry);
		Feed.tap(friends, R.id.title, "Carl");
		assertTrue(forward.isFinishing());
		Intent toChat = NewStart.started(forward, "ChatActivity");
		assertEquals(carl.getString("id"), toChat.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		Feed.rows(messages, 1);
		assertEquals("Tee time moved to 9", ((TextView) Feed.row(messages, 0).findViewById(R.id.message)).getText().toString());
		assertEquals(1, EMChatManager.getInstance().getConversation(carl.getString("id")).getMsgCount());
	}

	/**
	 * The owner holds Ben's picture in the group details and lifts the finger: the grid stays
	 * in delete mode, with Ben's delete mark shown.
	 */
	@Test
	public void holdingAMemberKeepsTheDeleteMode() {
		GroupDetailsActivity group = details(ownersGroupChat("Tuesday"));
		GridView grid = (GridView) group.findViewById(R.id.gridview);
		JobSupport.waitFor("Ben's cell", 5000, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return grid.getChildCount() == 3;
		});
		int benAt = cellOf(grid, "Ben");
		View image = grid.getChildAt(benAt).findViewById(R.id.image);
		long down = android.os.SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
		image.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getAdapter().getView(benAt, null, grid).findViewById(R.id.badge_delete).getVisibility());
	}

	/** Forwarding with the friends filtered: "Carl" leaves his row alone, and tapping it forwards to Carl. */
	@Test
	public void forwardToAFilteredFriend() {
		ForwardMessageActivity forward = forwardFromBen("Bring the rain gear");
		ListView friends = (ListView) forward.findViewById(R.id.country_lvcountry);
		EditText filter = (EditText) forward.findViewById(R.id.filter_edit);
		// The friends stored on the phone come first; the server's list, coming later, shows all again.
		JobSupport.waitFor("Carl alone", 10000, () -> {
			if (Feed.rowOf(friends, R.id.title, "Carl") != 0 || Feed.rowOf(friends, R.id.title, "Ben") >= 0) {
				filter.setText("Carl");
			}
			return Feed.rowOf(friends, R.id.title, "Carl") == 0 && Feed.rowOf(friends, R.id.title, "Ben") < 0;
		});
		shadowOf(friends).performItemClick(friends.getHeaderViewsCount());
		assertEquals(carl.getString("id"), NewStart.started(forward, "ChatActivity").getStringExtra("userId"));
	}

	/** The owner clears the group's history in its details and leaves with the back key: the chat is told. */
	@Test
	public void backKeyReportsTheClearedHistory() {
		GroupDetailsActivity group = details(ownersGroupChat("Friday"));
		group.findViewById(R.id.clear_all_history).performClick();
		Feed.confirm(group.getString(R.string.is_clear_chat));
		JobSupport.waitFor("the history cleared", 10000, () -> group.getString(R.string.clear_complete).equals(ShadowToast.getTextOfLatestToast()));
		group.onBackPressed();
		assertTrue(group.isFinishing());
		assertEquals(21, shadowOf(group).getResultCode());
		assertEquals("clean", shadowOf(group).getResultIntent().getAction());
	}
}
