// Stand-in server, home part: /index (older home tab) and /v3/index (newer home tab), figures from the store;
// the advertisements and their pages; the message list of the home tabs (/news/*).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The figures come from the rounds in "achievements", read in the client's own Scores shape:
 * {id, roundDate, course{..}, achievementGolfPlayers:[{player:{user:{id}}, scoreboard:[{holeIndex, score,
 * putts, holeSpec:{par}}]}]}; a round counts for a user when one of its players is that user and has at
 * least one score. Advertisements are the catalogue "advertisements" of seed.json {id, title, isSkip
 * (true: the ad opens its page; false: its picture), description}; each ad's page is /app/web/adv/{id}.
 * <p>
 * The message list is the caller's pushes whose signal is one of {@link #NEWS_SIGNALS} (those that
 * raise the home tab's badge), newest first: the push record also keeps the message's newsStatus
 * (absent = "UNREAD") and "newsRemoved" once the user has deleted it. NEW_PUBLICACCOUNT_FEED becomes
 * newsType PUBLICFEED; entityId is the push's refId; sharedLink {link, sharedLinkSummary,
 * sharedLinkThumbnail} only when the push carried one. /news/public/{id} is a post of an official
 * (publicAccount) user, the target of a PUBLICFEED message.
 */
public final class HomeRoutes {
	public static final String ACHIEVEMENTS = "achievements", ADVERTISEMENTS = "advertisements";
	/** The signals that are news too. */
	public static final List<String> NEWS_SIGNALS = Arrays.asList("NEW_PUBLICACCOUNT_FEED", "PUBLICACCOUNT_NEWS",
			"TEAM_CHARGE_MODIFY_STATUS", "TEAM_CHARGE_RECHARGE", "TEAM_CHARGE_CREATE", "TEAM_QUIT", "EVENT_QUIT",
			"TEAM_FRIEND_FEED", "EVENT_INVITATION_ADD", "EVENT_INVITATION_IGNORED", "TEAM_EVENT_INVITATION_ADD",
			"TEAM_EVENT_INVITATION_ACCEPT", "EVENT_INVITATION_ACCEPT", "TEAM_INVITATION_ACCEPT", "TEAM_INVITATION_ADD",
			"EVENT_UPLOAD_ACHIEVEMENT");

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
			index.put("advertisements", ads(q));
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
			index.put("advertisements", ads(q));
			index.put("golfVip", BookingRoutes.vipSeller(q));
			return index;
		});
		r.get("/app/web/adv/{id}", q -> {
			JSONObject ad = q.store().need(ADVERTISEMENTS, q.varInt("id"));
			return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ad.getString("title")
					+ "</title></head><body><h1>" + ad.getString("title") + "</h1><p>" + ad.getString("description") + "</p></body></html>");
		});

		r.get("/news/allList", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : q.page(news(q))) {
				out.add(newsView(q, p));
			}
			return out;
		});
		r.post("/news/mark", q -> {
			String status = q.need("bulletins[0].readStatus");
			if (!status.equals("READ") && !status.equals("UNREAD")) {
				throw Reply.error(Reply.BAD_PARAMETER, "readStatus is READ or UNREAD");
			}
			myNews(q, q.needInt("bulletins[0].id")).put("newsStatus", status);
			return null;
		});
		r.get("/news/public/{id}", q -> {
			JSONObject feed = q.store().need(FeedRoutes.FEEDS, q.varInt("id"));
			JSONObject owner = q.store().get(Users.USERS, feed.getIntValue("userId"));
			if (owner == null || !owner.getBooleanValue("publicAccount")) {
				throw Reply.error(Reply.NOT_FOUND, "No official post " + feed.getIntValue("id"));
			}
			return FeedRoutes.view(q, feed);
		});
		r.post("/news/remove", q -> {
			myNews(q, q.needInt("bulletins[0].id")).put("newsRemoved", true);
			return true;
		});
	}

	/** The advertisements as both clients read them (older Advertisement: type; newer: title). */
	static List<JSONObject> ads(Req q) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject ad : q.store().all(ADVERTISEMENTS)) {
			int id = ad.getIntValue("id");
			JSONObject v = new JSONObject(true);
			v.put("id", id);
			v.put("type", "ADVERTISEMENT");
			v.put("title", ad.getString("title"));
			v.put("isSkip", String.valueOf(ad.getBooleanValue("isSkip")));
			v.put("link", q.base() + "/app/web/adv/" + id);
			v.put("mainPicturePath", q.base() + "/app/web/pics/adv/" + id);
			out.add(v);
		}
		return out;
	}

	/** The caller's news (push records), newest first, without the deleted ones. */
	static List<JSONObject> news(Req q) {
		int me = q.meId();
		List<JSONObject> out = q.store().find(Push.PUSHES, p -> p.getIntValue("userId") == me
				&& NEWS_SIGNALS.contains(p.getString("serverSignal")) && !p.getBooleanValue("newsRemoved"));
		out.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("id")).reversed());
		return out;
	}

	/** One of the caller's news (404 for anyone else's or a deleted one). */
	private static JSONObject myNews(Req q, int id) {
		for (JSONObject p : news(q)) {
			if (p.getIntValue("id") == id) {
				return p;
			}
		}
		throw Reply.error(Reply.NOT_FOUND, "No message " + id);
	}

	/** The client's PushMsg / PushMessage of one news push. */
	static JSONObject newsView(Req q, JSONObject push) {
		JSONObject m = push.getJSONObject("message");
		String signal = push.getString("serverSignal");
		JSONObject src = m.getJSONObject("src");
		JSONObject v = new JSONObject(true);
		v.put("id", push.getIntValue("id"));
		v.put("entityId", number(m.get("refId")));
		v.put("newsType", signal.equals("NEW_PUBLICACCOUNT_FEED") ? "PUBLICFEED" : signal);
		v.put("newsTitle", src == null ? "Official account" : src.getString("username"));
		v.put("newsStatus", push.getString("newsStatus") == null ? "UNREAD" : push.getString("newsStatus"));
		v.put("description", m.getString("content"));
		v.put("titlePicture", src == null ? null : src.get("mainPicture"));
		v.put("pictures", new JSONArray());
		v.put("sharedLink", m.get("sharedLink"));
		v.put("createTime", m.getString("prettyUpdateTime"));
		return v;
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
