/*
 * Drives the team screens end to end under Robolectric. Each test first builds users and teams
 * through api calls, then opens a screen as one of those users and works its views with the
 * TeamTesting helpers. It polls with JobSupport.waitFor until a list or a server read shows the
 * expected state, and finally checks the server's JSON. The tests share no fields; each one builds
 * all the state it needs at its start. The private helpers at the end open screens that several
 * tests reuse, or pick one member's record out of a getTeamMembers result.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.activity.TeamActivity;
import com.teldania.golf.member.TeamMemberActivity;
import com.teldania.golf.circlefriend.add.ManualAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.teldania.golf.team.TeamTesting.api;
import static com.teldania.golf.team.TeamTesting.back;
import static com.teldania.golf.team.TeamTesting.choose;
import static com.teldania.golf.team.TeamTesting.click;
import static com.teldania.golf.team.TeamTesting.confirm;
import static com.teldania.golf.team.TeamTesting.home;
import static com.teldania.golf.team.TeamTesting.item;
import static com.teldania.golf.team.TeamTesting.itemOf;
import static com.teldania.golf.team.TeamTesting.items;
import static com.teldania.golf.team.TeamTesting.menuRow;
import static com.teldania.golf.team.TeamTesting.moreItem;
import static com.teldania.golf.team.TeamTesting.next;
import static com.teldania.golf.team.TeamTesting.rows;
import static com.teldania.golf.team.TeamTesting.store;
import static com.teldania.golf.team.TeamTesting.tapRow;
import static com.teldania.golf.team.TeamTesting.team;
import static com.teldania.golf.team.TeamTesting.teamTab;
import static com.teldania.golf.team.TeamTesting.text;
import static com.teldania.golf.team.TeamTesting.typeInDialog;
import static com.teldania.golf.team.TeamTesting.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team jobs from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	/** My teams on the team tab; a team opens its home with the team's feed. */
	@Test
	public void browseMyTeamsAndReadATeamsFeed() {
		// Wu is passed to team() along with the name, so Wu belongs to the team whose tab is
		// opened below; the quit test shows such a user counting as a member.
		JSONObject lin = user("Lin"), wu = user("Wu");
		// team() returns the new team's id, which ties the post below to this team.
		int id = team(lin, "Sunday Eagles", wu);
		// Form values go as alternating name and value strings, so the id is turned into text; the
		// indexed field teamFriendFeeds[0].team.id is what places the post in the team's feed.
		api(lin, "POST", "/friends/feeds/post", null, "content", "Birdie on 7 today", "isShare", "false",
				"teamFriendFeeds[0].team.id", String.valueOf(id));
		FragActivity main = teamTab(wu);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		// The list fills asynchronously, so waitFor polls the rows' text until the team name
		// appears or the limit passes, failing with the "my teams" label.
		JobSupport.waitFor("my teams", 10000, () -> rows(list).toString().contains("Sunday Eagles"));
		// Wu has only this one team, so row 0 is Sunday Eagles.
		tapRow(list, 0);
		// next() yields the activity that main started, typed as the team home.
		TeamIndexActivity home = next(main, TeamIndexActivity.class);
		ListView feed = (ListView) home.findViewById(R.id.xListView);
		JobSupport.waitFor("the team feed", 10000, () -> rows(feed).toString().contains("Birdie on 7 today"));
		// The title is checked only after the feed has shown, so the home is known to have loaded.
		assertEquals("Sunday Eagles", text(home, R.id.title_bar));
	}

	/** Joined, created, then joined again on the team tab: a result asking for a refresh (21) reloads the joined list shown. */
	@Test
	public void aRefreshResultReloadsTheTabShown() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		team(lin, "Sunday Eagles", wu);
		FragActivity main = teamTab(wu);
		// Switching to the created tab and back to the joined tab matches the order in the test's
		// description, so the refresh arrives while the joined list is the one shown.
		click(main, R.id.team_create);
		click(main, R.id.team_regist);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		JobSupport.waitFor("my teams", 10000, () -> rows(list).toString().contains("Sunday Eagles"));
		// The second team is built on the server after the list has loaded, so Night Owls can only
		// appear if the list reloads.
		team(lin, "Night Owls", wu);
		// The result is delivered straight to the fragment tagged "act", with request 1, result 21
		// and an Intent with no extras, rather than by returning from another screen.
		main.getSupportFragmentManager().findFragmentByTag("act").onActivityResult(1, 21, new Intent());
		JobSupport.waitFor("the new team", 5000, () -> rows(list).toString().contains("Night Owls"));
	}

	/** A member likes and comments on a team post and collects it; the author deletes it. */
	@Test
	public void reactToTeamFeedPosts() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		api(lin, "POST", "/friends/feeds/post", null, "content", "Who plays Sunday?", "isShare", "false",
				"teamFriendFeeds[0].team.id", String.valueOf(id));
		// Wu opens the team home as a member, not as the post's author.
		TeamIndexActivity home = home(wu, "Sunday Eagles");
		ListView feed = (ListView) home.findViewById(R.id.xListView);
		JobSupport.waitFor("the post", 10000, () -> rows(feed).toString().contains("Who plays Sunday?"));
		// The team has a single post, so row 0 is it; tv_zan is the like control.
		item(feed, 0).findViewById(R.id.tv_zan).performClick();
		// The like is checked on the server from Lin's side, through feedOf.
		JobSupport.waitFor("the like", 10000, () -> feedOf(lin, id).getIntValue("likesCount") == 1);
		// Tapping tv_comment comes before typing and sending, since the comment goes through
		// content_input and content_send on the home screen.
		item(feed, 0).findViewById(R.id.tv_comment).performClick();
		((EditText) home.findViewById(R.id.content_input)).setText("Count me in");
		click(home, R.id.content_send);
		// The server count proves the comment was stored; the next wait proves the list redrew
		// with it.
		JobSupport.waitFor("the comment", 10000, () -> feedOf(lin, id).getJSONArray("comments").size() == 1);
		JobSupport.waitFor("the comment shown", 10000, () -> rows(feed).toString().contains("Count me in"));
		item(feed, 0).findViewById(R.id.tv_collect).performClick();
		// Collecting brings up a choice, and its first option is taken.
		choose(0);
		// The predicate accepts every favourite, so this counts the whole favorites store and
		// expects exactly one.
		JobSupport.waitFor("the favourite", 10000, () -> store().count("favorites", f -> true) == 1);

		// The delete is done as Lin, the post's author, on Lin's own copy of the team home.
		TeamIndexActivity own = home(lin, "Sunday Eagles");
		ListView mine = (ListView) own.findViewById(R.id.xListView);
		JobSupport.waitFor("the post", 10000, () -> rows(mine).toString().contains("Who plays Sunday?"));
		item(mine, 0).findViewById(R.id.tv_delete).performClick();
		// The delete tap is followed by a confirm before the server is polled.
		confirm();
		// Polled through the API until the team's feed result is empty.
		JobSupport.waitFor("the post removed", 10000, () -> api(lin, "GET", "/team/getFeedByTeamId", "teamId=" + id).getJSONArray("result").isEmpty());
	}

	/** Invitations wait on the team tab's invitation list; one is accepted, one refused. */
	@Test
	public void acceptOrRefuseTeamInvitations() {
		JSONObject lin = user("Lin"), chen = user("Chen"), wu = user("Wu");
		// The first result is kept so its id can be matched against Wu's joined teams at the end;
		// teamMembers[0].member.id puts Wu on the new team as an invitee.
		JSONObject first = api(lin, "POST", "/team/buildTeam", null, "teamName", "Lake Club", "teamArea.id", "440300",
				"teamMembers[0].member.id", wu.getString("id")).getJSONObject("result");
		// A second builder also names Wu, which gives Wu two invitations.
		api(chen, "POST", "/team/buildTeam", null, "teamName", "Hill Club", "teamArea.id", "460200",
				"teamMembers[0].member.id", wu.getString("id"));
		FragActivity main = teamTab(wu);
		// team_invit switches the tab's list to invitations.
		click(main, R.id.team_invit);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		JobSupport.waitFor("two invitations", 10000, () -> items(list).size() == 2);
		// itemOf looks the row up by text, so Lake Club is accepted whatever order the rows come
		// in.
		item(list, itemOf(list, "Lake Club")).findViewById(R.id.tv_accept).performClick();
		confirm();
		JobSupport.waitFor("one invitation left", 10000, () -> items(list).size() == 1);
		// After the accept only Hill Club is left, so row 0 is the one refused through tv_cancel.
		item(list, 0).findViewById(R.id.tv_cancel).performClick();
		confirm();
		JobSupport.waitFor("no invitation left", 10000, () -> items(list).isEmpty());
		// After one accept and one refusal, JOINED holds one team, and its id must be Lake Club's.
		JSONArray mine = api(wu, "GET", "/team/loadTeamByType", "type=JOINED&page=1&count=10").getJSONArray("result");
		assertEquals(1, mine.size());
		assertEquals(first.getIntValue("id"), mine.getJSONObject(0).getIntValue("id"));
	}

	/** Create a team from the tab: name, founding date, area, description, a member by phone. */
	@Test
	public void createATeamFromTheTab() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		TeamInputActivity input = newTeamForm(lin);
		// Children 1, 2 and 3 of this list are filled as the name, founding date and area rows.
		ListView rows = (ListView) input.findViewById(R.id.listview);
		((EditText) rows.getChildAt(1).findViewById(R.id.tv_content)).setText("Dawn Patrol");
		((EditText) rows.getChildAt(2).findViewById(R.id.tv_content)).setText("2016-04-01");
		// The area is not typed; touching its field opens the picker, where a province and then a
		// city are chosen.
		TeamTesting.touch(rows.getChildAt(3).findViewById(R.id.tv_content));
		TeamTesting.pickArea("Guangdong", "Shenzhen");
		((EditText) input.findViewById(R.id.edit)).setText("Early tee times");
		// Completing the form opens the member screen, which is needed to add Wu.
		click(input, R.id.title_complete);
		TeamMemberActivity members = next(input, TeamMemberActivity.class);
		click(members, R.id.title_complete);
		ManualAddActivity manual = next(members, ManualAddActivity.class);
		((EditText) manual.findViewById(R.id.nameEdit)).setText("Wu");
		((EditText) manual.findViewById(R.id.mobileEdit)).setText(wu.getString("mobile"));
		click(manual, R.id.title_complete);
		// The manual-add screen is closed before confirmApply, so the application is sent from the
		// member screen.
		back(manual);
		click(members, R.id.confirmApply);
		confirm();
		// Both screens are backed out of before the server reads.
		back(members);
		back(input);
		// Lin has built only this team, so index 0 of BUILDER is Dawn Patrol.
		JSONArray built = api(lin, "GET", "/team/loadTeamByType", "type=BUILDER&page=1&count=10").getJSONArray("result");
		assertEquals("Dawn Patrol", built.getJSONObject(0).getString("teamName"));
		assertEquals("Shenzhen", built.getJSONObject(0).getJSONObject("teamArea").getString("name"));
		assertEquals("Early tee times", built.getJSONObject(0).getString("teamDesc"));
		// INVATION is the type string the request uses; the member added by phone shows up as one
		// invitation for Wu.
		assertEquals(1, api(wu, "GET", "/team/loadTeamByType", "type=INVATION&page=1&count=10").getJSONArray("result").size());
	}

	/** The builder renames the team and rewrites its description from the menu's team profile. */
	@Test
	public void editATeamsProfile() {
		JSONObject lin = user("Lin");
		int id = team(lin, "Sunday Eagles");
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		// Menu row 5 leads to the team manager screen.
		menuRow(home, 5);
		TeamManagerActivity manager = next(home, TeamManagerActivity.class);
		ListView rows = (ListView) manager.findViewById(R.id.listview);
		// The name row is reached with tapRow(rows, 2, 0) and opens a TeamCheckActivity.
		tapRow(rows, 2, 0);
		TeamCheckActivity name = next(manager, TeamCheckActivity.class);
		((EditText) name.findViewById(R.id.tedit)).setText("Sunday Falcons");
		click(name, R.id.title_complete);
		back(name);
		// The test backs out of the edit screen and then calls confirm; the description edit
		// repeats the same pair.
		confirm();
		// On the manager screen the edit view opens a second TeamCheckActivity, this time for the
		// description.
		click(manager, R.id.edit);
		TeamCheckActivity desc = next(manager, TeamCheckActivity.class);
		((EditText) desc.findViewById(R.id.edit)).setText("Eighteen holes, every Sunday");
		click(desc, R.id.title_complete);
		back(desc);
		confirm();
		// One loadTeam read checks that both edits reached the server.
		JSONObject team = api(lin, "GET", "/team/loadTeam", "teamId=" + id).getJSONObject("result");
		assertEquals("Sunday Falcons", team.getString("teamName"));
		assertEquals("Eighteen holes, every Sunday", team.getString("teamDesc"));
	}

	/** Members and invitations; the builder adds a member by phone and removes one. */
	@Test
	public void membersInvitationsAddAndRemove() {
		JSONObject lin = user("Lin"), wu = user("Wu"), zhao = user("Zhao");
		int id = team(lin, "Sunday Eagles", wu);
		// membersMore returns the members screen with its more menu already open, so moreItem can
		// be used at once.
		TeamInvitListsActivity members = membersMore(lin);
		ListView list = (ListView) members.findViewById(R.id.listview);
		// The first more entry leads to the add-member screen.
		moreItem(0);
		TeamMemberActivity add = next(members, TeamMemberActivity.class);
		click(add, R.id.title_complete);
		ManualAddActivity manual = next(add, ManualAddActivity.class);
		((EditText) manual.findViewById(R.id.nameEdit)).setText("Zhao");
		((EditText) manual.findViewById(R.id.mobileEdit)).setText(zhao.getString("mobile"));
		click(manual, R.id.title_complete);
		back(manual);
		click(add, R.id.confirmApply);
		confirm();
		back(add);
		// Zhao was only invited, so Zhao shows on the invitation tab, not among members.
		click(members, R.id.teamInvit);
		JobSupport.waitFor("Zhao invited", 10000, () -> rows(list).toString().contains("Zhao"));
		// Switching back to teamRegist brings the member rows, where Wu is listed.
		click(members, R.id.teamRegist);
		JobSupport.waitFor("the members", 10000, () -> rows(list).toString().contains("Wu"));
		// title_complete opens the more menu again, and its second entry turns on removal.
		click(members, R.id.title_complete);
		moreItem(1);
		// Wu's row is found by name, since the builder's row is listed too.
		item(list, itemOf(list, "Wu")).findViewById(R.id.tv_delete).performClick();
		confirm();
		// The delete tap is followed by two confirm calls before the row leaves the list.
		confirm();
		JobSupport.waitFor("Wu removed", 10000, () -> !rows(list).toString().contains("Wu"));
		// Before: Lin and Wu as members, Zhao invited; after removing Wu the member list holds 1,
		// so the builder counts and the invitee does not.
		assertEquals(1, api(lin, "GET", "/team/getTeamMembers", "teamId=" + id).getJSONArray("result").size());
		// Removing Wu leaves Zhao's invitation in place.
		assertEquals(1, api(zhao, "GET", "/team/loadTeamByType", "type=INVATION&page=1&count=10").getJSONArray("result").size());
	}

	/** Removal mode on the members tab ends on the invitation tab, whose rows offer no remove. */
	@Test
	public void noRemoveOnTheInvitationTab() {
		JSONObject lin = user("Lin"), wu = user("Wu"), zhao = user("Zhao");
		// Both Wu and Zhao are named at build time, and only Wu accepts below, so Zhao stays on
		// the invitation tab.
		int id = api(lin, "POST", "/team/buildTeam", null, "teamName", "Sunday Eagles", "teamArea.id", "440300",
				"teamMembers[0].member.id", wu.getString("id"), "teamMembers[1].member.id", zhao.getString("id")).getJSONObject("result").getIntValue("id");
		// Wu must be a member because membersMore waits for Wu on the members list.
		api(wu, "POST", "/team/accept", "teamId=" + id);
		TeamInvitListsActivity members = membersMore(lin);
		ListView list = (ListView) members.findViewById(R.id.listview);
		// Removal is turned on while the members tab is shown, before switching tabs.
		moreItem(1);
		click(members, R.id.teamInvit);
		// itemOf gives a value below zero while Zhao's row is missing, so the wait ends once the
		// row exists.
		JobSupport.waitFor("Zhao invited", 10000, () -> itemOf(list, "Zhao") >= 0);
		// Zhao's row keeps its delete view GONE even in removal mode.
		assertEquals(View.GONE, item(list, itemOf(list, "Zhao")).findViewById(R.id.tv_delete).getVisibility());
	}

	/** The invitation menu shares the team's page (the share is a stand-in: nothing is sent). */
	@Test
	public void inviteByShareLink() {
		JSONObject lin = user("Lin");
		team(lin, "Sunday Eagles");
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		// The teamManager button opens the members screen directly, without the members wait that
		// membersMore adds.
		click(home, R.id.teamManager);
		TeamInvitListsActivity members = next(home, TeamInvitListsActivity.class);
		click(members, R.id.title_complete);
		// The third more entry is the share; the test only checks that the members screen stays
		// open afterwards.
		moreItem(2);
		assertFalse(members.isFinishing());
	}

	/** Titles for a member, and a custom title created and then deleted. */
	@Test
	public void titlesAndCustomTitles() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		TeamInvitListsActivity members = titleMembers(lin);
		ListView list = (ListView) members.findViewById(R.id.listview);
		// Wu's row is found by name, and tapping it opens Wu's title settings.
		tapRow(list, itemOf(list, "Wu"));
		TeamIndexManagerSettingActivity titles = next(members, TeamIndexManagerSettingActivity.class);
		ListView titleList = (ListView) titles.findViewById(R.id.xListView);
		// The title list loads asynchronously; Secretary showing means it has filled.
		JobSupport.waitFor("the titles", 10000, () -> rows(titleList).toString().contains("Secretary"));
		// Row 0 is checked, and the assertion below expects Wu to end up with Captain.
		item(titleList, 0).findViewById(R.id.check_layout).performClick();
		// The footer row's tv_title opens the add-title screen.
		TeamTesting.footer(titleList).findViewById(R.id.tv_title).performClick();
		TeamIndexManagerAddActivity add = next(titles, TeamIndexManagerAddActivity.class);
		GridView colours = (GridView) add.findViewById(R.id.gridView);
		// The colour grid is waited for before the name is typed, so the form is fully loaded when
		// nexts submits it.
		JobSupport.waitFor("the colours", 10000, () -> colours.getAdapter().getCount() > 0);
		((EditText) add.findViewById(R.id.edit)).setText("Cart captain");
		click(add, R.id.nexts);
		confirm();
		// After confirm and back, the titles screen must show the new title without being
		// reopened.
		back(add);
		JobSupport.waitFor("the new title", 10000, () -> rows(titleList).toString().contains("Cart captain"));
		// title_complete saves the checked title for Wu before leaving.
		click(titles, R.id.title_complete);
		back(titles);
		// The same search as memberOf, written inline; wuMember stays null if Wu is missing, and
		// the assertion then throws.
		JSONObject wuMember = null;
		for (Object o : api(lin, "GET", "/team/getTeamMembers", "teamId=" + id).getJSONArray("result")) {
			if (((JSONObject) o).getJSONObject("member").getString("username").equals("Wu")) {
				wuMember = (JSONObject) o;
			}
		}
		// Captain is the title checked in row 0 above.
		assertEquals("Captain", wuMember.getJSONArray("titles").getJSONObject(0).getString("titleName"));
		// This form of next takes the action that starts the screen, here a tap on row 0 of the
		// same members list.
		TeamIndexManagerSettingActivity again = next(members, TeamIndexManagerSettingActivity.class, () -> tapRow(list, 0));
		ListView againList = (ListView) again.findViewById(R.id.xListView);
		JobSupport.waitFor("the titles", 10000, () -> rows(againList).toString().contains("Cart captain"));
		// A long click on the custom title's check area, followed by confirm, deletes the title.
		item(againList, itemOf(againList, "Cart captain")).findViewById(R.id.check_layout).performLongClick();
		confirm();
		JobSupport.waitFor("the title deleted", 10000, () -> !rows(againList).toString().contains("Cart captain"));
	}

	/** The titles a member holds show as chosen, so saving the screen unchanged keeps them. */
	@Test
	public void titlesAMemberHoldsStayWhenSaved() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		// The title is given through the API before any screen opens, so the screen has to show it
		// as already chosen.
		api(lin, "POST", "/team/editAdmin", null, "team.id", String.valueOf(id), "member.id", wu.getString("id"), "titles[0].id", "1"); // Captain (seed.json)
		TeamInvitListsActivity members = titleMembers(lin);
		ListView list = (ListView) members.findViewById(R.id.listview);
		tapRow(list, itemOf(list, "Wu"));
		TeamIndexManagerSettingActivity titles = next(members, TeamIndexManagerSettingActivity.class);
		JobSupport.waitFor("the titles", 10000, () -> rows((ListView) titles.findViewById(R.id.xListView)).toString().contains("Captain"));
		// Saving with no change must resend what is shown, not an empty choice.
		click(titles, R.id.title_complete);
		back(titles);
		// Wu still holds Captain after the unchanged save.
		assertEquals("Captain", memberOf(lin, id, "Wu").getJSONArray("titles").getJSONObject(0).getString("titleName"));
	}

	/** The builder's team home, its members button: the members screen, once Wu is listed, with its "more" menu open. */
	private static TeamInvitListsActivity membersMore(JSONObject builder) {
		// The team name is fixed, so callers must have built Sunday Eagles.
		TeamIndexActivity home = home(builder, "Sunday Eagles");
		click(home, R.id.teamManager);
		TeamInvitListsActivity members = next(home, TeamInvitListsActivity.class);
		ListView list = (ListView) members.findViewById(R.id.listview);
		// Waiting for Wu means callers must have made Wu a member, not only an invitee.
		JobSupport.waitFor("the members", 10000, () -> rows(list).toString().contains("Wu"));
		// title_complete opens the more menu, which is why callers go on with moreItem.
		click(members, R.id.title_complete);
		return members;
	}

	/** The builder's team home, the manager menu, its members row: the members screen, once Wu is listed. */
	private static TeamInvitListsActivity titleMembers(JSONObject builder) {
		TeamIndexActivity home = home(builder, "Sunday Eagles");
		// The same manager-menu route as the profile test; the members screen sits at rows 5, 0 of
		// the manager list.
		menuRow(home, 5);
		TeamManagerActivity manager = next(home, TeamManagerActivity.class);
		tapRow((ListView) manager.findViewById(R.id.listview), 5, 0);
		TeamInvitListsActivity members = next(manager, TeamInvitListsActivity.class);
		ListView list = (ListView) members.findViewById(R.id.listview);
		JobSupport.waitFor("the members", 10000, () -> rows(list).toString().contains("Wu"));
		return members;
	}

	/**
	 * Returns the first getTeamMembers record whose member.username equals name, or null when none
	 * does; callers dereference it straight away, so a missing member fails there.
	 */
	private static JSONObject memberOf(JSONObject user, int teamId, String name) {
		for (Object o : api(user, "GET", "/team/getTeamMembers", "teamId=" + teamId).getJSONArray("result")) {
			if (((JSONObject) o).getJSONObject("member").getString("username").equals(name)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Team admins (nothing in the app starts this screen): the builder makes a member an admin, then a member again. */
	@Test
	public void manageTeamAdmins() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		// The screen is built directly rather than through a helper that takes a user, so Lin logs
		// in first.
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamAddActivity.class);
		// The team is read from the server and converted with fastjson toJavaObject into a Team,
		// then cast to Serializable to ride in the "team" extra.
		intent.putExtra("team", (java.io.Serializable) api(lin, "GET", "/team/loadTeam", "teamId=" + id).getJSONObject("result")
				.toJavaObject(com.teldania.golf.model.team.Team.class));
		// setup() runs the activity through its lifecycle until it is visible, so the list starts
		// loading.
		TeamAddActivity admins = Robolectric.buildActivity(TeamAddActivity.class, intent).setup().get();
		ListView list = (ListView) admins.findViewById(R.id.listview);
		// The builder heads the admin list, so Lin showing means it has loaded.
		JobSupport.waitFor("the builder", 10000, () -> items(list).toString().contains("Lin"));
		// The footer's tv_title opens the list of members who can be made admins.
		TeamTesting.footer(list).findViewById(R.id.tv_title).performClick();
		TeamListsActivity members = next(admins, TeamListsActivity.class);
		ListView candidates = (ListView) members.findViewById(R.id.listview);
		JobSupport.waitFor("the members", 10000, () -> itemOf(candidates, "Wu") >= 0);
		tapRow(candidates, itemOf(candidates, "Wu"));
		confirm();
		// Going back to the admin screen is what lets its list show Wu.
		back(members);
		JobSupport.waitFor("Wu an admin", 10000, () -> items(list).toString().contains("Wu"));
		// The server's teamDuty for Wu is ADMIN once Wu is listed.
		assertEquals("ADMIN", duty(lin, id, "Wu"));
		// title_complete comes before the delete tap, as in the other removal flows.
		click(admins, R.id.title_complete);
		item(list, itemOf(list, "Wu")).findViewById(R.id.tv_delete).performClick();
		confirm();
		// Demotion is polled, since duty gives null or a stale value until the server has the
		// change.
		JobSupport.waitFor("Wu a member again", 10000, () -> "MEMBER".equals(duty(lin, id, "Wu")));
	}

	/**
	 * Same search as memberOf but returns teamDuty; a missing name gives null, which fails the
	 * ADMIN assertion and keeps the MEMBER wait polling.
	 */
	private static String duty(JSONObject user, int teamId, String name) {
		for (Object o : api(user, "GET", "/team/getTeamMembers", "teamId=" + teamId).getJSONArray("result")) {
			if (((JSONObject) o).getJSONObject("member").getString("username").equals(name)) {
				return ((JSONObject) o).getString("teamDuty");
			}
		}
		return null;
	}

	/** A member quits the team from the menu. */
	@Test
	public void quitATeam() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		TeamIndexActivity home = home(wu, "Sunday Eagles");
		// The same quitTeam button leaves the team when pressed by a member.
		click(home, R.id.quitTeam);
		confirm();
		// This second confirm is given the text of the quit-success message, so it answers that
		// message after the first confirm.
		confirm(home.getString(R.string.quit_team_success));
		// The condition is the home's isFinishing, passed as a method reference.
		JobSupport.waitFor("the team home to close", 10000, home::isFinishing);
		// Lin and Wu before, one member after Wu quits: only the builder is left.
		assertEquals(1, api(lin, "GET", "/team/getTeamMembers", "teamId=" + id).getJSONArray("result").size());
	}

	/** The builder dismisses the team from the menu. */
	@Test
	public void dismissATeam() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		team(lin, "Sunday Eagles", wu);
		TeamIndexActivity own = home(lin, "Sunday Eagles");
		// Pressed by the builder, quitTeam dismisses the team; its success message differs from a
		// member's.
		click(own, R.id.quitTeam);
		confirm();
		confirm(own.getString(R.string.delete_team_success));
		JobSupport.waitFor("the team home to close", 10000, own::isFinishing);
		// Lin built only this team, so BUILDER must now be empty.
		assertEquals(0, api(lin, "GET", "/team/loadTeamByType", "type=BUILDER&page=1&count=10").getJSONArray("result").size());
	}

	/** An album with a picture, a photo added inside it, the album deleted. */
	@Test
	public void teamAlbums() throws Exception {
		JSONObject lin = user("Lin");
		int id = team(lin, "Sunday Eagles");
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		click(home, R.id.teamPhoto);
		TeamPhotoActivity photos = next(home, TeamPhotoActivity.class);
		// title_complete, the first choice, a typed name and confirm create the album named Spring
		// cup.
		click(photos, R.id.title_complete);
		choose(0);
		typeInDialog("Spring cup");
		confirm();
		// One picked image becomes the album's first picture.
		TeamTesting.pickImages(photos, 1);
		ListView albums = (ListView) photos.findViewById(R.id.xListView);
		JobSupport.waitFor("the album", 10000, () -> rows(albums).toString().contains("Spring cup"));
		tapRow(albums, 0);
		// Tapping the album opens its photo screen.
		TeamCameraActivity camera = next(photos, TeamCameraActivity.class);
		click(camera, R.id.title_complete);
		// The second choice here adds a photo, with one more image picked.
		choose(1);
		TeamTesting.pickImages(camera, 1);
		// One picture from the album's creation plus one added gives 2; the album is index 0 as
		// the team's only album.
		JobSupport.waitFor("two photos", 10000,
				() -> api(lin, "GET", "/team/loadTeamAlbum", "teamId=" + id).getJSONArray("result").getJSONObject(0).getJSONArray("pictures").size() == 2);
		// Both title_back and back are used to leave the photo screen.
		camera.findViewById(R.id.title_back).performClick();
		back(camera);
		click(photos, R.id.title_complete);
		// The second choice on the album list makes tv_delete usable on each row.
		choose(1);
		item(albums, 0).findViewById(R.id.tv_delete).performClick();
		confirm();
		// Polled until the team has no albums.
		JobSupport.waitFor("the album deleted", 10000, () -> api(lin, "GET", "/team/loadTeamAlbum", "teamId=" + id).getJSONArray("result").isEmpty());
	}

	/** A member writes in the team chat from the tab and from the menu; another member finds it in the chats. */
	@Test
	public void teamChat() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		team(lin, "Sunday Eagles", wu);
		TeamIndexActivity home = home(wu, "Sunday Eagles");
		// The pk button opens the team's chat.
		click(home, R.id.pk);
		ChatActivity fromTab = next(home, ChatActivity.class);
		// The chat is titled with the team name.
		assertEquals("Sunday Eagles", text(fromTab, R.id.title_bar));
		TeamTesting.say(fromTab, "Tee off at 8");
		click(fromTab, R.id.title_back);
		back(fromTab);
		// Menu row 2 opens the same team chat.
		menuRow(home, 2);
		ChatActivity fromMenu = next(home, ChatActivity.class);
		TeamTesting.say(fromMenu, "Bring a spare ball");
		// One message from each route gives 2, so both routes open the same conversation.
		assertEquals(2, ((ListView) fromMenu.findViewById(R.id.list)).getAdapter().getCount());
		// chatRow finds the team conversation in the chats list from Wu's and Lin's data.
		View row = TeamTesting.chatRow(fromMenu, wu, lin, "Sunday Eagles");
		assertEquals("Bring a spare ball", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// Robolectric's shadow tells which drawable resource the icon was made from; it must be
		// chat_team.
		assertEquals(R.drawable.chat_team, shadowOf(((ImageView) row.findViewById(R.id.msg_type)).getDrawable()).getCreatedFromResId());
	}

	/** The team search (nothing in the app starts it): a keyword, then a request to join. */
	@Test
	public void searchTeamsAndAskToJoin() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles");
		// A second team that does not contain the keyword, to prove the search filters.
		team(lin, "Monday Club");
		JobSupport.loginV1(wu.getString("mobile"), TeamTesting.PASSWORD);
		TeamSearchActivity search = Robolectric.buildActivity(TeamSearchActivity.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.filter_edit);
		keyword.setText("Eagles");
		// The search runs on the keyboard's search action, not on typing.
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) search.findViewById(R.id.xListView);
		JobSupport.waitFor("the search", 10000, () -> rows(list).toString().contains("Sunday Eagles"));
		assertFalse(rows(list).toString().contains("Monday Club"));
		// teamHallApply sends the join request for the only result.
		item(list, 0).findViewById(R.id.teamHallApply).performClick();
		confirm();
		// Wu's loadTeam read reports APPLIED once the request has reached the server.
		JobSupport.waitFor("the request", 10000, () -> "APPLIED".equals(
				api(wu, "GET", "/team/loadTeam", "teamId=" + id).getJSONObject("result").getString("status")));
	}

	/** The builder reads the team's notices (a request to join) and accepts it. */
	@Test
	public void teamBulletins() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles");
		// Wu applies through the API, so a notice exists before the screen opens.
		api(wu, "POST", "/team/applyJoin", null, "teamId", String.valueOf(id));
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInformationListActivity.class);
		// The team travels as a Serializable Team extra, as in the admins test.
		intent.putExtra("team", (java.io.Serializable) api(lin, "GET", "/team/loadTeam", "teamId=" + id).getJSONObject("result").toJavaObject(com.teldania.golf.model.team.Team.class));
		TeamInformationListActivity notices = Robolectric.buildActivity(TeamInformationListActivity.class, intent).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.teamInformationList);
		JobSupport.waitFor("the request", 10000, () -> items(list).toString().contains("Wu"));
		// teamInformationAgreed accepts the request in row 0.
		item(list, 0).findViewById(R.id.teamInformationAgreed).performClick();
		confirm();
		// Lin plus Wu makes 2 members.
		JobSupport.waitFor("Wu joined", 10000, () -> api(lin, "GET", "/team/getTeamMembers", "teamId=" + id).getJSONArray("result").size() == 2);
	}

	/** A team's read-only profile (nothing in the app starts it) shows what the server holds. */
	@Test
	public void readOnlyTeamProfile() {
		JSONObject lin = user("Lin");
		int id = team(lin, "Sunday Eagles");
		JobSupport.loginV1(lin.getString("mobile"), TeamTesting.PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamIndexDetailActivity.class);
		intent.putExtra("team", (java.io.Serializable) api(lin, "GET", "/team/loadTeam", "teamId=" + id).getJSONObject("result").toJavaObject(com.teldania.golf.model.team.Team.class));
		TeamIndexDetailActivity profile = Robolectric.buildActivity(TeamIndexDetailActivity.class, intent).setup().get();
		ListView list = (ListView) profile.findViewById(R.id.xListView);
		// There is no wait here: the rows are checked right after setup.
		assertTrue(rows(list).toString().contains("Sunday Eagles"));
		assertTrue(rows(list).toString().contains("Shenzhen"));
	}

	/** On the newer team list (the newer home's team shortcut) the member marks a team as home team. */
	@Test
	public void setAMasterOrDefaultTeam() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int first = team(lin, "Sunday Eagles", wu);
		int second = team(lin, "Monday Club", wu);
		JobSupport.loginV1(wu.getString("mobile"), TeamTesting.PASSWORD);
		// As the newer home's team shortcut starts it (no extras).
		TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.xListView);
		// Wu belongs to both teams, so the list must hold 2.
		JobSupport.waitFor("my teams", 10000, () -> items(list).size() == 2);
		// tv_master on Monday Club's row marks it, and a confirm follows.
		item(list, itemOf(list, "Monday Club")).findViewById(R.id.tv_master).performClick();
		confirm();
		// The marked team moves to row 0 of the list shown.
		JobSupport.waitFor("Monday Club first", 10000, () -> items(list).get(0).contains("Monday Club"));
		JSONArray mine = api(wu, "GET", "/team/getMyTeams", "page=1&count=10").getJSONArray("result");
		// getMyTeams orders Monday Club, built second, ahead of Sunday Eagles.
		assertEquals(second, mine.getJSONObject(0).getIntValue("id"));
		assertEquals(first, mine.getJSONObject(1).getIntValue("id"));
	}

	/** In the area picker, Guangdong's cities and then China again: the city tapped is the one shown. */
	@Test
	public void pickAnAreaAfterGoingBackToTheCountry() {
		TeamInputActivity input = newTeamForm(user("Lin"));
		// Child 3 of the form's list is the area field, as in the create test.
		EditText area = (EditText) ((ListView) input.findViewById(R.id.listview)).getChildAt(3).findViewById(R.id.tv_content);
		TeamTesting.touch(area);
		// All ListViews inside the picker dialog are gathered; index 0, 1 and 2 are taken as
		// country, province and city lists.
		java.util.List<ListView> lists = TeamTesting.all(TeamTesting.dialog().getWindow().getDecorView(), ListView.class);
		ListView countries = lists.get(0), provinces = lists.get(1), cities = lists.get(2);
		JobSupport.waitFor("the provinces", 10000, () -> itemOf(provinces, "Guangdong") >= 0);
		tapRow(provinces, itemOf(provinces, "Guangdong"));
		// Guangdong's cities load first, so the city list is filled before the country is tapped.
		JobSupport.waitFor("Guangdong's cities", 10000, () -> itemOf(cities, "Shenzhen") >= 0);
		// Tapping China again must reload the cities, so Beijing replaces Guangdong's cities.
		tapRow(countries, itemOf(countries, "China"));
		JobSupport.waitFor("Beijing's cities", 10000, () -> itemOf(cities, "Beijing") >= 0);
		tapRow(cities, itemOf(cities, "Beijing"));
		// The field shows the city tapped after the reload, not one from Guangdong.
		assertEquals("Beijing", area.getText().toString());
	}

	/** The new team form, opened with "+" on the user's team tab. */
	private static TeamInputActivity newTeamForm(JSONObject user) {
		FragActivity main = teamTab(user);
		// title_complete on the team tab is the "+" that opens the new team form.
		click(main, R.id.title_complete);
		return next(main, TeamInputActivity.class);
	}

	/**
	 * Returns the first entry of the team's feed; getJSONObject(0) on an empty result throws, so
	 * callers need at least one post.
	 */
	private static JSONObject feedOf(JSONObject user, int teamId) {
		return api(user, "GET", "/team/getFeedByTeamId", "teamId=" + teamId).getJSONArray("result").getJSONObject(0);
	}
}
