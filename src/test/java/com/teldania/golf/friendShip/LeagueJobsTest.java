/*
 * Robolectric tests of team leagues, each building users, teams and leagues through the People
 * helpers, then opening a screen from the discovery tab and walking it with the Screens helpers
 * (next, back, confirm, row). After each walk the test checks both the views and the server's
 * answers over JobSupport.call. One league goes from sponsored through applied and matched to a
 * match day, whose detail screen gives sign-up, rosters, grouping, prizes and scores. Rows in
 * these lists start after the header views, so positions are counted from getHeaderViewsCount().
 */
package com.teldania.golf.friendShip;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.team.TeamFriendShipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.server.LeagueRoutes;

import static com.teldania.golf.friendShip.Screens.*;
import static org.junit.Assert.assertEquals;

/**
 * Team leagues (friendship matches) from the discovery tab: sponsor, apply, accept a match, the
 * match day and its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueJobsTest {

	/**
	 * First page of at most 10 leagues as the user sees them, with the response passed through ok.
	 */
	private static JSONObject leagues(JSONObject user) {
		return ok(JobSupport.call("GET", "/team/getTeamLeagueList", "page=1&count=10", null, user.getString("token")));
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The team picked on the select page sponsors a league: complete, confirm, and the success message. */
	private static void sponsorWithThePicked(TeamFriendShipSelectActivity select) {
		// Completing shows a confirm dialog and then a success message, confirmed in that order.
		select.findViewById(R.id.complete).performClick();
		confirm();
		confirm(select.getString(R.string.golf_success));
	}

	/** The league list from the discovery tab, "+", pick my team, confirm; the list shows the new league first. */
	@Test
	public void sponsorALeagueWithMyTeam() {
		JSONObject alice = People.user("alice");
		People.team(alice, "Eagles");
		TeamFriendShipActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		// The count is read before sponsoring, so the list check below can expect one more league.
		int before = leagues(alice).getJSONArray("result").size();

		list.findViewById(R.id.title_complete).performClick();
		TeamFriendShipSelectActivity select = next(list, TeamFriendShipSelectActivity.class);
		ListView teams = (ListView) select.findViewById(R.id.xListView);
		// More items than headers and footers means at least one team row has loaded.
		JobSupport.waitFor("my teams", 10000, () -> teams.getAdapter().getCount() > teams.getHeaderViewsCount() + teams.getFooterViewsCount());
		row(teams, teams.getHeaderViewsCount()).findViewById(R.id.checkLayout).performClick();
		sponsorWithThePicked(select);
		back(select, list);

		// The list's page holds at most 10 leagues, so with 3 before it expects 4 rows, and with
		// 10 before it stays at 10.
		JobSupport.waitFor("the new league in the list", 10000,
				() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == Math.min(10, before + 1));
		android.view.View first = row(rows, rows.getHeaderViewsCount());
		// The title is the sponsoring team's name followed by the league title string.
		assertEquals("Eagles" + list.getString(R.string.friend_ship_title), text(first, R.id.friendShipTitle));
		assertEquals(list.getString(R.string.friend_ship_complete_bt), text(first, R.id.tvAccept));
		JSONArray mine = leagues(alice).getJSONArray("result");
		// The new league comes first in Alice's list, in the launched state.
		assertEquals("LAUNCHED", mine.getJSONObject(0).getString("status"));
	}

	/** Another team's league in the list, "accept challenge", pick my team; the league counts one challenger. */
	@Test
	public void applyToALeague() {
		JSONObject alice = People.user("alice"), bob = People.user("bob");
		// sponsor returns the league's id, used below to match the server's first league.
		int league = People.sponsor(alice, People.team(alice, "Eagles"));
		People.team(bob, "Hawks");
		TeamFriendShipActivity list = fromDiscovery(bob.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		android.view.View first = firstLeague(list);
		// On another team's league the button offers to accept the challenge.
		assertEquals(list.getString(R.string.friend_ship_accept_bt), text(first, R.id.tvAccept));

		first.findViewById(R.id.tvAccept).performClick();
		TeamFriendShipSelectActivity select = next(list, TeamFriendShipSelectActivity.class);
		ListView teams = (ListView) select.findViewById(R.id.xListView);
		JobSupport.waitFor("the teams I may apply with", 10000, () -> teams.getAdapter().getCount() > teams.getHeaderViewsCount() + teams.getFooterViewsCount());
		assertEquals("Hawks", text(row(teams, teams.getHeaderViewsCount()), R.id.tvName));
		row(teams, teams.getHeaderViewsCount()).findViewById(R.id.checkLayout).performClick();
		// Unlike sponsoring, there is no dialog on this screen; the success message is confirmed
		// on the list after going back.
		select.findViewById(R.id.complete).performClick();
		back(select, list);
		confirm(list.getString(R.string.friend_ship_apply_success));

		// The description begins with the challenger count, here 1.
		assertEquals("1" + list.getString(R.string.friend_ship_desc), text(firstLeague(list), R.id.friendShipDesc));
		JSONObject applied = leagues(alice).getJSONArray("result").getJSONObject(0);
		assertEquals(league, applied.getIntValue("id"));
		assertEquals("Hawks", applied.getJSONArray("teamLeagueRecords").getJSONObject(0).getJSONObject("participant").getString("teamName"));
	}

	/** My league's challengers, "match finished" on one, confirm; the league is matched and the match day form opens. */
	@Test
	public void acceptALeagueMatch() {
		JSONObject alice = People.user("alice"), bob = People.user("bob");
		int league = People.sponsor(alice, People.team(alice, "Eagles"));
		People.apply(bob, league, People.team(bob, "Hawks"));
		TeamFriendShipActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		// On the sponsor's own league with a challenger, the same button opens the match screen.
		firstLeague(list).findViewById(R.id.tvAccept).performClick();
		TeamFriendShipMatchActivity match = next(list, TeamFriendShipMatchActivity.class);
		ListView records = (ListView) match.findViewById(R.id.xListView);
		JobSupport.waitFor("the challengers", 10000, () -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		android.view.View hawks = row(records, records.getHeaderViewsCount());
		assertEquals("Hawks", text(hawks, R.id.teamHallTitle));
		// Applying on the Hawks row asks for a confirm, then shows the match success message.
		hawks.findViewById(R.id.teamHallApply).performClick();
		confirm();
		confirm(match.getString(R.string.friend_ship_match_success));
		back(match, list);

		// Going back to the list leads on to the match day form.
		TeamFriendShipEventAddActivity form = next(list, TeamFriendShipEventAddActivity.class);
		assertEquals(list.getString(R.string.friend_ship_add_title), ((TextView) form.findViewById(R.id.title_bar)).getText().toString());
		JSONObject matched = leagues(alice).getJSONArray("result").getJSONObject(0);
		assertEquals(league, matched.getIntValue("id"));
		assertEquals("MATCHED", matched.getString("status"));
		assertEquals("Hawks", matched.getJSONObject("participant").getString("teamName"));
	}

	/** The row view of the match day form for field i (0 title ... 11 net rule). */
	private static android.view.View field(TeamFriendShipEventAddActivity form, int i) {
		// Field i sits i rows after the headers; the test uses 0 for the title, 1 to 3 for times,
		// 4 for the course, 6 for the phone, 8 and 9 for prizes and 11 for the net rule.
		ListView rows = (ListView) form.findViewById(R.id.xListView);
		return row(rows, rows.getHeaderViewsCount() + i);
	}

	/** Picks year 2099 in the time picker the tap opened and confirms. */
	private static void pickTime(int day) {
		// Takes the dialog the last tap opened; the loop passes its index as the day, so fields 1
		// to 3 get days 1, 2 and 3 of month 5, and the later check expects endSingupTime on day 1.
		android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) picker.findViewById(R.id.year)).setValue(2099);
		((android.widget.NumberPicker) picker.findViewById(R.id.month)).setValue(5);
		((android.widget.NumberPicker) picker.findViewById(R.id.day)).setValue(day);
		picker.findViewById(R.id.confirm).performClick();
	}

	/** Fills a one-field TeamCheckActivity the form opened and completes it. */
	private static void typeIn(TeamFriendShipEventAddActivity form, String value) {
		// Each text field opens its own check screen, which is filled, completed and left before
		// the next field is tapped.
		com.teldania.golf.team.TeamCheckActivity check = next(form, com.teldania.golf.team.TeamCheckActivity.class);
		((TextView) check.findViewById(R.id.tedit)).setText(value);
		check.findViewById(R.id.title_complete).performClick();
		back(check, form);
	}

	/**
	 * "add match" on my matched league, fill the form (name, times, course, phone, prizes, net
	 * rule), confirm; the league now has its match day.
	 */
	@Test
	public void createALeagueParty() {
		JSONObject alice = People.user("alice"), bob = People.user("bob");
		int league = People.sponsor(alice, People.team(alice, "Eagles"));
		People.match(alice, league, People.apply(bob, league, People.team(bob, "Hawks")));
		TeamFriendShipActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		android.view.View first = firstLeague(list);
		// A matched league offers adding a match day on its button.
		assertEquals(list.getString(R.string.friend_ship_add_event), text(first, R.id.tvAccept));
		first.findViewById(R.id.tvAccept).performClick();
		TeamFriendShipEventAddActivity form = next(list, TeamFriendShipEventAddActivity.class);

		// Completing the empty form first shows the confirm and then the hint about a missing
		// field, before anything is filled in.
		form.findViewById(R.id.complete).performClick();
		confirm();
		confirm(form.getString(R.string.friend_ship_hint_1));

		field(form, 0).findViewById(R.id.tvContent).performClick();
		typeIn(form, "Spring Cup");
		for (int i = 1; i <= 3; i++) {
			field(form, i).findViewById(R.id.tvContent).performClick();
			pickTime(i);
		}
		field(form, 4).findViewById(R.id.tvContent).performClick();
		com.cybenia.teldania.common.activity.CourseListActivity courses = next(form, com.cybenia.teldania.common.activity.CourseListActivity.class);
		ListView nearby = (ListView) courses.findViewById(com.cybenia.teldania.common.R.id.listview);
		// More than two items so that position 1 exists before it is clicked.
		JobSupport.waitFor("the courses", 10000, () -> nearby.getAdapter().getCount() > 2);
		// The click passes the row view, its position and its item id, so the item listener sees a
		// real row; the picked course is checked on field 4 below.
		nearby.performItemClick(row(nearby, 1), 1, nearby.getAdapter().getItemId(1));
		back(courses, form);
		assertEquals("Lakeside Golf Club", text(field(form, 4), R.id.tvContent));
		field(form, 6).findViewById(R.id.tvContent).performClick();
		typeIn(form, "13912345678");
		// Field 8 takes a typed number, while field 9 is raised by two taps on its plus; the
		// server check expects 2 and 3 in the second and third prize configs.
		field(form, 8).findViewById(R.id.tvNum).performClick();
		typeIn(form, "2");
		field(form, 9).findViewById(R.id.tvPlus).performClick();
		field(form, 9).findViewById(R.id.tvPlus).performClick();
		field(form, 11).findViewById(R.id.tvContent).performClick();
		com.teldania.golf.team.TeamCheckActivity rules = next(form, com.teldania.golf.team.TeamCheckActivity.class);
		ListView choices = (ListView) rules.findViewById(R.id.listView);
		// Picking the second choice shows the second net rule text, which the server stores as the
		// NEWNEWPEORIA type.
		row(choices, 1).findViewById(R.id.check_layout).performClick();
		rules.findViewById(R.id.title_complete).performClick();
		back(rules, form);
		assertEquals(form.getString(R.string.friend_ship_add_netbar_2), text(field(form, 11), R.id.tvContent));

		form.findViewById(R.id.complete).performClick();
		confirm();
		confirm(form.getString(R.string.golf_success));
		back(form, list);
		// Once the match day exists, the league's button leads to its details instead.
		assertEquals(list.getString(R.string.friend_ship_event_detail), text(firstLeague(list), R.id.tvAccept));

		// The party is fetched by the league id, not by a party id.
		JSONObject party = ok(JobSupport.call("GET", "/team/teamLeague/getTeamLeagueGolfPartyById", "id=" + league, null, alice.getString("token"))).getJSONObject("result");
		assertEquals("Spring Cup", party.getString("title"));
		assertEquals("2099-05-01", party.getString("endSingupTime").substring(0, 10));
		assertEquals("NEWNEWPEORIA", party.getJSONObject("netScoreRule").getString("type"));
		assertEquals(2, party.getJSONArray("prizeConfigs").getJSONObject(1).getIntValue("number"));
		assertEquals(3, party.getJSONArray("prizeConfigs").getJSONObject(2).getIntValue("number"));
		// The match day lists both teams, with the challenger second.
		assertEquals("Hawks", party.getJSONArray("leagueTeams").getJSONObject(1).getString("teamName"));
	}

	/**
	 * The sign-up button's text flips between sign up and cancel, so it tells the current state.
	 */
	private static String signUp(TeamFriendShipDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.friendRegist)).getText().toString();
	}

	/** A member of one team opens the match day, signs up for it, then cancels. */
	@Test
	public void viewAPartyJoinAndCancel() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		JSONObject day = People.matchDay(alice, People.team(alice, "Eagles", carol), bob, People.team(bob, "Hawks"), "Autumn Cup");
		// Carol is a member of the sponsoring team, not its admin.
		TeamFriendShipDetailActivity detail = matchDay(carol);
		assertEquals("Autumn Cup", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(detail.getString(R.string.course_name_s, "Lakeside Golf Club"), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(detail.getString(R.string.card_menu_4), ((TextView) detail.findViewById(R.id.tvRuleType)).getText().toString());
		assertEquals(detail.getString(R.string.friend_ship_regist), signUp(detail));

		// Signing up confirms twice, then the button's text changes once the server answers, so
		// the test waits for it.
		detail.findViewById(R.id.friendRegist).performClick();
		confirm();
		confirm(detail.getString(R.string.confrim_regist_success));
		JobSupport.waitFor("the sign-up shown", 10000, () -> detail.getString(R.string.cancel_regist).equals(signUp(detail)));
		// The sponsor team's block counts its signed-up players.
		assertEquals("1", ((TextView) detail.findViewById(R.id.myTeam).findViewById(R.id.chatIcon)).getText().toString());
		// The server lists Carol as accepted for the sponsor team.
		JSONArray signed = ok(JobSupport.call("GET", "/team/teamLeague/getTeamLeaguePartyUser", "leagueId=" + day.getIntValue("leagueId")
				+ "&teamId=" + day.getIntValue("sponsorTeam") + "&state=ACCEPTED&page=1&count=10", null, alice.getString("token"))).getJSONArray("result");
		assertEquals(carol.getIntValue("id"), signed.getJSONObject(0).getJSONObject("invitee").getIntValue("id"));

		// Cancelling goes through the same button and the same two confirms, bringing the count
		// back to 0.
		detail.findViewById(R.id.friendRegist).performClick();
		confirm();
		confirm(detail.getString(R.string.cancel_regist_success));
		JobSupport.waitFor("the sign-up cancelled", 10000, () -> detail.getString(R.string.friend_ship_regist).equals(signUp(detail)));
		assertEquals("0", ((TextView) detail.findViewById(R.id.myTeam).findViewById(R.id.chatIcon)).getText().toString());
	}

	/**
	 * An admin opens the match day, "add" on the team's roster, adds a friend, confirms; the
	 * friend is on the team's roster as not yet signed up.
	 */
	@Test
	public void partyRosters() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		// Carol must be Alice's friend to be picked in the friend picker below.
		People.friends(alice, carol);
		JSONObject day = People.matchDay(alice, People.team(alice, "Eagles", carol), bob, People.team(bob, "Hawks"), "Roster Cup");
		TeamFriendShipDetailActivity detail = matchDay(alice);
		((android.view.ViewGroup) detail.findViewById(R.id.myTeam).findViewById(R.id.registNumLayout)).getChildAt(1).performClick();
		// The roster opens from the second child of the team's sign-up block and starts empty.
		TeamFriendShipUserListsActivity roster = next(detail, TeamFriendShipUserListsActivity.class);
		JobSupport.waitFor("the empty roster", 10000, () -> roster.getString(R.string.no_golfer_tip).equals(
				((TextView) roster.findViewById(R.id.content)).getText().toString()));

		// The admin adds from the roster's title button, and the member screen starts the friend
		// picker.
		roster.findViewById(R.id.title_complete).performClick();
		com.teldania.golf.member.TeamLeagueMemberActivity members = next(roster, com.teldania.golf.member.TeamLeagueMemberActivity.class);
		members.findViewById(R.id.teamMember).performClick();
		// The friend picker (feed part) answers as it does: 25 with the friends picked.
		assertEquals(com.teldania.golf.invitation.InvitationGroupActivity.class.getName(), started(members).getComponent().getClassName());
		// Carol's JSON is parsed into a User and put in a bundle under "friends", the shape the
		// member screen reads back.
		java.util.ArrayList<com.teldania.golf.model.User> picked = new java.util.ArrayList<>();
		picked.add(com.alibaba.fastjson.JSON.parseObject(carol.toJSONString(), com.teldania.golf.model.User.class));
		android.os.Bundle friends = new android.os.Bundle();
		friends.putSerializable("friends", picked);
		answer(members, 25, new android.content.Intent().putExtras(friends));
		ListView rows = (ListView) members.findViewById(R.id.xListView);
		// The added friend is the first row; it must be ticked before confirming, or nothing is
		// sent.
		row(rows, 0).findViewById(R.id.teamCheck).performClick();
		members.findViewById(R.id.confirmApply).performClick();
		// The member screen finishes once the roster is saved.
		JobSupport.waitFor("the roster saved", 10000, members::isFinishing);
		back(members, roster);

		// The second tab shows the invited players; the looper is idled so the switch loads.
		roster.findViewById(R.id.text2).performClick();
		idle();
		ListView invited = (ListView) roster.findViewById(R.id.xListView);
		JobSupport.waitFor("the invited list", 10000, () -> invited.getAdapter().getCount() > invited.getHeaderViewsCount() + invited.getFooterViewsCount());
		assertEquals("carol", text(row(invited, invited.getHeaderViewsCount()), R.id.tvName));
		// The server holds Carol as one unhandled invitation for the sponsor team.
		JSONArray unhandled = ok(JobSupport.call("GET", "/team/teamLeague/getTeamLeaguePartyUser", "leagueId=" + day.getIntValue("leagueId")
				+ "&teamId=" + day.getIntValue("sponsorTeam") + "&state=UN_HANDLED&page=1&count=10", null, alice.getString("token"))).getJSONArray("result");
		assertEquals(1, unhandled.size());
		assertEquals(carol.getIntValue("id"), unhandled.getJSONObject(0).getJSONObject("invitee").getIntValue("id"));
	}

	/**
	 * The admin opens the grouping of the match day (the signed-up players of both teams are
	 * ungrouped) and submits it; a player sees the groups page.
	 */
	@Test
	public void partyGrouping() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		JSONObject day = People.matchDay(alice, People.team(alice, "Eagles", carol), bob, People.team(bob, "Hawks", dave), "Group Cup");
		// Both players sign up, each for their own team, so the grouping has one player from each
		// side.
		People.join(carol, day.getIntValue("partyId"), day.getIntValue("sponsorTeam"));
		People.join(dave, day.getIntValue("partyId"), day.getIntValue("otherTeam"));
		TeamFriendShipDetailActivity detail = matchDay(alice);
		// For the admin the grouping opens in its creating mode.
		detail.findViewById(R.id.leagueGroup).performClick();
		com.teldania.golf.group.TeamGroupActivity groups = next(detail, com.teldania.golf.group.TeamGroupActivity.class);
		assertEquals("TEAM_CREATE", groups.getIntent().getAction());
		ListView ungrouped = (ListView) groups.findViewById(R.id.listView);
		JobSupport.waitFor("the players", 10000, () -> items(ungrouped).toString().contains("carol") && items(ungrouped).toString().contains("dave"));
		// Submitting asks for two confirms in turn.
		groups.findViewById(R.id.submit).performClick();
		confirm();
		confirm();
		JSONObject saved = ok(JobSupport.call("GET", "/event/loadGroupByEventId", "eventId=" + day.getIntValue("partyId"), null, alice.getString("token")))
				.getJSONObject("result");
		// Both players are still listed as ungrouped after the submit.
		assertEquals(2, saved.getJSONArray("unGroupUsers").size());

		// A player opening the same entry gets the groups page instead of the editor.
		TeamFriendShipDetailActivity seen = matchDay(carol);
		seen.findViewById(R.id.leagueGroup).performClick();
		next(seen, com.teldania.golf.group.TeamGroupDetailActivity.class);
	}

	/** The list of the pager's fragment at position, once it holds rows. */
	private static java.util.List<String> page(android.support.v4.app.FragmentActivity screen, int position, int rows) {
		// Fragments are taken by their order in the fragment manager; the player fragment keeps
		// its rows in another list than the others.
		android.support.v4.app.Fragment f = screen.getSupportFragmentManager().getFragments().get(position);
		ListView list = (ListView) f.getView().findViewById(f instanceof com.teldania.golf.friendShip.fragment.TeamFriendShipPlayerFragment
				? R.id.allPlayersList : R.id.xListView);
		// Waits for exactly that many rows, so a page still loading or holding more rows keeps
		// waiting.
		JobSupport.waitFor("the rows of page " + position, 10000, () -> items(list).size() == rows);
		return items(list);
	}

	/**
	 * After two players' rounds, the match day's prizes (team and individual gross) and scores
	 * (teams, players; the scope menu narrows to one team).
	 */
	@Test
	public void partyPrizesAndScores() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		JSONObject day = People.matchDay(alice, People.team(alice, "Eagles", carol), bob, People.team(bob, "Hawks", dave), "Score Cup");
		People.join(carol, day.getIntValue("partyId"), day.getIntValue("sponsorTeam"));
		People.join(dave, day.getIntValue("partyId"), day.getIntValue("otherTeam"));
		// Carol's three holes sum to 12 and Dave's to 15; these totals show up in the prize and
		// score checks.
		People.round(carol, day.getIntValue("partyId"), 4, 5, 3);
		People.round(dave, day.getIntValue("partyId"), 5, 6, 4);
		TeamFriendShipDetailActivity detail = matchDay(alice);

		detail.findViewById(R.id.leaguePrize).performClick();
		TeamFriendShipPrizeActivity prizes = next(detail, TeamFriendShipPrizeActivity.class);
		// The two replacements drop the separator before Eagles and anything ahead of the first E,
		// so a row such as "[1 | Eagles | 12]" becomes "[Eagles | 12]".
		assertEquals("[Eagles | 12]", page(prizes, 0, 1).toString().replaceAll(" \\| (Eagles)", "$1").replaceAll("^\\[[^E]*", "["));
		// The individual page lists both players, Carol with the lower gross first.
		assertEquals(2, page(prizes, 2, 2).size());
		assertEquals(true, page(prizes, 2, 2).get(0).contains("carol"));

		detail.findViewById(R.id.leagueScore).performClick();
		TeamFriendShipScoreActivity scores = next(detail, TeamFriendShipScoreActivity.class);
		// Teams are listed with Eagles at 12 ahead of Hawks at 15.
		java.util.List<String> teams = page(scores, 0, 2);
		assertEquals(true, teams.get(0).contains("Eagles") && teams.get(0).contains("12"));
		assertEquals(true, teams.get(1).contains("Hawks") && teams.get(1).contains("15"));
		// The title opens a scope menu; its third entry narrows the scores to Hawks and the title
		// takes that name.
		scores.findViewById(R.id.title_bar).performClick();
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.view.ViewGroup) menu.getContentView()).getChildAt(2).performClick();
		assertEquals("Hawks", ((TextView) scores.findViewById(R.id.title_bar)).getText().toString());
		JobSupport.waitFor("Hawks alone", 10000, () -> page(scores, 0, 1).get(0).contains("Hawks"));
	}

	/** One of my two teams picked, it is dismissed and the list refreshed; the team left is picked and sponsors the league. */
	@Test
	public void sponsorWithTheTeamLeftAfterARefresh() {
		JSONObject alice = People.user("alice");
		int eagles = People.team(alice, "Eagles");
		int hawks = People.team(alice, "Hawks");
		TeamFriendShipActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		list.findViewById(R.id.title_complete).performClick();
		TeamFriendShipSelectActivity select = next(list, TeamFriendShipSelectActivity.class);
		ListView teams = (ListView) select.findViewById(R.id.xListView);
		// The first team row sits after the headers.
		int first = teams.getHeaderViewsCount();
		JobSupport.waitFor("my two teams", 10000, () -> teams.getAdapter().getCount() - first - teams.getFooterViewsCount() == 2);
		// The two teams may come in either order, so Eagles' row is found by its name.
		int eaglesAt = "Eagles".equals(text(row(teams, first), R.id.tvName)) ? first : first + 1;
		row(teams, eaglesAt).findViewById(R.id.checkLayout).performClick();

		// Eagles is dismissed on the server while still ticked on the screen.
		ok(JobSupport.call("POST", "/team/dismissTeam", null, form("teamId", String.valueOf(eagles)), alice.getString("token")));
		((RefreshListView.IXListViewListener) ReflectionHelpers.getField(teams, "mListViewListener")).onRefresh();
		// The refresh is started through the list's listener field, and the list then shows only
		// the team left.
		JobSupport.waitFor("the team left", 10000, () -> teams.getAdapter().getCount() - first - teams.getFooterViewsCount() == 1);
		row(teams, first).findViewById(R.id.checkLayout).performClick();
		sponsorWithThePicked(select);
		// The new league's sponsor is Hawks, so the dismissed Eagles pick did not carry over.
		assertEquals(hawks, JobSupport.server().store().one(LeagueRoutes.LEAGUES, "creatorId", alice.getIntValue("id")).getIntValue("sponsorTeamId"));
	}
}
