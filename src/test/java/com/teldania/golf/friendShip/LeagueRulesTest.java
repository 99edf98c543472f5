package com.teldania.golf.friendShip;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.team.TeamFriendShipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.teldania.golf.friendShip.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the league jobs rest on: who may do what, and when. */
@RunWith(RobolectricTestRunner.class)
public class LeagueRulesTest {

	private static String code(JSONObject user, String path, String... kv) {
		return JobSupport.call("POST", path, null, form(kv), user.getString("token")).getString("code");
	}

	/** Sponsor, apply and match belong to the teams' builders or admins, once each, in order. */
	@Test
	public void onlyTeamAdminsSponsorApplyAndMatch() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		int eagles = People.team(alice, "Eagles", carol), hawks = People.team(bob, "Hawks");
		assertEquals("417", code(carol, "/team/teamLeague/sponsor", "sponsor.id", String.valueOf(eagles)));
		int league = People.sponsor(alice, eagles);
		assertEquals("409", code(alice, "/team/teamLeague/apply", "teamLeagueId", String.valueOf(league), "participantTeamId", String.valueOf(eagles)));
		assertEquals("417", code(carol, "/team/teamLeague/apply", "teamLeagueId", String.valueOf(league), "participantTeamId", String.valueOf(hawks)));
		int record = People.apply(bob, league, hawks);
		assertEquals("409", code(bob, "/team/teamLeague/apply", "teamLeagueId", String.valueOf(league), "participantTeamId", String.valueOf(hawks)));
		assertEquals("417", code(bob, "/team/teamLeague/addTeamLeagueParty", "leagueId", String.valueOf(league), "title", "Too early"));
		assertEquals("417", code(carol, "/team/teamLeague/match", "leagueId", String.valueOf(league), "teamLeagueRecordId", String.valueOf(record)));
		People.match(alice, league, record);
		assertEquals("417", code(alice, "/team/teamLeague/match", "leagueId", String.valueOf(league), "teamLeagueRecordId", String.valueOf(record)));
		People.party(alice, league, "Cup");
		assertEquals("409", code(bob, "/team/teamLeague/addTeamLeagueParty", "leagueId", String.valueOf(league), "title", "Again"));
	}

	/** Only the two teams' members sign up, once; leaving needs a sign-up; the roster is the admins'. */
	@Test
	public void signUpRules() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), eve = People.user("eve");
		JSONObject day = People.matchDay(alice, People.team(alice, "Eagles", carol), bob, People.team(bob, "Hawks"), "Rules Cup");
		String party = day.getString("partyId"), eagles = day.getString("sponsorTeam"), league = day.getString("leagueId");
		assertEquals("417", code(eve, "/event/join", "id", party, "teamId", eagles));
		assertEquals("417", code(carol, "/event/join", "id", party, "teamId", day.getString("otherTeam")));
		assertEquals("404", code(carol, "/team/teamLeague/removeTeamLeagueParty", "leagueId", league));
		People.join(carol, day.getIntValue("partyId"), day.getIntValue("sponsorTeam"));
		assertEquals("409", code(carol, "/event/join", "id", party, "teamId", eagles));
		assertEquals("417", code(carol, "/team/teamLeague/addTeamLeaguePartyUser", "id", eagles, "leagueId", league,
				"golfPartyUsers[0].participant.id", eve.getString("id")));
		assertEquals("200", code(carol, "/team/teamLeague/removeTeamLeagueParty", "leagueId", league));
	}

	/** The list's match button with no challenger yet only tells so; the team picker needs a team picked. */
	@Test
	public void matchNeedsAChallengerAndAPickedTeam() {
		JSONObject alice = People.user("alice");
		People.sponsor(alice, People.team(alice, "Eagles"));
		TeamFriendShipActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, LEAGUES, TeamFriendShipActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		JobSupport.waitFor("the leagues", 10000, () -> !items(rows).isEmpty());
		forget(list);
		row(rows, rows.getHeaderViewsCount()).findViewById(R.id.tvAccept).performClick();
		confirm(list.getString(R.string.friend_ship_match_error));
		assertNull(started(list));

		list.findViewById(R.id.title_complete).performClick();
		TeamFriendShipSelectActivity select = next(list, TeamFriendShipSelectActivity.class);
		select.findViewById(R.id.complete).performClick();
		assertEquals(select.getString(R.string.friend_ship_select_team_error), ShadowToast.getTextOfLatestToast());
	}
}
