package com.teldania.golf.quiz;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.friendShip.People;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.teldania.golf.friendShip.Screens.form;
import static org.junit.Assert.assertEquals;

/** The rules the PK jobs rest on: the sides, the supporters' shares and what the sponsor may do when. */
@RunWith(RobolectricTestRunner.class)
public class PkRulesTest {

	private static String code(JSONObject user, String path, String... kv) {
		return JobSupport.call("POST", path, null, form(kv), user.getString("token")).getString("code");
	}

	/** Team stroke play needs two players a side; the result cannot be announced before the end. */
	@Test
	public void sidesAndTimes() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol");
		String[] base = { "pkName", "Duel", "endTime", PkJobsTest.inDays(2), "announceResultTime", PkJobsTest.inDays(3),
				"playerA.playerName", "A", "playerA.players[0].userId", bob.getString("id"), "playerB.playerName", "B",
				"playerB.players[0].userId", carol.getString("id") };
		String[] team = java.util.Arrays.copyOf(base, base.length + 2);
		team[base.length] = "scoringSystem";
		team[base.length + 1] = "ALL_STROKE_PLAY";
		assertEquals("413", code(alice, "/pk/sponsor", team));
		String[] early = base.clone();
		early[5] = PkJobsTest.inDays(1);
		String[] stroke = java.util.Arrays.copyOf(early, early.length + 2);
		stroke[early.length] = "scoringSystem";
		stroke[early.length + 1] = "STROKE_PLAY";
		assertEquals("413", code(alice, "/pk/sponsor", stroke));
	}

	/** Supporters split the shares; only the sponsor dissolves a running PK or names the winner of an ended one. */
	@Test
	public void supportDissolveAndWinner() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), carol = People.user("carol"), dave = People.user("dave");
		int running = PkJobsTest.pk(alice, "Running", bob, carol, PkJobsTest.inDays(2));
		String id = String.valueOf(running);
		assertEquals("200", code(bob, "/pk/attent", "pkId", id, "attentType", "PLAYERA"));
		assertEquals("200", code(carol, "/pk/attent", "pkId", id, "attentType", "PLAYERB"));
		assertEquals("200", code(dave, "/pk/attent", "pkId", id, "attentType", "PLAYERB"));
		JSONObject seen = PkJobsTest.detail(dave, running);
		assertEquals("33.3%", seen.getString("percentage4PlayerA"));
		assertEquals("66.7%", seen.getString("percentage4PlayerB"));
		assertEquals("PLAYERB", seen.getString("supportType"));
		assertEquals("417", code(alice, "/pk/editWinner", "pkId", id, "playerId", seen.getJSONObject("playerA").getString("id")));
		assertEquals("417", code(alice, "/pk/delPk", "pkId", id));
		assertEquals("417", code(bob, "/pk/dissmissPk", "pkId", id));
		assertEquals("200", code(alice, "/pk/dissmissPk", "pkId", id));
		assertEquals("417", code(dave, "/pk/attent", "pkId", id, "attentType", "PLAYERA"));

		int ended = PkJobsTest.pk(alice, "Ended", bob, carol, PkJobsTest.inDays(-1));
		assertEquals("END", PkJobsTest.detail(alice, ended).getString("status"));
		assertEquals("417", code(alice, "/pk/dissmissPk", "pkId", String.valueOf(ended)));
		assertEquals("413", code(alice, "/pk/editWinner", "pkId", String.valueOf(ended), "playerId", "999999"));
	}
}
