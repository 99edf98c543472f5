// Stand-in server, home part: /index (older home tab) and /v3/index (newer home tab), figures from the store.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The figures come from the rounds in "achievements", read in the client's own Scores shape:
 * {id, roundDate, course{..}, achievementGolfPlayers:[{player:{user:{id}}, scoreboard:[{holeIndex, score,
 * putts, holeSpec:{par}}]}]}; a round counts for a user when one of its players is that user and has at
 * least one score. Advertisements are the records of "advertisements" (nothing creates any yet).
 */
public final class HomeRoutes {
	public static final String ACHIEVEMENTS = "achievements", ADVERTISEMENTS = "advertisements";

	private HomeRoutes() {
	}

	public static void register(Routes r) {
		r.get("/index", q -> {
			Figures f = figures(q.store(), q.meId());
			JSONObject index = new JSONObject(true);
			index.put("avgScore", f.avg(f.strokes));
			index.put("avgPut", f.avg(f.putts));
			index.put("gir", f.gir());
			index.put("hasAchievement", String.valueOf(f.rounds > 0));
			index.put("stats", f.stats);
			index.put("advertisements", q.store().all(ADVERTISEMENTS));
			return index;
		});
		r.get("/v3/index", q -> {
			JSONObject me = q.me();
			Figures f = figures(q.store(), me.getIntValue("id"));
			JSONObject index = new JSONObject(true);
			index.put("avgScore", f.avg(f.strokes));
			index.put("avgPut", f.avg(f.putts));
			index.put("gir", f.gir());
			index.put("handicap", f.rounds == 0 ? "" : String.format("%.1f", (double) f.overPar / f.rounds));
			index.put("playTimes", f.rounds);
			index.put("statusDescription", f.rounds == 0 ? "No rounds yet" : f.rounds + (f.rounds == 1 ? " round" : " rounds") + ", best " + f.best);
			index.put("currentUser", q.view(me));
			index.put("course", f.lastCourse);
			index.put("advertisements", q.store().all(ADVERTISEMENTS));
			return index;
		});
	}

	/** A user's totals over the rounds of the store. */
	public static final class Figures {
		public int rounds, strokes, putts, holes, greens, overPar, best;
		public JSONObject lastCourse;
		public final JSONObject stats = new JSONObject(true);

		Figures() {
			for (String k : new String[] { "Albatross", "Eagle", "Birdie", "Par", "Bogey", "Double_Bogey", "HIO" }) {
				stats.put(k, 0);
			}
		}

		String avg(int total) {
			return String.format("%.2f", rounds == 0 ? 0.0 : (double) total / rounds);
		}

		/** Greens in regulation, percent of the holes played (the client adds the "%"). */
		String gir() {
			return String.format("%.2f", holes == 0 ? 0.0 : 100.0 * greens / holes);
		}
	}

	public static Figures figures(Store s, int userId) {
		Figures f = new Figures();
		String lastDate = "";
		for (JSONObject round : s.all(ACHIEVEMENTS)) {
			JSONArray players = round.getJSONArray("achievementGolfPlayers");
			for (int p = 0; players != null && p < players.size(); p++) {
				JSONObject player = players.getJSONObject(p);
				if (player == null || !Store.same(Store.at(player, "player.user.id"), userId)) {
					continue;
				}
				JSONArray board = player.getJSONArray("scoreboard");
				int strokes = 0, over = 0;
				for (int h = 0; board != null && h < board.size(); h++) {
					JSONObject hole = board.getJSONObject(h);
					int score = number(hole == null ? null : hole.get("score"));
					if (score <= 0) {
						continue;
					}
					int putts = number(hole.get("putts")), par = number(Store.at(hole, "holeSpec.par"));
					strokes += score;
					f.putts += putts;
					if (par > 0) {
						over += score - par;
						f.holes++;
						if (score - putts <= par - 2) {
							f.greens++;
						}
						int d = score - par;
						String kind = d <= -3 ? "Albatross" : d == -2 ? "Eagle" : d == -1 ? "Birdie" : d == 0 ? "Par" : d == 1 ? "Bogey" : "Double_Bogey";
						f.stats.put(kind, f.stats.getIntValue(kind) + 1);
					}
					if (score == 1) {
						f.stats.put("HIO", f.stats.getIntValue("HIO") + 1);
					}
				}
				if (strokes > 0) {
					f.rounds++;
					f.strokes += strokes;
					f.overPar += over;
					f.best = f.best == 0 ? strokes : Math.min(f.best, strokes);
					String date = round.getString("roundDate") == null ? "" : round.getString("roundDate");
					if (date.compareTo(lastDate) >= 0) {
						lastDate = date;
						f.lastCourse = round.getJSONObject("course");
					}
				}
			}
		}
		return f;
	}

	/** An int from a stored value that may be a number or its text (form values stay text). */
	public static int number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
