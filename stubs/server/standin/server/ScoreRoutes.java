// Stand-in server, scores and courses part: /achievement/*, /v3/achievement/*, /golfcourse/*, /v3/golfCourse/getSubCourseByCourseId.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Catalogues (seed.json): "courses" {id, courseName, address, tel, area, location{latitude, longitude},
 * openDate, description, holesCountPerSubCourse, rate_facility/green/food/service/track, specs};
 * "subCourses" {id, courseId, name, holesCount, holes[{id, holeIndex, par}]}; "teeingGrounds" {id,
 * subCourseId, groundName, color, manRate, womanRate, holeSpecList[{id, holeIndex, par, distance,
 * handicap, hole{id}}], totalDistance}. Courses and tees added through the API join them.
 * <p>
 * Stored: "achievements", one round in the client's Scores shape: {id, userId (uploader), createTime
 * (ms), roundDate, uploadType, scoringSystem, handicapScoring, saved, notes, courseId, course{id,
 * courseName, address, tel}, subCourseIds[], eventId/event{id}, pictures[], achievementGolfPlayers[{id,
 * sort, joinType, teeId, player{id, user{id} | nickName, firstName, phoneNumber, phoneCode, email,
 * gender, smsInvite}, scoreboard[{holeIndex, holeId, score, putts, bunker, penalty, fairwayHit,
 * holeSpec{par, hole{id}}}]}]} plus "players"[{userId, gross, scoreboard[{holeId, holeIndex, score}]}],
 * the summary the league and handicap reads use. A player row's id is also its player.id, the id the
 * edits name. Holes 10-18 of a round over two nine-hole sub-courses are the second one's, played from
 * its tee of the same colour.
 * <p>
 * "courseComments" (shared with the booking part) also hold the older five-aspect ratings: {courseId,
 * userId, rate (their mean, rounded), rate_facility .. rate_track, comment, achievementId, createTime}.
 * The newer score module sees a course's sub-courses as one group (id 1000000 + course id) whose
 * grounds carry holeType FRONT, BACK, THIRD ... in sub-course order.
 */
public final class ScoreRoutes {
	public static final String ACHIEVEMENTS = HomeRoutes.ACHIEVEMENTS, COURSES = BookingRoutes.COURSES,
			SUB_COURSES = "subCourses", TEES = "teeingGrounds", COMMENTS = BookingRoutes.COMMENTS,
			AREAS = BookingRoutes.AREAS, PLAYER_IDS = "achievementPlayers";
	static final int GROUP_BASE = 1000000;
	static final String[] HOLE_TYPES = { "FRONT", "BACK", "THIRD", "FOURTH" };
	static final String[] RATES = { "rate_facility", "rate_green", "rate_food", "rate_service", "rate_track" };
	static final String[] FAIRWAYS = { "UP", "LEFT", "CENTRE", "RIGHT", "DOWN" };

	private ScoreRoutes() {
	}

	public static void register(Routes r) {
		registerCourses(r);
		registerRounds(r);
		registerNewerRounds(r);
	}

	// ---- courses

	private static void registerCourses(Routes r) {
		r.get("/golfcourse/nearby", q -> {
			double[] at = BookingRoutes.position(q);
			double range = Double.parseDouble(q.str("search_range", "5000"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : q.store().all(COURSES)) {
				if (at == null || distance(at, c) <= range) {
					list.add(c);
				}
			}
			if (at != null) {
				list.sort(Comparator.comparingDouble(c -> distance(at, c)));
			}
			return nearViews(q, q.page(list));
		});
		r.get("/golfcourse/search", q -> {
			String word = q.need("keyword").toLowerCase(Locale.ROOT);
			List<JSONObject> list = q.store().find(COURSES, c -> contains(c.getString("courseName"), word)
					|| contains(c.getString("address"), word));
			return nearViews(q, q.page(list));
		});
		r.get("/golfcourse/{id}", q -> nearView(q, q.store().need(COURSES, q.varInt("id")), true));
		r.post("/golfcourse/add", q -> {
			JSONObject me = q.me();
			JSONObject c = new JSONObject(true);
			c.put("courseName", q.need("courseName"));
			c.put("address", q.need("address"));
			c.put("tel", q.str("tel", ""));
			c.put("description", q.str("description", ""));
			c.put("openDate", q.str("openDate", ""));
			if (q.has("area.id")) {
				JSONObject area = q.store().need(AREAS, q.needInt("area.id"));
				JSONObject a = new JSONObject(true);
				a.put("id", area.getIntValue("id"));
				a.put("name", area.getString("name"));
				c.put("area", a);
			}
			JSONArray pictures = new JSONArray();
			for (Req.Upload f : q.files("pictures[")) {
				pictures.add(q.pictures().save(q, f));
			}
			c.put("pictures", pictures);
			c.put("holesCountPerSubCourse", 0);
			c.put("addedBy", me.getIntValue("id"));
			q.store().add(COURSES, c);
			return nearView(q, c, true);
		});
		r.get("/golfcourse/teeinggrounds/{id}", q -> teeView(q.store(), q.store().need(TEES, q.varInt("id"))));
		r.post("/golfcourse/teeinggrounds/add", q -> {
			q.me();
			JSONObject sub = q.store().need(SUB_COURSES, q.needInt("subCourse.id"));
			JSONObject tree = q.tree();
			JSONArray specs = tree.getJSONArray("holeSpecList");
			if (specs == null || specs.isEmpty()) {
				throw Reply.error(Reply.BAD_PARAMETER, "A tee needs its holes (par and distance)");
			}
			JSONObject tee = new JSONObject(true);
			tee.put("subCourseId", sub.getIntValue("id"));
			tee.put("groundName", q.need("groundName"));
			tee.put("color", q.str("color", ""));
			tee.put("manRate", q.str("manRate", ""));
			tee.put("womanRate", q.str("womanRate", ""));
			JSONArray list = new JSONArray();
			int total = 0;
			for (int i = 0; i < specs.size(); i++) {
				JSONObject in = specs.getJSONObject(i);
				if (in == null) {
					continue;
				}
				int index = HomeRoutes.number(in.get("holeIndex"));
				JSONObject hole = holeOf(sub, index);
				JSONObject spec = new JSONObject(true);
				spec.put("id", q.store().nextId("holeSpecs"));
				spec.put("holeIndex", index);
				spec.put("par", HomeRoutes.number(in.get("par")));
				spec.put("distance", HomeRoutes.number(in.get("distance")));
				spec.put("handicap", HomeRoutes.number(in.get("handicap")));
				JSONObject h = new JSONObject(true);
				h.put("id", hole == null ? 0 : hole.getIntValue("id"));
				spec.put("hole", h);
				total += spec.getIntValue("distance");
				list.add(spec);
			}
			tee.put("holeSpecList", list);
			tee.put("totalDistance", total);
			q.store().add(TEES, tee);
			return teeView(q.store(), tee);
		});
		r.post("/golfcourse/comment", q -> {
			JSONObject me = q.me();
			JSONObject course = q.store().need(COURSES, q.needInt("course.id"));
			JSONObject c = new JSONObject(true);
			c.put("courseId", course.getIntValue("id"));
			c.put("userId", me.getIntValue("id"));
			double sum = 0;
			for (String k : RATES) {
				int v = q.num(k, 0);
				if (v < 0 || v > 5) {
					throw Reply.error(Reply.BAD_PARAMETER, "A rating is 0 to 5 stars: " + k);
				}
				c.put(k, v);
				sum += v;
			}
			c.put("rate", (int) Math.round(sum / RATES.length));
			c.put("comment", q.str("comment", ""));
			if (q.has("achievement.id")) {
				c.put("achievementId", q.num("achievement.id", 0));
			}
			c.put("createTime", System.currentTimeMillis());
			q.store().add(COMMENTS, c);
			return true;
		});
		r.get("/golfcourse/comment/list", q -> {
			JSONObject course = q.store().need(COURSES, q.needInt("id"));
			List<JSONObject> list = q.store().where(COMMENTS, "courseId", course.getIntValue("id"));
			list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : q.page(list)) {
				JSONObject v = new JSONObject(true);
				v.put("id", c.getIntValue("id"));
				v.put("user", q.view(c.getIntValue("userId")));
				v.put("comment", c.getString("comment"));
				for (String k : RATES) {
					v.put(k, c.containsKey(k) ? c.getIntValue(k) : c.getIntValue("rate"));
				}
				v.put("prettyUpdateTime", BookingRoutes.pretty(c.getLongValue("createTime")));
				out.add(v);
			}
			return out;
		});
		r.get("/golfcourse/region/list", q -> {
			int country = q.needInt("country_id");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.store().all(AREAS)) {
				JSONObject parent = a.containsKey("parentId") ? q.store().get(AREAS, a.getIntValue("parentId")) : null;
				boolean child = a.getIntValue("parentId") == country;
				boolean grandChild = parent != null && parent.getIntValue("parentId") == country;
				if ((child && !"PROVINCE".equals(a.getString("level"))) || grandChild) {
					JSONObject v = new JSONObject(true);
					v.put("id", a.getIntValue("id"));
					v.put("name", a.getString("name"));
					v.put("index", a.getString("index"));
					v.put("phoneCode", a.getString("phoneCode"));
					out.add(v);
				}
			}
			return out;
		});
		r.get("/v3/golfCourse/getSubCourseByCourseId", q -> {
			JSONObject course = q.store().need(COURSES, q.needInt("id"));
			List<JSONObject> subs = subsOfCourse(q.store(), course.getIntValue("id"));
			List<JSONObject> out = new ArrayList<>();
			if (!subs.isEmpty()) {
				out.add(groupView(q.store(), course, subs, true));
			}
			return out;
		});
	}

	static double distance(double[] at, JSONObject course) {
		Object lat = Store.at(course, "location.latitude"), lng = Store.at(course, "location.longitude");
		if (lat == null || lng == null) {
			return Double.MAX_VALUE;
		}
		return BookingRoutes.km(at[0], at[1], ((Number) lat).doubleValue(), ((Number) lng).doubleValue());
	}

	private static List<JSONObject> nearViews(Req q, List<JSONObject> courses) {
		boolean full = q.bool("full", false);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : courses) {
			out.add(nearView(q, c, full));
		}
		return out;
	}

	/**
	 * A course as the older client's Near and the newer one's Course: the booking part's view, the
	 * catalogue fields, the five rates (the mean of the reviews that rated them, else the catalogue's)
	 * and the sub-courses, with their tees when full.
	 */
	static JSONObject nearView(Req q, JSONObject c, boolean full) {
		JSONObject v = BookingRoutes.courseView(q, c);
		for (String k : new String[] { "openDate", "specs", "area" }) {
			if (c.containsKey(k)) {
				v.put(k, c.get(k));
			}
		}
		List<JSONObject> rated = q.store().find(COMMENTS, x -> Store.same(x.get("courseId"), c.getIntValue("id")) && x.containsKey("rate_green"));
		for (String k : RATES) {
			double sum = 0;
			for (JSONObject x : rated) {
				sum += x.getDoubleValue(k);
			}
			v.put(k, rated.isEmpty() ? c.getDoubleValue(k) : sum / rated.size());
		}
		List<JSONObject> subs = subsOfCourse(q.store(), c.getIntValue("id"));
		v.put("holesCountPerSubCourse", subs.isEmpty() ? c.getIntValue("holesCountPerSubCourse") : subs.get(0).getIntValue("holesCount"));
		JSONArray list = new JSONArray();
		for (JSONObject s : subs) {
			list.add(clubView(q.store(), s, full, null));
		}
		v.put("subCourses", list);
		return v;
	}

	static List<JSONObject> subsOfCourse(Store s, int courseId) {
		return s.where(SUB_COURSES, "courseId", courseId);
	}

	/** A sub-course as the client's Club / CourseGround: id, name, holes, and its tees when withTees. */
	static JSONObject clubView(Store s, JSONObject sub, boolean withTees, String holeType) {
		JSONObject v = new JSONObject(true);
		v.put("id", sub.getIntValue("id"));
		v.put("clubId", sub.getIntValue("id"));
		v.put("name", sub.getString("name"));
		v.put("groupTitle", sub.getString("name"));
		v.put("holesCount", sub.getIntValue("holesCount"));
		if (holeType != null) {
			v.put("holeType", holeType);
		}
		if (withTees) {
			JSONArray tees = new JSONArray();
			for (JSONObject t : s.where(TEES, "subCourseId", sub.getIntValue("id"))) {
				tees.add(teeView(s, t));
			}
			v.put("teeingGrounds", tees);
		}
		return v;
	}

	/** The sub-courses of a course as the newer module's CourseGroundGroup (also the Club of CourseClubActivity). */
	static JSONObject groupView(Store s, JSONObject course, List<JSONObject> subs, boolean withTees) {
		JSONObject g = new JSONObject(true);
		g.put("id", GROUP_BASE + course.getIntValue("id"));
		g.put("name", course.getString("courseName"));
		int holes = 0;
		JSONArray grounds = new JSONArray();
		List<JSONObject> all = subsOfCourse(s, course.getIntValue("id"));
		for (JSONObject sub : subs) {
			holes += sub.getIntValue("holesCount");
			grounds.add(clubView(s, sub, withTees, HOLE_TYPES[Math.min(all.indexOf(sub), HOLE_TYPES.length - 1)]));
		}
		g.put("holesCount", holes);
		g.put("clubId", subs.isEmpty() ? 0 : subs.get(0).getIntValue("id"));
		g.put("holesGroups", grounds);
		return g;
	}

	/** A tee with its holes: {id, groundName, color, manRate, womanRate, totalDistance, holeSpecList}. */
	static JSONObject teeView(Store s, JSONObject tee) {
		if (tee == null) {
			return null;
		}
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "subCourseId", "groundName", "color", "manRate", "womanRate", "totalDistance" }) {
			v.put(k, tee.get(k));
		}
		JSONObject sub = s.get(SUB_COURSES, tee.getIntValue("subCourseId"));
		v.put("holeSpecList", specs(sub, tee, 0));
		return v;
	}

	/** A tee's hole specs, hole indexes moved up by offset: {id, holeIndex, par, distance, handicap, hole{id, holeIndex, par, handicap}}. */
	static JSONArray specs(JSONObject sub, JSONObject tee, int offset) {
		JSONArray out = new JSONArray();
		JSONArray list = tee == null ? null : tee.getJSONArray("holeSpecList");
		if (list == null && sub != null) {
			list = sub.getJSONArray("holes");
		}
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject in = list.getJSONObject(i);
			int index = in.getIntValue("holeIndex");
			Object holeId = tee == null ? in.get("id") : Store.at(in, "hole.id");
			JSONObject hole = sub == null ? null : holeOf(sub, index);
			int par = in.containsKey("par") ? in.getIntValue("par") : hole == null ? 0 : hole.getIntValue("par");
			JSONObject h = new JSONObject(true);
			h.put("id", HomeRoutes.number(holeId));
			h.put("holeIndex", index + offset);
			h.put("par", par);
			h.put("handicap", in.getIntValue("handicap"));
			JSONObject spec = new JSONObject(true);
			spec.put("id", tee == null ? h.getIntValue("id") : in.getIntValue("id"));
			spec.put("holeIndex", index + offset);
			spec.put("par", par);
			spec.put("distance", in.getIntValue("distance"));
			spec.put("handicap", in.getIntValue("handicap"));
			spec.put("hole", h);
			out.add(spec);
		}
		return out;
	}

	static JSONObject holeOf(JSONObject sub, int holeIndex) {
		JSONArray holes = sub.getJSONArray("holes");
		for (int i = 0; holes != null && i < holes.size(); i++) {
			if (holes.getJSONObject(i).getIntValue("holeIndex") == holeIndex) {
				return holes.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(String s, String part) {
		return s != null && s.toLowerCase(Locale.ROOT).contains(part);
	}

	// ---- rounds, older paths (form and multipart keys at the top level)

	private static void registerRounds(Routes r) {
		r.post("/achievement/upload", q -> view(q, told(q, create(q, q.tree(), "MANUALLY_INPUT")), 0, null));
		r.post("/achievement/add", q -> {
			JSONObject a = create(q, q.tree(), "UPLOAD_SCORE_CARD");
			addPictures(q, a, q.files("pictures["));
			if (a.getJSONArray("pictures").isEmpty()) {
				q.store().remove(ACHIEVEMENTS, a.getIntValue("id"));
				throw Reply.error(Reply.BAD_PARAMETER, "Add at least one photo of the score card");
			}
			return view(q, told(q, a), 0, null);
		});
		r.post("/achievement/uploadScoreBoard", q -> {
			JSONObject a = editable(q, q.needInt("achievement.id"));
			if (q.has("notes")) {
				a.put("notes", q.str("notes"));
			}
			addPictures(q, a, q.files("pictures["));
			return view(q, a, 0, null);
		});
		r.get("/achievement/{id}", q -> view(q, visible(q, q.varInt("id")), 0, null));
		r.get("/achievement/list", q -> {
			int me = q.meId();
			List<JSONObject> mine = rounds(q.store(), me);
			if (q.has("m")) {
				LocalDate from = since(q.num("m", 0));
				mine.removeIf(a -> day(a).isBefore(from));
			}
			mine.sort(byRoundDate().reversed());
			return views(q, q.page(mine));
		});
		r.post("/achievement/save", q -> {
			JSONObject a = editable(q, q.needInt("id"));
			a.put("saved", true);
			if (q.has("isShare")) {
				a.put("share", q.bool("isShare", false));
			}
			return view(q, a, 0, null);
		});
		r.post("/achievement/edit", q -> {
			JSONObject a = editable(q, q.needInt("id"));
			a.put("roundDate", date(q.need("date")));
			return view(q, a, 0, null);
		});
		r.post("/achievement/edit_detail", q -> {
			JSONObject a = editable(q, q.needInt("id"));
			JSONObject row = q.has("player_id") ? row(a, q.needInt("player_id")) : myRow(a, q.meId());
			if (row == null) {
				throw Reply.error(Reply.NOT_FOUND, "No such player in this round");
			}
			int index = q.needInt("hole");
			JSONObject in = new JSONObject(true);
			in.put("holeIndex", index);
			in.put("holeId", q.str("hole_id"));
			in.put("score", q.needInt("score"));
			in.put("putts", q.str("putts"));
			setHoles(q.store(), a, row, Arrays.asList(in));
			sync(a);
			JSONArray board = golferView(q, a, row, 0, null).getJSONArray("scoreboard");
			for (int i = 0; i < board.size(); i++) {
				if (board.getJSONObject(i).getIntValue("holeIndex") == index) {
					return board.getJSONObject(i);
				}
			}
			return "";
		});
		r.post("/achievement/remove/{id}", q -> remove(q, q.varInt("id")));
		r.get("/achievement/stats", q -> {
			List<JSONObject> list = latest(q, q.meId());
			JSONObject out = new JSONObject(true);
			for (String k : new String[] { "Albatross", "Eagle", "Birdie", "Par", "Bogey", "Double_Bogey", "HIO" }) {
				out.put(k, 0);
			}
			for (JSONObject a : list) {
				for (JSONObject h : board(myRow(a, q.meId()))) {
					String kind = kind(h);
					if (kind != null) {
						out.put(kind, out.getIntValue(kind) + 1);
					}
					if (h.getIntValue("score") == 1) {
						out.put("HIO", out.getIntValue("HIO") + 1);
					}
				}
			}
			return out;
		});
		r.get("/achievement/avgscore/list", q -> {
			int me = q.meId();
			String unit = q.str("unit", "R");
			JSONObject out = new JSONObject(true);
			for (String span : q.all("span")) {
				List<JSONObject> list = played(q.store(), me);
				int n = HomeRoutes.number(span);
				if ("M".equals(unit)) {
					LocalDate from = since(n);
					list.removeIf(a -> day(a).isBefore(from));
				} else if (n > 0 && list.size() > n) {
					list = list.subList(0, n);
				}
				double sum = 0;
				for (JSONObject a : list) {
					sum += gross(myRow(a, me));
				}
				out.put(span, String.format(Locale.ROOT, "%.2f", list.isEmpty() ? 0 : sum / list.size()));
			}
			return out;
		});
		r.get("/achievement/stats/group/by/course", q -> {
			int me = q.meId();
			Map<Integer, List<JSONObject>> byCourse = new LinkedHashMap<>();
			List<JSONObject> list = played(q.store(), me);
			if (q.has("term")) {
				LocalDate from = since(q.num("term", 0));
				list.removeIf(a -> day(a).isBefore(from));
			}
			for (JSONObject a : list) {
				byCourse.computeIfAbsent(a.getIntValue("courseId"), k -> new ArrayList<>()).add(a);
			}
			List<JSONObject> out = new ArrayList<>();
			for (List<JSONObject> group : byCourse.values()) {
				double sum = 0;
				for (JSONObject a : group) {
					sum += gross(myRow(a, me));
				}
				JSONObject v = view(q, group.get(0), 0, null);
				v.put("termScore", String.format(Locale.ROOT, "%.2f", sum / group.size()));
				v.put("lastActiveDate", group.get(0).getString("roundDate"));
				out.add(v);
			}
			return q.page(out);
		});
		r.get("/achievement/getAchievementGolfPlayerByUserId", q -> {
			q.me();
			int userId = q.needInt("userId");
			q.store().need(Users.USERS, userId);
			List<JSONObject> list = rounds(q.store(), userId);
			list.sort(byRoundDate().reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.page(list)) {
				JSONObject g = golferView(q, a, myRow(a, userId), 0, null);
				JSONObject summary = view(q, a, 0, null);
				summary.remove("achievementGolfPlayers");
				g.put("achievement", summary);
				g.put("createTime", summary.getString("createTime"));
				out.add(g);
			}
			return out;
		});
		r.get("/app/web/achievement/{id}", q -> {
			JSONObject a = q.store().need(ACHIEVEMENTS, q.varInt("id"));
			StringBuilder b = new StringBuilder();
			for (JSONObject row : rows(a)) {
				b.append("<p>").append(name(q, row)).append(": ").append(gross(row)).append("</p>");
			}
			return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + a.getString("roundDate") + "</title></head><body><h1>"
					+ Store.at(a, "course.courseName") + "</h1><p>" + a.getString("roundDate") + "</p>" + b + "</body></html>");
		});
	}

	// ---- rounds, newer paths (keys under "achievement.")

	private static void registerNewerRounds(Routes r) {
		r.post("/v3/achievement/build", q -> {
			JSONObject tree = q.tree().getJSONObject("achievement");
			if (tree == null) {
				throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter achievement.course.id");
			}
			JSONObject a = create(q, tree, "MANUALLY_INPUT");
			addPictures(q, a, q.files("achievement.pictures["));
			if ("UPLOAD_SCORE_CARD".equals(a.getString("uploadType")) && a.getJSONArray("pictures").isEmpty()) {
				q.store().remove(ACHIEVEMENTS, a.getIntValue("id"));
				throw Reply.error(Reply.BAD_PARAMETER, "Add at least one photo of the score card");
			}
			return Reply.whole(view(q, told(q, a), 0, null));
		});
		r.post("/v3/achievement/edit", q -> {
			JSONObject tree = q.tree().getJSONObject("achievement");
			if (tree == null) {
				throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter achievement.id");
			}
			JSONObject a = editable(q, HomeRoutes.number(tree.get("id")));
			if (tree.containsKey("uploadType")) {
				a.put("uploadType", tree.getString("uploadType"));
			}
			if (tree.containsKey("saved")) {
				a.put("saved", Boolean.parseBoolean(tree.getString("saved")));
			}
			JSONArray players = tree.getJSONArray("achievementGolfPlayers");
			for (int i = 0; players != null && i < players.size(); i++) {
				JSONObject p = players.getJSONObject(i);
				if (p == null) {
					continue;
				}
				JSONObject row = row(a, HomeRoutes.number(Store.at(p, "player.id")));
				if (row == null) {
					throw Reply.error(Reply.NOT_FOUND, "No player " + Store.at(p, "player.id") + " in this round");
				}
				List<JSONObject> holes = new ArrayList<>();
				JSONArray board = p.getJSONArray("scoreboard");
				for (int j = 0; board != null && j < board.size(); j++) {
					JSONObject b = board.getJSONObject(j);
					if (b == null) {
						continue;
					}
					JSONObject in = new JSONObject(true);
					in.putAll(b);
					in.put("holeIndex", Store.at(b, "hole.holeIndex"));
					in.put("holeId", Store.at(b, "hole.id"));
					holes.add(in);
				}
				setHoles(q.store(), a, row, holes);
			}
			sync(a);
			return view(q, a, 0, null);
		});
		r.get("/v3/achievement/getUserAchievements", q -> {
			int me = q.meId();
			List<JSONObject> list = rounds(q.store(), me);
			int range = q.num("rangeMode", 0), latest = q.num("latestRoundMode", 0);
			if (range > 0) {
				LocalDate from = since(new int[] { 1, 3, 6, 12 }[Math.min(range, 4) - 1]);
				list.removeIf(a -> day(a).isBefore(from));
			}
			if (q.has("beginDate") || q.has("endDate")) {
				String from = q.str("beginDate", "0000-00-00"), to = q.str("endDate", "9999-99-99");
				list.removeIf(a -> a.getString("roundDate").compareTo(from) < 0 || a.getString("roundDate").substring(0, 10).compareTo(to) > 0);
			}
			list.sort(byRoundDate().reversed());
			if (latest > 0) {
				int n = new int[] { 5, 10, 20 }[Math.min(latest, 3) - 1];
				list = new ArrayList<>(list.subList(0, Math.min(n, list.size())));
			}
			if (q.num("sortMode", 1) != 1) {
				list.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
			}
			JSONObject out = charts(list, me);
			JSONObject achievement = new JSONObject(true);
			achievement.put("total", list.size());
			achievement.put("items", views(q, q.page(list)));
			out.put("achievement", achievement);
			String min = null, max = null;
			for (JSONObject a : rounds(q.store(), me)) {
				String d = a.getString("roundDate");
				min = min == null || d.compareTo(min) < 0 ? d : min;
				max = max == null || d.compareTo(max) > 0 ? d : max;
			}
			if (min != null) {
				JSONObject extra = new JSONObject(true);
				extra.put("minRoundDate", min);
				extra.put("maxRoundDate", max);
				out.put("extra", extra);
			}
			return out;
		});
		r.get("/v3/achievement/{id}", q -> view(q, visible(q, q.varInt("id")), q.num("netScoreMode", 0), q.str("holeString")));
		r.post("/v3/achievement/remove", q -> remove(q, q.needInt("achievementId")));
	}

	// ---- storing a round

	/**
	 * A new round of the caller from the request tree t (the form keys without their "achievement."
	 * prefix): course, sub-courses (subCourses[i].id, or subCourse.id as a sub-course or a group
	 * with holeGroupTypes), date, players with their tees and any holes already scored.
	 */
	static JSONObject create(Req q, JSONObject t, String defaultType) {
		JSONObject me = q.me();
		Store s = q.store();
		JSONObject course = s.need(COURSES, HomeRoutes.number(Store.at(t, "course.id")));
		String date = t.getString("roundDate");
		if (date == null || date.trim().isEmpty()) {
			throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter roundDate");
		}
		JSONObject a = new JSONObject(true);
		a.put("userId", me.getIntValue("id"));
		a.put("createTime", System.currentTimeMillis());
		a.put("roundDate", date(date));
		a.put("uploadType", t.getString("uploadType") == null ? defaultType : t.getString("uploadType"));
		a.put("scoringSystem", t.getString("scoringSystem") == null ? "STROKE_PLAY" : t.getString("scoringSystem"));
		a.put("handicapScoring", t.getString("handicapScoring") == null ? "true" : t.getString("handicapScoring"));
		a.put("saved", false);
		a.put("courseId", course.getIntValue("id"));
		JSONObject c = new JSONObject(true);
		for (String k : new String[] { "id", "courseName", "address", "tel", "location" }) {
			c.put(k, course.get(k));
		}
		a.put("course", c);
		a.put("subCourseIds", subCourseIds(s, course, t));
		Object event = Store.at(t, "event.id");
		if (event != null && !event.toString().isEmpty()) {
			JSONObject e = new JSONObject(true);
			e.put("id", HomeRoutes.number(event));
			a.put("event", e);
			a.put("eventId", HomeRoutes.number(event));
		}
		a.put("pictures", new JSONArray());
		JSONArray rows = new JSONArray();
		a.put("achievementGolfPlayers", rows);
		JSONArray players = t.getJSONArray("achievementGolfPlayers");
		for (int i = 0; players != null && i < players.size(); i++) {
			JSONObject p = players.getJSONObject(i);
			if (p == null) {
				continue;
			}
			rows.add(newRow(q, p, rows.size()));
		}
		if (rows.isEmpty()) {
			throw Reply.error(Reply.BAD_PARAMETER, "A round needs at least one player");
		}
		s.add(ACHIEVEMENTS, a);
		for (int i = 0, n = 0; players != null && i < players.size(); i++) {
			if (players.getJSONObject(i) == null) {
				continue;
			}
			JSONArray board = players.getJSONObject(i).getJSONArray("scoreboard");
			List<JSONObject> holes = new ArrayList<>();
			for (int j = 0; board != null && j < board.size(); j++) {
				JSONObject b = board.getJSONObject(j);
				if (b != null) {
					JSONObject in = new JSONObject(true);
					in.putAll(b);
					in.put("holeId", Store.at(b, "holeSpec.hole.id") != null ? Store.at(b, "holeSpec.hole.id") : Store.at(b, "hole.id"));
					if (!in.containsKey("holeIndex")) {
						in.put("holeIndex", Store.at(b, "hole.holeIndex"));
					}
					holes.add(in);
				}
			}
			setHoles(s, a, rows.getJSONObject(n++), holes);
		}
		sync(a);
		return a;
	}

	private static JSONArray subCourseIds(Store s, JSONObject course, JSONObject t) {
		JSONArray ids = new JSONArray();
		List<JSONObject> subs = subsOfCourse(s, course.getIntValue("id"));
		JSONArray list = t.getJSONArray("subCourses");
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject sub = list.getJSONObject(i) == null ? null : s.get(SUB_COURSES, HomeRoutes.number(list.getJSONObject(i).get("id")));
			if (sub != null && subs.contains(sub) && !ids.contains(sub.getIntValue("id"))) {
				ids.add(sub.getIntValue("id"));
			}
		}
		int one = HomeRoutes.number(Store.at(t, "subCourse.id"));
		if (one == GROUP_BASE + course.getIntValue("id")) {
			JSONArray types = t.getJSONArray("holeGroupTypes");
			for (int i = 0; types != null && i < types.size(); i++) {
				int k = Arrays.asList(HOLE_TYPES).indexOf(types.getString(i));
				if (k >= 0 && k < subs.size()) {
					ids.add(subs.get(k).getIntValue("id"));
				}
			}
		} else if (one > 0 && s.get(SUB_COURSES, one) != null && subs.contains(s.get(SUB_COURSES, one))) {
			ids.add(one);
		}
		if (ids.isEmpty() && !subs.isEmpty()) {
			for (JSONObject sub : subs) {
				ids.add(sub.getIntValue("id"));
			}
		}
		return ids;
	}

	private static JSONObject newRow(Req q, JSONObject p, int index) {
		JSONObject row = new JSONObject(true);
		int id = q.store().nextId(PLAYER_IDS);
		row.put("id", id);
		row.put("sort", p.containsKey("sort") ? HomeRoutes.number(p.get("sort")) : index + 1);
		JSONObject in = p.getJSONObject("player") == null ? new JSONObject() : p.getJSONObject("player");
		Object joinType = p.containsKey("joinType") ? p.get("joinType") : in.get("joinType");
		if (joinType != null) {
			row.put("joinType", joinType);
		}
		JSONObject player = new JSONObject(true);
		player.put("id", id);
		Object userId = Store.at(in, "user.id");
		if (userId != null && HomeRoutes.number(userId) > 0) {
			JSONObject user = q.store().need(Users.USERS, HomeRoutes.number(userId));
			JSONObject u = new JSONObject(true);
			u.put("id", user.getIntValue("id"));
			player.put("user", u);
		} else {
			String name = in.getString("nickName") != null ? in.getString("nickName") : in.getString("firstName");
			if (name == null || name.trim().isEmpty()) {
				throw Reply.error(Reply.BAD_PARAMETER, "A player needs a user or a name");
			}
			for (String k : new String[] { "nickName", "firstName", "phoneNumber", "phoneCode", "email", "gender", "smsInvite" }) {
				if (in.get(k) != null) {
					player.put(k, in.get(k));
				}
			}
		}
		row.put("player", player);
		Object tee = Store.at(p, "teeingGround.id");
		JSONArray list = p.getJSONArray("teeingGroundList");
		if (tee == null && list != null && !list.isEmpty() && list.getJSONObject(0) != null) {
			tee = list.getJSONObject(0).get("id");
		}
		if (tee != null && HomeRoutes.number(tee) > 0) {
			row.put("teeId", q.store().need(TEES, HomeRoutes.number(tee)).getIntValue("id"));
		}
		row.put("scoreboard", new JSONArray());
		return row;
	}

	/**
	 * Writes holes into a player's scoreboard by holeIndex: a score above 0 sets the hole (putts,
	 * bunker, penalty below 0 and a missing fairwayHit mean "not entered"), a score of 0 clears it.
	 */
	static void setHoles(Store s, JSONObject a, JSONObject row, List<JSONObject> holes) {
		JSONArray specs = holeSpecs(s, a, row);
		JSONArray board = row.getJSONArray("scoreboard");
		for (JSONObject in : holes) {
			int index = HomeRoutes.number(in.get("holeIndex"));
			if (index < 1 || (!specs.isEmpty() && index > specs.size())) {
				throw Reply.error(Reply.BAD_PARAMETER, "No hole " + index + " in this round");
			}
			int score = HomeRoutes.number(in.get("score"));
			board.removeIf(b -> ((JSONObject) b).getIntValue("holeIndex") == index);
			if (score <= 0) {
				continue;
			}
			JSONObject spec = specs.isEmpty() ? null : specs.getJSONObject(index - 1);
			JSONObject b = new JSONObject(true);
			b.put("holeIndex", index);
			int holeId = HomeRoutes.number(in.get("holeId"));
			b.put("holeId", holeId > 0 ? holeId : spec == null ? 0 : HomeRoutes.number(Store.at(spec, "hole.id")));
			b.put("score", score);
			for (String k : new String[] { "putts", "bunker", "penalty" }) {
				Object v = in.get(k);
				if (v != null && !v.toString().isEmpty() && HomeRoutes.number(v) >= 0) {
					b.put(k, HomeRoutes.number(v));
				}
			}
			String fairway = in.getString("fairwayHit");
			if (fairway != null && Arrays.asList(FAIRWAYS).contains(fairway)) {
				b.put("fairwayHit", fairway);
			}
			JSONObject holeSpec = new JSONObject(true);
			holeSpec.put("par", spec == null ? 0 : spec.getIntValue("par"));
			JSONObject hole = new JSONObject(true);
			hole.put("id", b.getIntValue("holeId"));
			holeSpec.put("hole", hole);
			b.put("holeSpec", holeSpec);
			board.add(b);
		}
		board.sort(Comparator.comparingInt(b -> ((JSONObject) b).getIntValue("holeIndex")));
	}

	/** Keeps the summary the league and handicap parts read ("players") in step with the rows. */
	static void sync(JSONObject a) {
		JSONArray players = new JSONArray();
		for (JSONObject row : rows(a)) {
			Object uid = Store.at(row, "player.user.id");
			if (uid == null) {
				continue;
			}
			JSONObject p = new JSONObject(true);
			p.put("userId", HomeRoutes.number(uid));
			JSONArray board = new JSONArray();
			for (JSONObject h : board(row)) {
				JSONObject b = new JSONObject(true);
				b.put("holeId", String.valueOf(h.getIntValue("holeId")));
				b.put("holeIndex", h.getIntValue("holeIndex"));
				b.put("score", h.getIntValue("score"));
				board.add(b);
			}
			p.put("scoreboard", board);
			if (!board.isEmpty()) {
				p.put("gross", gross(row));
			}
			players.add(p);
		}
		a.put("players", players);
	}

	/** A new round: PUSH_NOTIFICATION ACHIEVEMENT_SCORE (refId the round) to its other golfers who are users. */
	private static JSONObject told(Req q, JSONObject a) {
		JSONObject me = q.me();
		for (Object o : a.getJSONArray("players")) {
			int userId = ((JSONObject) o).getIntValue("userId");
			if (userId != me.getIntValue("id")) {
				JSONObject n = new JSONObject(true);
				n.put("serverSignal", "PUSH_NOTIFICATION");
				n.put("pushType", "ACHIEVEMENT_SCORE");
				n.put("src", Users.view(q.store(), me, userId));
				n.put("content", me.getString("username") + " uploaded your round at " + a.getJSONObject("course").getString("courseName"));
				n.put("refId", a.getIntValue("id"));
				q.push().signal(userId, n);
			}
		}
		return a;
	}

	private static void addPictures(Req q, JSONObject a, List<Req.Upload> files) {
		JSONArray pictures = a.getJSONArray("pictures");
		for (Req.Upload f : files) {
			pictures.add(q.pictures().save(q, f));
		}
	}

	/** The caller's round to change: the uploader's, or one the caller plays in. */
	static JSONObject editable(Req q, int id) {
		JSONObject a = q.store().need(ACHIEVEMENTS, id);
		int me = q.meId();
		if (a.getIntValue("userId") != me && myRow(a, me) == null) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the players of a round can change it");
		}
		return a;
	}

	/** A round anyone logged in may look at (shared cards, friends' cards). */
	static JSONObject visible(Req q, int id) {
		q.me();
		return q.store().need(ACHIEVEMENTS, id);
	}

	/** The uploader removes the round; another player only leaves it. */
	private static Object remove(Req q, int id) {
		JSONObject a = editable(q, id);
		int me = q.meId();
		if (a.getIntValue("userId") == me) {
			q.store().remove(ACHIEVEMENTS, id);
		} else {
			a.getJSONArray("achievementGolfPlayers").remove(myRow(a, me));
			sync(a);
		}
		return true;
	}

	// ---- reading rounds

	static List<JSONObject> rows(JSONObject a) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray rows = a.getJSONArray("achievementGolfPlayers");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			out.add(rows.getJSONObject(i));
		}
		return out;
	}

	static JSONObject row(JSONObject a, int rowId) {
		for (JSONObject row : rows(a)) {
			if (row.getIntValue("id") == rowId) {
				return row;
			}
		}
		return null;
	}

	static JSONObject myRow(JSONObject a, int userId) {
		for (JSONObject row : rows(a)) {
			if (Store.same(Store.at(row, "player.user.id"), userId)) {
				return row;
			}
		}
		return null;
	}

	static List<JSONObject> board(JSONObject row) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray board = row == null ? null : row.getJSONArray("scoreboard");
		for (int i = 0; board != null && i < board.size(); i++) {
			out.add(board.getJSONObject(i));
		}
		return out;
	}

	static int gross(JSONObject row) {
		int sum = 0;
		for (JSONObject h : board(row)) {
			sum += h.getIntValue("score");
		}
		return sum;
	}

	/** Eagle, Birdie, Par ... of a scored hole against its par, or null without a par. */
	static String kind(JSONObject h) {
		int par = HomeRoutes.number(Store.at(h, "holeSpec.par"));
		if (par <= 0) {
			return null;
		}
		int d = h.getIntValue("score") - par;
		return d <= -3 ? "Albatross" : d == -2 ? "Eagle" : d == -1 ? "Birdie" : d == 0 ? "Par" : d == 1 ? "Bogey" : "Double_Bogey";
	}

	/** The rounds a user plays in, newest round first. */
	static List<JSONObject> rounds(Store s, int userId) {
		List<JSONObject> out = s.find(ACHIEVEMENTS, a -> myRow(a, userId) != null);
		out.sort(byRoundDate().reversed());
		return out;
	}

	/** The rounds a user has scored at least one hole of, newest first. */
	static List<JSONObject> played(Store s, int userId) {
		List<JSONObject> out = rounds(s, userId);
		out.removeIf(a -> board(myRow(a, userId)).isEmpty());
		return out;
	}

	/** The caller's latest "span" played rounds (span 0 or absent: all of them). */
	private static List<JSONObject> latest(Req q, int userId) {
		List<JSONObject> list = played(q.store(), userId);
		int n = q.all("span").isEmpty() ? 0 : HomeRoutes.number(q.all("span").get(0));
		return n > 0 && list.size() > n ? list.subList(0, n) : list;
	}

	static Comparator<JSONObject> byRoundDate() {
		return Comparator.comparing((JSONObject a) -> a.getString("roundDate")).thenComparingInt(a -> a.getIntValue("id"));
	}

	/** A date as the screens send it ("2015-3-7", "2015-03-07 09:30") with month and day in two digits. */
	static String date(String text) {
		String t = text.trim();
		int space = t.indexOf(' ');
		String[] ymd = (space < 0 ? t : t.substring(0, space)).split("-");
		try {
			LocalDate d = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			return d + (space < 0 ? "" : t.substring(space));
		} catch (RuntimeException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a date (yyyy-MM-dd): " + text);
		}
	}

	static LocalDate day(JSONObject a) {
		return LocalDate.parse(a.getString("roundDate").substring(0, 10));
	}

	/** The first day counted by a span of months: 0 is this month, n the last n months. */
	static LocalDate since(int months) {
		LocalDate today = LocalDate.now();
		return months <= 0 ? today.withDayOfMonth(1) : today.minusMonths(months);
	}

	/**
	 * The hole specs of a player's round: the player's tee over the round's first sub-course, then
	 * the tee of the same colour (else the first) of each further sub-course, numbered on.
	 */
	static JSONArray holeSpecs(Store s, JSONObject a, JSONObject row) {
		JSONObject tee = row == null || !row.containsKey("teeId") ? null : s.get(TEES, row.getIntValue("teeId"));
		JSONArray ids = a.getJSONArray("subCourseIds");
		JSONArray out = new JSONArray();
		if (ids == null || ids.isEmpty()) {
			return tee == null ? out : specs(s.get(SUB_COURSES, tee.getIntValue("subCourseId")), tee, 0);
		}
		int offset = 0;
		for (int i = 0; i < ids.size(); i++) {
			JSONObject sub = s.get(SUB_COURSES, ids.getIntValue(i));
			if (sub == null) {
				continue;
			}
			JSONObject t = null;
			if (tee != null) {
				if (tee.getIntValue("subCourseId") == sub.getIntValue("id")) {
					t = tee;
				} else {
					List<JSONObject> same = s.find(TEES, x -> x.getIntValue("subCourseId") == sub.getIntValue("id") && Store.same(x.get("color"), tee.get("color")));
					List<JSONObject> any = s.where(TEES, "subCourseId", sub.getIntValue("id"));
					t = !same.isEmpty() ? same.get(0) : any.isEmpty() ? null : any.get(0);
				}
			}
			JSONArray part = specs(sub, t, offset);
			out.addAll(part);
			offset += part.size();
		}
		return out;
	}

	private static List<JSONObject> views(Req q, List<JSONObject> rounds) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : rounds) {
			out.add(view(q, a, 0, null));
		}
		return out;
	}

	/**
	 * A round as the client's Scores (older and newer): course (with the round date as openDate),
	 * sub-courses, hole specs, players with their tees and scoreboards, and the caller's gross and
	 * progress. netMode 2 adds the players' H36 net scores, 1 the NNP ones over the scoreboard
	 * positions in holeString.
	 */
	static JSONObject view(Req q, JSONObject a, int netMode, String holeString) {
		Store s = q.store();
		JSONObject me = q.meOrNull();
		int meId = me == null ? 0 : me.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", a.getIntValue("id"));
		v.put("roundDate", a.getString("roundDate"));
		v.put("createTime", time(a.getLongValue("createTime")));
		for (String k : new String[] { "uploadType", "scoringSystem", "handicapScoring", "notes", "event" }) {
			if (a.get(k) != null) {
				v.put(k, a.get(k));
			}
		}
		v.put("saved", String.valueOf(a.getBooleanValue("saved")));
		JSONObject course = s.get(COURSES, a.getIntValue("courseId"));
		JSONObject c = new JSONObject(true);
		c.putAll(a.getJSONObject("course"));
		if (course != null) {
			for (String k : new String[] { "description", "specs" }) {
				c.put(k, course.get(k));
			}
		}
		c.put("openDate", a.getString("roundDate").substring(0, 10));
		List<JSONObject> subs = new ArrayList<>();
		JSONArray ids = a.getJSONArray("subCourseIds");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject sub = s.get(SUB_COURSES, ids.getIntValue(i));
			if (sub != null) {
				subs.add(sub);
			}
		}
		JSONArray subViews = new JSONArray();
		for (JSONObject sub : subs) {
			subViews.add(clubView(s, sub, false, null));
		}
		c.put("subCourses", subViews);
		c.put("holesCountPerSubCourse", subs.isEmpty() ? 0 : subs.get(0).getIntValue("holesCount"));
		v.put("course", c);
		v.put("courseName", c.getString("courseName"));
		v.put("subCourses", subViews);
		if (course != null) {
			v.put("subCourse", groupView(s, course, subs, false));
		}
		JSONArray golfers = new JSONArray();
		int holes = 0;
		for (JSONObject row : rows(a)) {
			golfers.add(golferView(q, a, row, netMode, holeString));
			holes = Math.max(holes, holeSpecs(s, a, row).size());
		}
		v.put("achievementGolfPlayers", golfers);
		JSONObject first = rows(a).isEmpty() ? null : rows(a).get(0);
		v.put("holeSpecList", holeSpecs(s, a, first));
		JSONObject mine = myRow(a, meId) != null ? myRow(a, meId) : first;
		v.put("gross", gross(mine));
		v.put("progress", board(mine).size());
		v.put("allowModify", String.valueOf(meId != 0 && (a.getIntValue("userId") == meId || myRow(a, meId) != null)));
		v.put("netScoreSupports", holes >= 18 ? Arrays.asList(2, 1) : Arrays.asList(2));
		v.put("pictures", a.getJSONArray("pictures") == null ? new JSONArray() : a.getJSONArray("pictures"));
		JSONObject link = new JSONObject(true);
		String url = q.base() + "/app/web/achievement/" + a.getIntValue("id");
		link.put("url", url);
		link.put("link", url);
		link.put("desc", c.getString("courseName") + " " + a.getString("roundDate"));
		link.put("summary", c.getString("courseName") + " " + a.getString("roundDate") + ": " + gross(mine));
		link.put("sharedLinkSummary", link.getString("summary"));
		link.put("sharedLinkThumbnail", "");
		v.put("shareLink", link);
		return v;
	}

	/** One player's row as the client's Golfer: player, tee, hole specs, scoreboard and totals. */
	static JSONObject golferView(Req q, JSONObject a, JSONObject row, int netMode, String holeString) {
		Store s = q.store();
		JSONObject v = new JSONObject(true);
		if (row == null) {
			return v;
		}
		v.put("id", row.getIntValue("id"));
		v.put("sort", row.getIntValue("sort"));
		if (row.get("joinType") != null) {
			v.put("joinType", row.get("joinType"));
		}
		JSONObject player = new JSONObject(true);
		player.putAll(row.getJSONObject("player"));
		Object uid = Store.at(row, "player.user.id");
		if (uid != null) {
			JSONObject user = q.view(HomeRoutes.number(uid));
			player.put("user", user);
			if (user != null) {
				player.put("nickName", user.getString("username"));
				player.put("remarkName", user.getString("remarkName"));
			}
		} else {
			player.put("remarkName", player.getString("nickName") != null ? player.getString("nickName") : player.getString("firstName"));
		}
		v.put("player", player);
		v.put("firstName", player.getString("firstName") != null ? player.getString("firstName") : player.getString("remarkName"));
		JSONObject tee = row.containsKey("teeId") ? teeView(s, s.get(TEES, row.getIntValue("teeId"))) : null;
		JSONArray specs = holeSpecs(s, a, row);
		if (tee != null) {
			tee.put("holeSpecList", specs);
			v.put("teeingGround", tee);
			v.put("teeingGroundList", Arrays.asList(tee));
		} else {
			v.put("teeingGroundList", new JSONArray());
		}
		v.put("holeSpecList", specs);
		JSONArray board = new JSONArray();
		int gross = 0, putts = 0, over = 0, par = 0, girs = 0, played = 0;
		List<JSONObject> holes = new ArrayList<>();
		if (specs.isEmpty()) {
			holes.addAll(board(row));
		} else {
			for (int i = 0; i < specs.size(); i++) {
				JSONObject h = null;
				for (JSONObject b : board(row)) {
					if (b.getIntValue("holeIndex") == i + 1) {
						h = b;
					}
				}
				if (h == null) {
					h = new JSONObject(true);
					h.put("holeIndex", i + 1);
					h.put("holeId", HomeRoutes.number(Store.at(specs.getJSONObject(i), "hole.id")));
					h.put("score", 0);
					JSONObject holeSpec = new JSONObject(true);
					holeSpec.put("par", specs.getJSONObject(i).getIntValue("par"));
					h.put("holeSpec", holeSpec);
				}
				holes.add(h);
			}
		}
		for (JSONObject h : holes) {
			JSONObject spec = h.getIntValue("holeIndex") <= specs.size() ? specs.getJSONObject(h.getIntValue("holeIndex") - 1) : null;
			int holePar = HomeRoutes.number(Store.at(h, "holeSpec.par"));
			int score = h.getIntValue("score");
			int p = h.getIntValue("putts");
			boolean gir = score > 0 && holePar > 0 && h.containsKey("putts") && score - p <= holePar - 2;
			if (score > 0) {
				gross += score;
				putts += p;
				over += score - holePar;
				par += holePar;
				played++;
			}
			girs += gir ? 1 : 0;
			JSONObject b = new JSONObject(true);
			b.put("id", row.getIntValue("id") * 100 + h.getIntValue("holeIndex"));
			b.putAll(h);
			b.put("putts", p);
			b.put("holdId", h.getIntValue("holeId"));
			b.put("handicap", score > 0 ? score - holePar : 0);
			b.put("accumulativeHandicap", over);
			b.put("gir", gir ? 1 : 0);
			String kind = score > 0 ? kind(h) : null;
			b.put("term", score == 1 ? "HIO" : kind == null ? "" : kind);
			JSONObject hole = new JSONObject(true);
			hole.put("id", h.getIntValue("holeId"));
			hole.put("holeIndex", h.getIntValue("holeIndex"));
			hole.put("par", holePar);
			b.put("hole", hole);
			if (spec != null) {
				b.put("holeSpec", spec);
			}
			board.add(b);
		}
		v.put("scoreboard", board);
		v.put("gross", gross);
		v.put("totalScores", gross);
		v.put("totalPutts", putts);
		v.put("putts", putts);
		v.put("totalPar", par);
		v.put("totalHandicap", over);
		v.put("progress", played);
		v.put("gir", played == 0 ? 0 : 100 * girs / played);
		Double net = net(board, netMode, holeString, specs.size());
		v.put("netScore", net);
		return v;
	}

	/**
	 * H36 (mode 2): 2 points a hole at par or better, 1 for a bogey; the handicap is 2 points a hole
	 * played less the points. NNP (mode 1): the scores of the chosen holes, scaled up to all the
	 * holes played, less their par, times 0.8. The net score is the gross less the handicap.
	 */
	static Double net(JSONArray board, int mode, String holeString, int holes) {
		int gross = 0, par = 0, points = 0, played = 0;
		for (int i = 0; i < board.size(); i++) {
			JSONObject b = board.getJSONObject(i);
			if (b.getIntValue("score") <= 0) {
				continue;
			}
			int d = b.getIntValue("handicap");
			gross += b.getIntValue("score");
			par += b.getIntValue("score") - d;
			points += d <= 0 ? 2 : d == 1 ? 1 : 0;
			played++;
		}
		if ((mode != 1 && mode != 2) || played == 0) {
			return null;
		}
		double handicap;
		if (mode == 2) {
			handicap = 2 * played - points;
		} else {
			if (holeString == null || holeString.trim().isEmpty()) {
				throw Reply.error(Reply.BAD_PARAMETER, "Choose the holes for NNP");
			}
			int chosen = 0, sum = 0;
			for (String k : holeString.split(",")) {
				int i = HomeRoutes.number(k);
				if (i >= 0 && i < board.size() && board.getJSONObject(i).getIntValue("score") > 0) {
					sum += board.getJSONObject(i).getIntValue("score");
					chosen++;
				}
			}
			handicap = chosen == 0 ? 0 : Math.max(0, (sum * (double) played / chosen - par) * 0.8);
		}
		return Math.round((gross - handicap) * 10) / 10.0;
	}

	/**
	 * The score tab's charts over the rounds: 1 results (Eagle .. Double_Bogey), 2 the mean score on
	 * par 3/4/5 holes, 3 greens hit and missed (shares), 4 where the drives went (shares of the
	 * fairway entries), 5 bunker shots and penalties per 18 holes; every value as text.
	 */
	static JSONObject charts(List<JSONObject> rounds, int userId) {
		int[] kinds = new int[5];
		double[] parSum = new double[3];
		int[] parN = new int[3];
		int hit = 0, greens = 0, holes = 0, bunker = 0, penalty = 0;
		int[] fairway = new int[5];
		int drives = 0;
		List<String> names = Arrays.asList("Eagle", "Birdie", "Par", "Bogey", "Double_Bogey");
		for (JSONObject a : rounds) {
			for (JSONObject h : board(myRow(a, userId))) {
				holes++;
				String kind = kind(h);
				if (kind != null) {
					kinds[Math.max(0, names.indexOf("Albatross".equals(kind) ? "Eagle" : kind))]++;
					int par = HomeRoutes.number(Store.at(h, "holeSpec.par"));
					if (par >= 3 && par <= 5) {
						parSum[par - 3] += h.getIntValue("score");
						parN[par - 3]++;
					}
					if (h.containsKey("putts")) {
						greens++;
						hit += h.getIntValue("score") - h.getIntValue("putts") <= par - 2 ? 1 : 0;
					}
				}
				bunker += h.getIntValue("bunker");
				penalty += h.getIntValue("penalty");
				int f = Arrays.asList(FAIRWAYS).indexOf(h.getString("fairwayHit"));
				if (f >= 0) {
					fairway[f]++;
					drives++;
				}
			}
		}
		JSONObject out = new JSONObject(true);
		JSONObject c1 = new JSONObject(true);
		for (int i = 0; i < 5; i++) {
			c1.put(names.get(i), String.valueOf(kinds[i]));
		}
		out.put("chart1", c1);
		JSONObject c2 = new JSONObject(true);
		for (int i = 0; i < 3; i++) {
			c2.put("PAR" + (i + 3), fmt(parN[i] == 0 ? 0 : parSum[i] / parN[i]));
		}
		out.put("chart2", c2);
		JSONObject c3 = new JSONObject(true);
		c3.put("hit", fmt(greens == 0 ? 0 : (double) hit / greens));
		c3.put("missed", fmt(greens == 0 ? 0 : (double) (greens - hit) / greens));
		out.put("chart3", c3);
		JSONObject c4 = new JSONObject(true);
		for (int i = 0; i < 5; i++) {
			c4.put(FAIRWAYS[i], fmt(drives == 0 ? 0 : (double) fairway[i] / drives));
		}
		c4.put("CENTER", c4.getString("CENTRE"));
		out.put("chart4", c4);
		JSONObject c5 = new JSONObject(true);
		c5.put("bunker", fmt(holes == 0 ? 0 : 18.0 * bunker / holes));
		c5.put("penalty", fmt(holes == 0 ? 0 : 18.0 * penalty / holes));
		out.put("chart5", c5);
		return out;
	}

	private static String fmt(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String name(Req q, JSONObject row) {
		Object uid = Store.at(row, "player.user.id");
		if (uid != null) {
			JSONObject u = q.store().get(Users.USERS, HomeRoutes.number(uid));
			return u == null ? "" : u.getString("username");
		}
		String n = (String) Store.at(row, "player.nickName");
		return n != null ? n : (String) Store.at(row, "player.firstName");
	}

	static String time(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(BookingRoutes.TIME);
	}
}
