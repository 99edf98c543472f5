package com.teldania.golf.score;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.model.score.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the score jobs rest on: local cards per user, who may change a round, net scores. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScoreRulesTest {

	/** Cards kept on the phone are counted, listed (oldest first) and deleted per user. */
	@Test
	public void localCardsBelongToTheirUser() throws Exception {
		CardDao dao = new CardDao(RuntimeEnvironment.getApplication());
		for (String user : new String[] { "7", "8", "7" }) {
			Card c = new Card();
			c.setUserId(user);
			c.setText("{\"courseName\":\"card of " + user + "\"}");
			c.setType("add");
			dao.createOrUpdate(c);
		}
		assertEquals(2, dao.getCardNum("7"));
		assertEquals(1, dao.getCardNum("8"));
		assertEquals(0, dao.getCardNum("9"));
		List<Card> mine = dao.queryAndOrderBy("userId", "7", "id");
		assertEquals(2, mine.size());
		assertEquals(true, mine.get(0).getId() < mine.get(1).getId());
		dao.deleteById("id", String.valueOf(mine.get(0).getId()));
		assertEquals(1, dao.getCardNum("7"));
		assertEquals(1, dao.getCardNum("8"));
	}

	/**
	 * Only a round's players change it: a stranger is refused; a player who did not upload it
	 * leaves it when removing; the uploader's removal deletes it. Dates come as the wheels give
	 * them ("2015-3-7") and are kept as 2015-03-07; a date that is none is refused.
	 */
	@Test
	public void onlyPlayersChangeARound() {
		JSONObject ann = JobSupport.register("13900000201", "secret1", "Ann");
		JSONObject ben = JobSupport.register("13900000202", "secret1", "Ben");
		JSONObject cal = JobSupport.register("13900000203", "secret1", "Cal");
		String form = "roundDate=2015-3-7&course.id=1&subCourses[0].id=11&achievementGolfPlayers[0].player.user.id="
				+ ann.getIntValue("id") + "&achievementGolfPlayers[0].teeingGroundList[0].id=111"
				+ "&achievementGolfPlayers[1].player.user.id=" + ben.getIntValue("id")
				+ "&achievementGolfPlayers[1].teeingGroundList[0].id=111";
		JSONObject round = Nav.api("POST", "/achievement/upload", null, form, ann.getString("token")).getJSONObject("result");
		int id = round.getIntValue("id");
		assertEquals("2015-03-07", round.getString("roundDate"));

		assertEquals("417", Nav.api("POST", "/achievement/edit", null, "id=" + id + "&date=2015-3-8", cal.getString("token")).getString("code"));
		assertEquals("417", Nav.api("POST", "/achievement/remove//" + id, null, "", cal.getString("token")).getString("code"));
		assertEquals("413", Nav.api("POST", "/achievement/edit", null, "id=" + id + "&date=someday", ben.getString("token")).getString("code"));
		assertEquals("2015-03-08", Nav.api("POST", "/achievement/edit", null, "id=" + id + "&date=2015-3-8", ben.getString("token"))
				.getJSONObject("result").getString("roundDate"));

		Nav.api("POST", "/v3/achievement/remove", "achievementId=" + id, "", ben.getString("token"));
		JSONObject left = Nav.api("GET", "/achievement/" + id, null, null, ann.getString("token")).getJSONObject("result");
		assertEquals(1, left.getJSONArray("achievementGolfPlayers").size());
		Nav.api("POST", "/achievement/remove//" + id, null, "", ann.getString("token"));
		assertEquals("404", Nav.api("GET", "/achievement/" + id, null, null, ann.getString("token")).getString("code"));
	}

	/**
	 * Net scores of the eighteen-hole card (78, par 72): H36 takes 9 off (27 points of 36); NNP
	 * over holes 4, 3, 1, 2, 5 and 6 (0-based 3, 2, 0, 1, 4, 5: 26 strokes) takes
	 * (26 x 18 / 6 - 72) x 0.8 = 4.8 off; NNP needs its holes.
	 */
	@Test
	public void netScores() {
		JSONObject dan = JobSupport.register("13900000204", "secret1", "Dan");
		int id = Rounds.upload(dan, 1, Rounds.eighteen()).getIntValue("id");
		String token = dan.getString("token");
		assertEquals(69.0, net(Nav.api("GET", "/v3/achievement/" + id, "netScoreMode=2", null, token)), 0.001);
		assertEquals(73.2, net(Nav.api("GET", "/v3/achievement/" + id, "netScoreMode=1&holeString=3,2,0,1,4,5", null, token)), 0.001);
		assertEquals("413", Nav.api("GET", "/v3/achievement/" + id, "netScoreMode=1", null, token).getString("code"));
	}

	private static double net(JSONObject reply) {
		return reply.getJSONObject("result").getJSONArray("achievementGolfPlayers").getJSONObject(0).getDoubleValue("netScore");
	}
}
