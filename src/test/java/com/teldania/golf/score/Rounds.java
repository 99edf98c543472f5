package com.teldania.golf.score;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.teldania.golf.JobSupport;
import com.teldania.golf.common.DataManager;

import java.lang.reflect.Field;
import java.time.LocalDate;

/**
 * Rounds as another screen of the app would have uploaded them (the older card's multipart
 * /achievement/upload), for the jobs that start from stored rounds.
 */
public final class Rounds {

	private Rounds() {
	}

	/**
	 * Uploads a round at Lakeside (sub-courses A and B, blue tees) played daysAgo days ago by the
	 * user, scoring the first strokes.length holes; returns the reply's round.
	 */
	public static JSONObject upload(JSONObject user, int daysAgo, int... strokes) {
		StringBuilder f = new StringBuilder("roundDate=" + LocalDate.now().minusDays(daysAgo)
				+ "&course.id=1&subCourses[0].id=11&subCourses[1].id=12&uploadType=MANUALLY_INPUT&handicapScoring=true"
				+ "&scoringSystem=STROKE_PLAY&achievementGolfPlayers[0].player.user.id=" + user.getIntValue("id")
				+ "&achievementGolfPlayers[0].teeingGroundList[0].id=111");
		for (int h = 0; h < strokes.length; h++) {
			String b = "&achievementGolfPlayers[0].scoreboard[" + h + "].";
			f.append(b).append("holeIndex=").append(h + 1).append(b).append("score=").append(strokes[h])
					.append(b).append("putts=2");
		}
		JSONObject reply = Nav.api("POST", "/achievement/upload", null, f.toString(), user.getString("token"));
		if (!"200".equals(reply.getString("code"))) {
			throw new AssertionError("upload refused: " + reply);
		}
		return reply.getJSONObject("result");
	}

	/** Eighteen holes: four strokes on each, five on every third hole (78). */
	public static int[] eighteen() {
		int[] s = new int[18];
		for (int h = 0; h < 18; h++) {
			s[h] = (h + 1) % 3 == 0 ? 5 : 4;
		}
		return s;
	}

	/** A new test starts as a new process would (see JobSupport.server). */
	public static void fresh() {
		JobSupport.server();
	}
}
