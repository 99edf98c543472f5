package com.teldania.golf.team;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.group.GroupAddActivity;
import com.teldania.golf.group.TeamGroupActivity;
import com.teldania.golf.group.TeamGroupDetailActivity;
import com.teldania.golf.member.GroupMemberActivity;
import com.teldania.golf.member.TeamIndexMemberActivity;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.team.score.TeamEventScoreActivity;
import com.teldania.golf.team.score.TeamLookScoreActivity;
import com.teldania.golf.team.score.TeamScoreActivity;
import com.teldania.golf.team.score.TeamScoreDetailActivity;
import com.teldania.golf.ui.score.AddScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.teldania.golf.team.TeamTesting.api;
import static com.teldania.golf.team.TeamTesting.back;
import static com.teldania.golf.team.TeamTesting.choose;
import static com.teldania.golf.team.TeamTesting.click;
import static com.teldania.golf.team.TeamTesting.confirm;
import static com.teldania.golf.team.TeamTesting.home;
import static com.teldania.golf.team.TeamTesting.item;
import static com.teldania.golf.team.TeamTesting.itemOf;
import static com.teldania.golf.team.TeamTesting.items;
import static com.teldania.golf.team.TeamTesting.next;
import static com.teldania.golf.team.TeamTesting.tapRow;
import static com.teldania.golf.team.TeamTesting.team;
import static com.teldania.golf.team.TeamTesting.text;
import static com.teldania.golf.team.TeamTesting.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event jobs from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeamEventJobsTest {

	/** From the team home's events, a team event with a title, course and times; the members are invited. */
	@Test
	public void createAnEventAndInvitePlayers() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		click(home, R.id.golf);
		TeamBallActivity events = next(home, TeamBallActivity.class);
		click(events, R.id.title_complete);
		TeamIndexBallAddActivity add = next(events, TeamIndexBallAddActivity.class);
		ListView form = (ListView) add.findViewById(R.id.xListView);
		tapRow(form, 1, 0);
		TeamCheckActivity title = next(add, TeamCheckActivity.class);
		((EditText) title.findViewById(R.id.tedit)).setText("Spring cup");
		click(title, R.id.title_complete);
		back(title);
		tapRow(form, 2, 0);
		NearGolfActivity courses = next(add, NearGolfActivity.class);
		ListView courseList = (ListView) courses.findViewById(R.id.xListView);
		JobSupport.waitFor("the courses", 10000, () -> itemOf(courseList, "Lakeside Golf Club") >= 0);
		tapRow(courseList, itemOf(courseList, "Lakeside Golf Club"));
		back(courses);
		tapRow(form, 4, 0);
		TeamTesting.pickDateTime(3, 18);
		tapRow(form, 5, 0);
		TeamTesting.pickDateTime(4, 8);
		click(add, R.id.title_complete);
		TeamIndexMemberActivity invite = next(add, TeamIndexMemberActivity.class);
		ListView people = (ListView) invite.findViewById(R.id.xListView);
		JobSupport.waitFor("the team's members", 10000, () -> items(people).toString().contains("Wu"));
		click(invite, R.id.confirmApply);
		back(invite);
		back(add);
		ListView list = (ListView) events.findViewById(R.id.listview);
		JobSupport.waitFor("the new event", 10000, () -> items(list).toString().contains("Spring cup"));
		JSONObject event = api(wu, "GET", "/event/myeventsNew", "type=ALL&page=1&count=10").getJSONArray("result").getJSONObject(0);
		assertEquals("Spring cup", event.getString("title"));
		assertEquals("INVITE", event.getString("userEventRelation"));
		assertEquals("Lakeside Golf Club", event.getJSONObject("golfCourse").getString("courseName"));
		assertEquals(String.valueOf(teamId), event.getString("teamId"));
	}

	/** An invitee signs up from the event, cancels, then declines with a reason. */
	@Test
	public void viewAnEventSignUpCancelDecline() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, 3, wu);
		TeamBallDetailActivity detail = openEvent(wu, "Sunday Eagles", "Spring cup");
		click(detail, R.id.ballRegist);
		confirm();
		JobSupport.waitFor("signed up", 10000, () -> "JOIN".equals(relation(wu, id)));
		confirm();
		JobSupport.waitFor("the cancel label", 10000, () -> text(detail, R.id.ballRegist).equals(detail.getString(R.string.cancel_regist)));
		click(detail, R.id.ballRegist);
		confirm();
		confirm();
		JobSupport.waitFor("the event page to close", 10000, detail::isFinishing);
		assertEquals("INVITE", relation(wu, id));
		TeamBallDetailActivity again = openEvent(wu, "Sunday Eagles", "Spring cup");
		click(again, R.id.ballScore);
		TeamCheckActivity reasons = next(again, TeamCheckActivity.class);
		ListView list = (ListView) reasons.findViewById(R.id.listView);
		JobSupport.waitFor("the reasons", 10000, () -> items(list).toString().contains("Busy at work"));
		click(reasons, R.id.title_complete);
		back(reasons);
		confirm();
		assertEquals("IGNORE", relation(wu, id));
	}

	/** The event chat: a player writes in it from the event; the sponsor finds it in the chats. */
	@Test
	public void eventChat() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		event(lin, "Spring cup", teamId, 3, true, wu);
		TeamBallDetailActivity detail = openEvent(wu, "Sunday Eagles", "Spring cup");
		click(detail, R.id.act_chat);
		ChatActivity chat = next(detail, ChatActivity.class);
		assertEquals("Spring cup", text(chat, R.id.title_bar));
		TeamTesting.say(chat, "Who drives?");
		View row = TeamTesting.chatRow(chat, wu, lin, "Spring cup");
		assertEquals("Who drives?", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals(R.drawable.chat_event, shadowOf(((ImageView) row.findViewById(R.id.msg_type)).getDrawable()).getCreatedFromResId());
	}

	/** The sponsor renames the event from its menu. */
	@Test
	public void editAnEvent() {
		JSONObject lin = user("Lin");
		int teamId = team(lin, "Sunday Eagles");
		int id = event(lin, "Spring cup", teamId, 3);
		TeamBallDetailActivity detail = openEvent(lin, "Sunday Eagles", "Spring cup");
		click(detail, R.id.title_complete);
		choose(0);
		TeamIndexBallEditActivity edit = next(detail, TeamIndexBallEditActivity.class);
		ListView form = (ListView) edit.findViewById(R.id.xListView);
		tapRow(form, 1, 0);
		TeamCheckActivity title = next(edit, TeamCheckActivity.class);
		((EditText) title.findViewById(R.id.tedit)).setText("Spring cup, first round");
		click(title, R.id.title_complete);
		back(title);
		click(edit, R.id.title_complete);
		back(edit);
		JobSupport.waitFor("the new title", 10000, () -> "Spring cup, first round".equals(eventOf(lin, id).getString("title")));
	}

	/** The sponsor invites one more player by phone, and removes a participant. */
	@Test
	public void inviteMoreOrRemoveAParticipant() {
		JSONObject lin = user("Lin"), wu = user("Wu"), zhao = user("Zhao");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, 3, wu);
		api(wu, "POST", "/event/join", null, "id", String.valueOf(id));
		TeamBallDetailActivity detail = openEvent(lin, "Sunday Eagles", "Spring cup");
		click(detail, R.id.friendRegist);
		TeamIndexMemberActivity invite = next(detail, TeamIndexMemberActivity.class);
		click(invite, R.id.title_complete);
		ManualAddActivity manual = next(invite, ManualAddActivity.class);
		((EditText) manual.findViewById(R.id.nameEdit)).setText("Zhao");
		((EditText) manual.findViewById(R.id.mobileEdit)).setText(zhao.getString("mobile"));
		click(manual, R.id.title_complete);
		back(manual);
		click(invite, R.id.confirmApply);
		confirm();
		back(invite);
		assertEquals("INVITE", relation(zhao, id));
		TeamTesting.longPressParticipant(detail, 1);
		confirm();
		confirm();
		JobSupport.waitFor("Wu removed", 10000, () -> "".equals(relation(wu, id)));
	}

	/**
	 * The sponsor opens the tee groups (every signed-up player ungrouped) and submits them; the groups
	 * page shows them. (Dragging a player into a group is a gesture over a floating window: not driven here.)
	 */
	@Test
	public void teeGroupsOfAnEvent() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, 3, wu);
		api(wu, "POST", "/event/join", null, "id", String.valueOf(id));
		TeamBallDetailActivity detail = openEvent(lin, "Sunday Eagles", "Spring cup");
		click(detail, R.id.editGroup);
		TeamGroupActivity groups = next(detail, TeamGroupActivity.class);
		ListView ungrouped = (ListView) groups.findViewById(R.id.listView);
		JobSupport.waitFor("the players", 10000, () -> items(ungrouped).toString().contains("Wu"));
		click(groups, R.id.submit);
		confirm();
		confirm();
		back(groups);
		JSONObject saved = api(lin, "GET", "/event/loadGroupByEventId", "eventId=" + id).getJSONObject("result");
		assertTrue(saved.getJSONArray("unGroupUsers").toString().contains("Wu"));
		click(detail, R.id.act_share);
		TeamGroupDetailActivity view = next(detail, TeamGroupDetailActivity.class);
		assertEquals(view.getString(R.string.team_group_detail_title), text(view, R.id.title_bar));
	}

	/** Once the event has started, the sponsor's score button opens the score entry for it. */
	@Test
	public void startScoreEntryForAnEvent() {
		JSONObject lin = user("Lin");
		int teamId = team(lin, "Sunday Eagles");
		event(lin, "Spring cup", teamId, 0);
		TeamBallDetailActivity detail = openEvent(lin, "Sunday Eagles", "Spring cup");
		click(detail, R.id.act_score);
		AddScoreActivity score = next(detail, AddScoreActivity.class);
		assertEquals("ball", score.getIntent().getExtras().getString("scoreType"));
		assertEquals("Spring cup", ((TeamBall) score.getIntent().getExtras().get("teamBall")).getTitle());
		assertEquals("2", DataManager.getInstance(score).readTempData("input_score_page"));
	}

	/** The newer event page (nothing in the app starts it) and its sign-up form, which has no submit. */
	@Test
	public void eventFeeAndSignUpForm() {
		JSONObject lin = user("Lin");
		int teamId = team(lin, "Sunday Eagles");
		int id = event(lin, "Spring cup", teamId, 3);
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamBallPayFeeDetailActivity.class);
		TeamBall ball = eventOf(lin, id).toJavaObject(TeamBall.class);
		// The newer API this page was written for sends times as epoch seconds and the fee and
		// schedule as markup.
		ball.setStartTime(String.valueOf(System.currentTimeMillis() / 1000 + 3 * 86400));
		ball.setFeeDetail("<b>200</b> per player");
		ball.setTimeDetail("08:00 tee off");
		intent.putExtra("near", (android.os.Parcelable) ball);
		TeamBallPayFeeDetailActivity page = Robolectric.buildActivity(TeamBallPayFeeDetailActivity.class, intent).setup().get();
		assertTrue(TeamTesting.texts(page.getWindow().getDecorView()).toString().contains("Spring cup"));
	}

	/** The team's score statistics: its finished event of the year and each member's rounds. */
	@Test
	public void teamScoreStatistics() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, -2, wu);
		round(lin, id, lin, 4, 5, 3);
		round(lin, id, wu, 5, 6, 4);
		TeamIndexActivity home = home(wu, "Sunday Eagles");
		click(home, R.id.score);
		TeamScoreActivity stats = next(home, TeamScoreActivity.class);
		ListView events = (ListView) stats.findViewById(R.id.listView);
		JobSupport.waitFor("the event", 10000, () -> items(events).toString().contains("Spring cup"));
		click(stats, R.id.text2);
		ListView members = (ListView) stats.findViewById(R.id.listView);
		JobSupport.waitFor("the members' rounds", 10000, () -> items(members).toString().contains("Wu"));
	}

	/** A member opens a finished event's leaderboard: the players with rounds, lowest gross first. */
	@Test
	public void eventLeaderboard() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, -2, true, wu);
		round(lin, id, lin, 5, 6, 5);
		round(lin, id, wu, 4, 4, 3);
		TeamBallDetailActivity detail = openEvent(wu, "Sunday Eagles", "Spring cup");
		click(detail, R.id.ballScore);
		TeamScoreDetailActivity board = next(detail, TeamScoreDetailActivity.class);
		ListView list = (ListView) board.findViewById(R.id.listView);
		JobSupport.waitFor("the leaderboard", 10000, () -> items(list).size() == 2);
		assertTrue(items(list).get(0).contains("Wu"));
		assertTrue(items(list).get(1).contains("Lin"));
	}

	/** The leaderboard recreated (rotation) on either tab still lists the players. */
	@Test
	public void eventLeaderboardSurvivesRecreation() {
		org.robolectric.android.controller.ActivityController<TeamScoreDetailActivity> board = Robolectric.buildActivity(TeamScoreDetailActivity.class,
				springCupResults(TeamScoreDetailActivity.class)).setup();
		for (int tab : new int[] { R.id.text1, R.id.text2 }) {
			click(board.get(), tab);
			board.recreate();
			JobSupport.waitFor("the leaderboard", 10000, () -> items((ListView) board.get().findViewById(R.id.listView)).size() == 2);
		}
	}

	/**
	 * The newer results page (nothing in the app starts it), as its declared activity with the
	 * event ("act") the server gives: the total tab lists the players lowest gross first, the net tab
	 * too; the sponsor's tap on a card opens it.
	 */
	@Test
	public void newerEventResults() {
		TeamEventScoreActivity results = Robolectric.buildActivity(TeamEventScoreActivity.class, springCupResults(TeamEventScoreActivity.class)).setup().get();
		assertEquals("Lakeside Golf Club", text(results, R.id.tvTitle));
		ListView total = players(results, 0);
		JobSupport.waitFor("the players", 10000, () -> items(total).size() == 2);
		assertTrue(items(total).get(0).contains("Wu") && items(total).get(0).contains("11"));
		assertTrue(items(total).get(1).contains("Lin") && items(total).get(1).contains("16"));
		((android.support.v4.view.ViewPager) results.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView net = players(results, 1);
		JobSupport.waitFor("the net tab", 10000, () -> items(net).size() == 2 && items(net).get(0).contains("Wu"));
		TeamTesting.find(TeamTesting.item(total, 1), com.teldania.golf.widget.CardNewLayout.class).getChildAt(0).performClick();
		Intent card = org.robolectric.Shadows.shadowOf(results).getNextStartedActivity();
		assertEquals(MyScoreCardNewActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("league", card.getAction());
		assertEquals("Lakeside Golf Club", ((com.teldania.golf.model.score.Scores) card.getExtras().get("scores")).getCourse().getCourseName());
		assertTrue(card.getExtras().getBoolean("isShare"));
	}

	/**
	 * The Retrofit results page (nothing in the app starts it) with the event ("act"): lowest
	 * gross first on the total tab; a team event has no net rule, so the net tab says "暂无" (none).
	 */
	@Test
	public void eventResultsByRetrofit() {
		TeamLookScoreActivity results = Robolectric.buildActivity(TeamLookScoreActivity.class, springCupResults(TeamLookScoreActivity.class)).setup().get();
		assertEquals("Lakeside Golf Club", text(results, R.id.tvTitle));
		android.view.ViewGroup pages = (android.view.ViewGroup) results.findViewById(R.id.viewPager);
		JobSupport.waitFor("the players", 10000, () -> pages.getChildCount() == 2 && items((ListView) pages.getChildAt(1)).size() == 2);
		ListView total = (ListView) pages.getChildAt(0);
		assertEquals("[1 | Wu | 11, 2 | Lin | 16]", items(total).toString());
		assertEquals("[1 | Wu | 暂无, 2 | Lin | 暂无]", items((ListView) pages.getChildAt(1)).toString());
		total.performItemClick(TeamTesting.item(total, 0), 0, 0);
		// Wu's row opens on the card: the holes, their pars, and Wu's three holes (4, 4, 3).
		assertTrue(items(total).get(1).contains("Par | 4 |  | 4 |  | 3 |") && items(total).get(1).contains("Round | 4 |  | 4 |  | 3 |"));
	}

	/** Lin's team event "Spring cup" two days ago, Lin 5, 6, 5 and Wu 4, 4, 3, Lin logged in: a results screen's start with the event ("act"). */
	private static Intent springCupResults(Class<?> screen) {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		int id = event(lin, "Spring cup", teamId, -2, true, wu);
		round(lin, id, lin, 5, 6, 5);
		round(lin, id, wu, 4, 4, 3);
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("act", (android.os.Parcelable) eventOf(lin, id).toJavaObject(TeamBall.class));
	}

	/** The players' list of the results page's tab (0 total, 1 net). */
	private static ListView players(TeamEventScoreActivity results, int tab) {
		String title = results.getString(tab == 0 ? R.string.prize_personalTotal : R.string.prize_personalNet);
		for (android.support.v4.app.Fragment f : results.getSupportFragmentManager().getFragments()) {
			if (title.equals(f.getArguments().getString("title"))) {
				return (ListView) f.getView().findViewById(R.id.allPlayersList);
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/**
	 * An ad-hoc group: I untick myself and add two golfers by phone, who come checked; the group
	 * has both, then the group screen, whose groups go to a new golf party of mine.
	 */
	@Test
	public void adHocGroup() {
		JSONObject lin = user("Lin");
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		GroupAddActivity add = Robolectric.buildActivity(GroupAddActivity.class).setup().get();
		click(add, R.id.addMember);
		GroupMemberActivity pick = next(add, GroupMemberActivity.class);
		item((ListView) pick.findViewById(R.id.xListView), 0).findViewById(R.id.text_check).performClick();
		for (int i = 1; i <= 2; i++) {
			click(pick, R.id.title_complete);
			ManualAddActivity manual = next(pick, ManualAddActivity.class);
			((EditText) manual.findViewById(R.id.nameEdit)).setText(i == 1 ? "Kim" : "Lee");
			((EditText) manual.findViewById(R.id.mobileEdit)).setText("1370000000" + i);
			click(manual, R.id.title_complete);
			back(manual);
		}
		assertEquals(pick.getString(R.string.team_member_checked, 2), text(pick, R.id.teamAdd));
		click(pick, R.id.confirmApply);
		back(pick);
		assertEquals(add.getString(R.string.group_add_num, 2), text(add, R.id.groupAddMemberTitle));
		((EditText) add.findViewById(R.id.groupEdit)).setText("Morning four");
		click(add, R.id.complete);
		TeamGroupActivity groups = next(add, TeamGroupActivity.class);
		assertEquals("Morning four", text(groups, R.id.title_bar));
		click(groups, R.id.submit);
		confirm(groups.getString(R.string.is_submit_team_group));
		confirm(groups.getString(R.string.group_success));
		assertTrue(groups.isFinishing());
		assertEquals(1, JobSupport.server().store().count(standin.server.TeamRoutes.AD_HOC_PARTIES,
				p -> p.getIntValue("sponsorId") == lin.getIntValue("id")));
	}

	// ---- helpers

	/** An event the sponsor posts through the API: start in `days` days (past when negative), the deadline a day before. */
	static int event(JSONObject sponsor, String title, int teamId, int days, JSONObject... invitees) {
		return event(sponsor, title, teamId, days, false, invitees);
	}

	/** As above; with `added` the invitees are put on the list as signed up (joinType MANUALLY_ADD). */
	static int event(JSONObject sponsor, String title, int teamId, int days, boolean added, JSONObject... invitees) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar start = Calendar.getInstance();
		if (days == 0) {
			start.add(Calendar.HOUR_OF_DAY, -1);
		} else {
			start.add(Calendar.DAY_OF_MONTH, days);
		}
		Calendar deadline = (Calendar) start.clone();
		deadline.add(Calendar.DAY_OF_MONTH, -1);
		java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("title", title, "golfCourse.id", "1",
				"startTime", f.format(start.getTime()), "endSingupTime", f.format(deadline.getTime()), "eventType", "YUEQIU",
				"teams[0].id", String.valueOf(teamId)));
		for (int i = 0; i < invitees.length; i++) {
			form.add("invitations[" + i + "].invitee.id");
			form.add(invitees[i].getString("id"));
			if (added) {
				form.add("invitations[" + i + "].joinType");
				form.add("MANUALLY_ADD");
			}
		}
		return api(sponsor, "POST", "/event/sponsor", null, form.toArray(new String[0])).getJSONObject("result").getIntValue("id");
	}

	/** A round of three holes (course 1, A course) for the player, uploaded by `by`, linked to the event. */
	static void round(JSONObject by, int eventId, JSONObject player, int... scores) {
		java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("course.id", "1", "roundDate",
				new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), "event.id", String.valueOf(eventId),
				"achievementGolfPlayers[0].player.user.id", player.getString("id")));
		for (int h = 0; h < scores.length; h++) {
			form.add("achievementGolfPlayers[0].scoreboard[" + h + "].holeIndex");
			form.add(String.valueOf(h + 1));
			form.add("achievementGolfPlayers[0].scoreboard[" + h + "].score");
			form.add(String.valueOf(scores[h]));
			form.add("achievementGolfPlayers[0].scoreboard[" + h + "].holeSpec.hole.id");
			form.add(String.valueOf(1101 + h));
		}
		api(by, "POST", "/achievement/upload", null, form.toArray(new String[0]));
	}

	static JSONObject eventOf(JSONObject user, int id) {
		return api(user, "GET", "/event/" + id, null).getJSONObject("result");
	}

	static String relation(JSONObject user, int id) {
		return eventOf(user, id).getString("userEventRelation");
	}

	/** The team home's events, then the event named. */
	static TeamBallDetailActivity openEvent(JSONObject user, String team, String title) {
		TeamIndexActivity home = home(user, team);
		click(home, R.id.golf);
		TeamBallActivity events = next(home, TeamBallActivity.class);
		ListView list = (ListView) events.findViewById(R.id.listview);
		JobSupport.waitFor("the event", 10000, () -> itemOf(list, title) >= 0);
		tapRow(list, itemOf(list, title));
		return next(events, TeamBallDetailActivity.class);
	}
}
