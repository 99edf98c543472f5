/*
 * Robolectric tests of PK challenges reached from the discovery tab through the helpers imported
 * from Screens. Users come from People.user. Setup PKs and invitations are made through the API
 * with pk and /pk/invite, and outcomes are read back through the API with detail and other GET
 * calls. The friend pickers are not run: pick and pickMore answer the screen's last request with
 * result code 25 and a serialised "friends" list of User objects, as the pickers would. open finds
 * a PK's row by name on the tab shown, using pkList.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.friendShip.People;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.teldania.golf.friendShip.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PK challenges from the discovery tab. */
@RunWith(RobolectricTestRunner.class)
public class PkJobsTest {

	/** "yyyy-MM-dd HH:mm", days from now (the list counts down the seconds left in an int). */
	static String inDays(int days) {
		// days is widened to long by the 86400000L literal. 30 days is 2,592,000,000 ms, which is
		// more than an int holds, and inDays(-1) gives a time one day back.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** A PK the sponsor made through the API: side A user a, side B user b, ending at end ("yyyy-MM-dd HH:mm"). */
	static int pk(JSONObject sponsor, String name, JSONObject a, JSONObject b, String end) {
		// Players are sent as indexed form fields such as "playerA.players[0].userId". The
		// announce time is 10 days out, after any end time these tests use. The new PK's id is
		// returned from the result.
		return ok(JobSupport.call("POST", "/pk/sponsor", null, form("pkName", name, "rules", "Lowest gross wins", "scoringSystem", "STROKE_PLAY",
				"endTime", end, "announceResultTime", inDays(10), "playerA.playerName", "Side A", "playerA.players[0].userId", a.getString("id"),
				"playerB.playerName", "Side B", "playerB.players[0].userId", b.getString("id")), sponsor.getString("token")))
				.getJSONObject("result").getIntValue("id");
	}

	static JSONObject detail(JSONObject user, int pk) {
		// The detail is fetched as the given user, so per-user fields such as supportType describe
		// that user.
		return ok(JobSupport.call("GET", "/pk/loadPkDetail", "pkId=" + pk + "&type=PKDETAIL", null, user.getString("token"))).getJSONObject("result");
	}

	/** Answers the screen's last request as the single friend picker does: 25 with the friend picked. */
	static void pick(android.app.Activity screen, JSONObject... friends) {
		// The single picker starts from an empty selection.
		pick(screen, new ArrayList<User>(), friends);
	}

	/** Answers as the group friend picker does: 25 with the selection it was given ("friends") and the friends picked. */
	@SuppressWarnings("unchecked")
	static void pickMore(android.app.Activity screen, JSONObject... friends) {
		// The group picker's answer keeps the selection the screen passed it under "friends" and
		// adds the new friends after it.
		pick(screen, new ArrayList<>((ArrayList<User>) started(screen).getSerializableExtra("friends")), friends);
	}

	private static void pick(android.app.Activity screen, ArrayList<User> users, JSONObject... friends) {
		for (JSONObject f : friends) {
			// Each friend's JSON is parsed into a User, so the fields that map onto User are what
			// the screen receives.
			users.add(JSON.parseObject(f.toJSONString(), User.class));
		}
		Bundle b = new Bundle();
		b.putSerializable("friends", users);
		// Result code 25 is what the screen's result handling expects from a friend picker.
		answer(screen, 25, new Intent().putExtras(b));
	}

	/** The PK list of the tab shown, once it has rows. */
	static ListView pkList(QuizActivity pks) {
		JobSupport.waitFor("the PKs", 10000, () -> !items((ListView) pks.findViewById(R.id.xListView)).isEmpty());
		return (ListView) pks.findViewById(R.id.xListView);
	}

	/** Opens the row of the PK named from the tab shown. */
	static QuizDetailActivity open(QuizActivity pks, String name) {
		ListView list = pkList(pks);
		// items excludes header rows but list positions include them, so a row's position is the
		// header count plus the item index. With one header and the PK at item 1, the row is 2.
		int row = list.getHeaderViewsCount();
		// The scan stops at the first item whose text contains the name. With no such item,
		// items(list).get throws.
		while (!items(list).get(row - list.getHeaderViewsCount()).contains(name)) {
			row++;
		}
		list.performItemClick(row(list, row), row, row);
		return next(pks, QuizDetailActivity.class);
	}

	/**
	 * "add" on the PK list, name and times, stroke play, the two sides' names and players (friends),
	 * submit, invite a friend, apply; the PK is on my sponsored list and the friend is invited.
	 */
	@Test
	public void createAPkAndInvite() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		QuizActivity pks = fromDiscovery(alice.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		pks.findViewById(R.id.title_complete).performClick();
		QuizInputActivity input = next(pks, QuizInputActivity.class);
		ListView fields = (ListView) input.findViewById(R.id.listview);
		((TextView) fields.getChildAt(0).findViewById(R.id.tv_edit)).setText("Saturday duel");
		fields.getChildAt(1).findViewById(R.id.tv_content).performClick();
		confirm();
		fields.getChildAt(2).findViewById(R.id.tv_content).performClick();
		confirm();
		((TextView) input.findViewById(R.id.edit)).setText("Lowest gross over 18 holes");
		input.findViewById(R.id.nexts).performClick();

		QuizTeamInputActivity sides = next(input, QuizTeamInputActivity.class);
		ListView rows = (ListView) sides.findViewById(R.id.listview);
		JSONObject[] players = { bob, carol };
		for (int side = 0; side < 2; side++) {
			GridView grid = (GridView) rows.getChildAt(side).findViewById(R.id.grid);
			// The first cell of a side's grid opens a dialog, and its item 0 leads to the single
			// friend picker.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			shadowOf(dialog()).clickOnItem(0);
			assertEquals(InvitationSingleMemberActivity.class.getName(), started(sides).getComponent().getClassName());
			// Side 0 gets bob and side 1 gets carol through the picker's answer.
			pick(sides, players[side]);
		}
		// The main looper is idled so the picker results reach the rows before their names are
		// typed.
		idle();
		((TextView) rows.getChildAt(0).findViewById(R.id.tv_edit)).setText("Eagles");
		((TextView) rows.getChildAt(1).findViewById(R.id.tv_edit)).setText("Hawks");
		sides.findViewById(R.id.nexts).performClick();

		QuizInvitActivity invite = next(sides, QuizInvitActivity.class);
		GridView invitees = (GridView) invite.findViewById(R.id.gridview);
		invitees.performItemClick(invitees.getAdapter().getView(0, null, invitees), 0, 0);
		assertEquals(InvitationGroupActivity.class.getName(), started(invite).getComponent().getClassName());
		// Dave is added to whatever selection the invite screen passed to the group picker.
		pickMore(invite, dave);
		invite.findViewById(R.id.title_complete).performClick();
		confirm(invite.getString(R.string.apply_success));
		back(invite, sides);
		back(sides, input);
		back(input, pks);

		// The new PK is expected as the first item of the sponsored list.
		assertTrue(items(pkList(pks)).get(0).contains("Saturday duel"));
		// The API is asked as dave for the PKs he is invited to. The newest is item 0, and it must
		// carry the typed names, players and rules with status READY.
		JSONObject made = ok(JobSupport.call("GET", "/pk/getPkByInviteeId", "page=1&count=10", null, dave.getString("token"))).getJSONArray("result").getJSONObject(0);
		assertEquals("Saturday duel", made.getString("pkName"));
		assertEquals("Eagles", made.getJSONObject("playerA").getString("playerName"));
		assertEquals(bob.getString("id"), made.getJSONObject("playerA").getJSONArray("players").getJSONObject(0).getString("userId"));
		assertEquals(carol.getString("id"), made.getJSONObject("playerB").getJSONArray("players").getJSONObject(0).getString("userId"));
		assertEquals("Lowest gross over 18 holes", made.getString("rules"));
		assertEquals("READY", made.getString("status"));
	}

	/**
	 * Browse, support: an invitee sees the PK on the invited tab and its sides; the sponsor
	 * supports side A from the sponsored tab, finds it on the followed tab, then withdraws the support.
	 */
	@Test
	public void browseAndSupportPks() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		// The PK ends three days from now, so it is still running.
		int id = pk(alice, "Club duel", bob, carol, inDays(3));
		ok(JobSupport.call("POST", "/pk/invite", null, form("id", String.valueOf(id), "invitations[0].invitee.id", dave.getString("id")), alice.getString("token")));

		QuizActivity invited = fromDiscovery(dave.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		QuizDetailActivity seen = open(invited, "Club duel");
		assertEquals("Side A", ((TextView) seen.findViewById(R.id.quiz_name)).getText().toString());
		// detail_tab_2 shows the sides, whose list must come to include "Side B".
		seen.findViewById(R.id.detail_tab_2).performClick();
		JobSupport.waitFor("the sides", 10000, () -> items((ListView) seen.findViewById(R.id.listview)).toString().contains("Side B"));

		QuizActivity mine = fromDiscovery(alice.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		// regist_act switches the list to the sponsor's own PKs.
		mine.findViewById(R.id.regist_act).performClick();
		QuizDetailActivity detail = open(mine, "Club duel");
		// quiz_layout_j backs side A. After the confirm, the page finishes once the support is
		// sent.
		detail.findViewById(R.id.quiz_layout_j).performClick();
		confirm();
		JobSupport.waitFor("the support sent", 10000, detail::isFinishing);
		assertEquals("PLAYERA", detail(alice, id).getString("supportType"));
		// Alice is the only supporter, so side A holds 100.0% of the support.
		assertEquals("100.0%", detail(alice, id).getString("percentage4PlayerA"));
		back(detail, mine);

		// initiate_act switches to the followed PKs, where the supported PK now appears.
		mine.findViewById(R.id.initiate_act).performClick();
		QuizDetailActivity followed = open(mine, "Club duel");
		// The label combines the you_support_team text with the side's name.
		assertEquals(followed.getString(R.string.you_support_team) + "Side A", ((TextView) followed.findViewById(R.id.tv_suppt)).getText().toString());
		followed.findViewById(R.id.unfollow).performClick();
		confirm();
		// After withdrawing, the label drops back to the bare you_support text.
		JobSupport.waitFor("the support withdrawn", 10000,
				() -> followed.getString(R.string.you_support).equals(((TextView) followed.findViewById(R.id.tv_suppt)).getText().toString()));
		assertEquals("NONE", detail(alice, id).getString("supportType"));
	}

	/** The PK detail recreated (rotation) on its detail, sides and result tabs: it still shows the PK. */
	@Test
	public void pkDetailSurvivesRecreation() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		pk(alice, "Club duel", bob, carol, inDays(3));
		QuizActivity pks = fromDiscovery(alice.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		pks.findViewById(R.id.regist_act).performClick();
		ListView list = pkList(pks);
		forget(pks);
		// The click passes the first data row's position after any headers.
		list.performItemClick(row(list, list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
		Intent[] opened = new Intent[1];
		// The assignment inside the lambda keeps the intent the list started, because the loop
		// ends as soon as one is found.
		JobSupport.waitFor("the PK detail", 10000, () -> (opened[0] = started(pks)) != null);
		ActivityController<QuizDetailActivity> detail = Robolectric.buildActivity(QuizDetailActivity.class, opened[0]).setup();
		int[] tabs = { R.id.detail_tab_1, R.id.detail_tab_2, R.id.detail_tab_3 };
		Class<?>[] pages = { QuizDetailFragment.class, QuizTeamFragment.class, QuizResultFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			Class<?> page = pages[i];
			// The fragment shown before the tap is kept, so the wait needs a different fragment
			// instance of the expected class, not the same one.
			Object before = detail.get().getSupportFragmentManager().findFragmentById(R.id.quiz_layout);
			detail.get().findViewById(tabs[i]).performClick();
			JobSupport.waitFor(page.getSimpleName(), 10000, () -> {
				Object shown = detail.get().getSupportFragmentManager().findFragmentById(R.id.quiz_layout);
				return shown != before && page.isInstance(shown);
			});
			// After each tab is recreated, the detail list must show the PK's name again.
			detail.recreate();
			JobSupport.waitFor("the PK again", 10000, () -> items((ListView) detail.get().findViewById(R.id.listview)).toString().contains("Club duel"));
		}
	}

	/** Follow: an invitee follows the second of two PKs from its row's button, then unfollows it. */
	@Test
	public void inviteeFollowsAndUnfollowsAPk() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		// Dave is invited to both PKs through the API before he logs in.
		for (String name : new String[] { "First duel", "Second duel" }) {
			ok(JobSupport.call("POST", "/pk/invite", null, form("id", String.valueOf(pk(alice, name, bob, carol, inDays(3))),
					"invitations[0].invitee.id", dave.getString("id")), alice.getString("token")));
		}
		QuizActivity pks = fromDiscovery(dave.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		ListView list = pkList(pks);
		// The two PKs may come in either order, so the row is picked by whether item 0 is "Second
		// duel".
		int row = list.getHeaderViewsCount() + (items(list).get(0).contains("Second duel") ? 0 : 1);
		Button button = (Button) row(list, row).findViewById(R.id.quiz_invitation);
		// An unfollowed PK's row button shows the accept_quiz text.
		assertEquals(pks.getString(R.string.accept_quiz), button.getText().toString());
		button.performClick();
		confirm(pks.getString(R.string.is_attention_quiz));
		JobSupport.waitFor("the follow", 10000, () -> pks.getString(R.string.attention_quiz_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONArray followed = ok(JobSupport.call("GET", "/pk/getPkBySupporterId", "page=1&count=10", null, dave.getString("token"))).getJSONArray("result");
		// Only the PK followed from its row is returned by the supporter query.
		assertEquals(1, followed.size());
		assertEquals("Second duel", followed.getJSONObject(0).getString("pkName"));

		Button again = (Button) row(list, row).findViewById(R.id.quiz_invitation);
		assertEquals(pks.getString(R.string.unfollow_quiz), again.getText().toString());
		again.performClick();
		confirm(pks.getString(R.string.is_unfollowed_quiz));
		// The wait reads the button again from a fresh row view until it shows accept_quiz.
		JobSupport.waitFor("the unfollow", 10000, () -> pks.getString(R.string.accept_quiz).equals(((Button) row(list, row).findViewById(R.id.quiz_invitation)).getText().toString()));
		assertEquals(0, ok(JobSupport.call("GET", "/pk/getPkBySupporterId", "page=1&count=10", null, dave.getString("token"))).getJSONArray("result").size());
	}

	/** Sponsor: dissolves a running PK; names the winner of one that has ended. */
	@Test
	public void sponsorDissolvesOrNamesTheWinner() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		int running = pk(alice, "Running duel", bob, carol, inDays(3));
		// An end time one day back makes this PK already ended, which is when the sponsor can name
		// a winner.
		int ended = pk(alice, "Ended duel", bob, carol, inDays(-1));
		QuizActivity pks = fromDiscovery(alice.getString("mobile"), People.PASSWORD, PK, QuizActivity.class);
		pks.findViewById(R.id.regist_act).performClick();

		QuizDetailActivity first = open(pks, "Running duel");
		// cancel_quiz dissolves the running PK, and the server then records its status as CANCEL.
		first.findViewById(R.id.cancel_quiz).performClick();
		confirm();
		JobSupport.waitFor("the PK dissolved", 10000, first::isFinishing);
		back(first, pks);
		assertEquals("CANCEL", detail(alice, running).getString("status"));

		QuizDetailActivity second = open(pks, "Ended duel");
		TextView winner = (TextView) second.findViewById(R.id.title_complete);
		// On an ended PK, the title button offers to name the winner.
		assertEquals(second.getString(R.string.edit_win), winner.getText().toString());
		winner.performClick();
		// The winner choice appears as a popup window, and child 2 of its content is side B.
		ViewGroup choice = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Side B", ((TextView) choice.getChildAt(2)).getText().toString());
		choice.getChildAt(2).performClick();
		JobSupport.waitFor("the winner named", 10000, second::isFinishing);
		JSONObject done = detail(alice, ended);
		assertEquals("ANNOUNCE", done.getString("status"));
		// The recorded winner is side B, matched by its id.
		assertEquals(done.getJSONObject("playerB").getIntValue("id"), done.getJSONObject("winner").getIntValue("id"));
	}
}
