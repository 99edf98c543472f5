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

/** The rules the league jobs rest on: what the list and the team picker need. */
@RunWith(RobolectricTestRunner.class)
public class LeagueRulesTest {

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
