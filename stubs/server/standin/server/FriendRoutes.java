// Stand-in server, friends part: /friends/* (friend list, phone contacts, share link).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friendships are the "friends" records of {@link Users} (Users.befriend/unfriend/friendIds).
 * Uploaded phone contacts: "contacts" {id, userId (owner), name, phoneNumber, invited (true once the
 * owner invited that number)}; whether the number belongs to a member is worked out when read.
 * Friend requests: "friendInvites" {id, fromId, toId, message, state (UN_HANDLED / ACCEPTED / IGNORED),
 * createTime}; a request is pushed to the invitee (FRIEND_INVITATION, refId = the request id) and its
 * answer to the inviter (FRIEND_INVITATION_ACCEPT / _IGNORE). Friend groups: "friendGroups" {id, userId,
 * title, friendIds [..]}. Privacy: "blocks" {id, userId, blockUserId, blockType (ACHIEVEMENT / FEED),
 * direction (NOT_PEEK: userId does not see blockUserId's; NOT_BEEN_PEEK: blockUserId does not see userId's),
 * enable (sent as 1 / 0)}; see {@link #blocked}.
 */
public final class FriendRoutes {
	public static final String CONTACTS = "contacts", INVITES = "friendInvites", GROUPS = "friendGroups", BLOCKS = "blocks";

	private FriendRoutes() {
	}

	public static void register(Routes r) {
		r.any("/friends/list", q -> {
			List<JSONObject> friends = new ArrayList<>();
			for (int id : Users.friendIds(q.store(), q.meId())) {
				friends.add(golfer(q, q.store().get(Users.USERS, id), false));
			}
			friends.sort(Comparator.comparing((JSONObject u) -> u.getString("index")).thenComparing(u -> u.getString("remarkName")));
			return q.page(friends);
		});
		r.post("/friends/contacts/upload", FriendRoutes::uploadContacts);
		r.get("/friends/contacts/get", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : q.store().where(CONTACTS, "userId", q.meId())) {
				out.add(contactView(q, c));
			}
			return q.page(out);
		});
		r.get("/friends/profile", FriendRoutes::profile);
		r.post("/friends/invite", FriendRoutes::invite);
		r.get("/friends/newfriends", q -> {
			int me = q.meId();
			List<JSONObject> out = new ArrayList<>();
			List<JSONObject> all = q.store().find(INVITES, i -> i.getIntValue("fromId") == me || i.getIntValue("toId") == me);
			all.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
			for (JSONObject i : all) {
				boolean received = i.getIntValue("toId") == me;
				JSONObject v = new JSONObject(true);
				v.put("id", i.getIntValue("id"));
				v.put("targetUser", q.view(received ? i.getIntValue("fromId") : i.getIntValue("toId")));
				v.put("state", i.getString("state"));
				v.put("signal", received ? "FRIEND_INVITATION_RECEIVE" : "FRIEND_INVITATION");
				v.put("message", i.getString("message"));
				out.add(v);
			}
			return out;
		});
		r.post("/friends/invitations/accept", q -> answer(q, "ACCEPTED", "FRIEND_INVITATION_ACCEPT"));
		r.post("/friends/invitations/ignore", q -> answer(q, "IGNORED", "FRIEND_INVITATION_IGNORE"));
		r.post("/friends/remark", q -> {
			JSONObject f = Users.friendship(q.store(), q.meId(), q.needInt("id"));
			if (f == null) {
				throw Reply.error(Reply.NOT_FOUND, "Not a friend");
			}
			f.put("remarkName", q.need("name"));
			return null;
		});
		r.post("/friends/remove", q -> {
			JSONObject me = q.me();
			int other = q.needInt("id");
			if (!Users.areFriends(q.store(), me.getIntValue("id"), other)) {
				throw Reply.error(Reply.NOT_FOUND, "Not a friend");
			}
			Users.unfriend(q.store(), me.getIntValue("id"), other);
			for (JSONObject g : q.store().where(GROUPS, "userId", me.getIntValue("id"))) {
				g.getJSONArray("friendIds").remove((Object) other);
			}
			q.push().signal(other, "FRIEND_REMOVE", me, null, null);
			return null;
		});
		r.get("/friends/sublist", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : q.store().where(GROUPS, "userId", q.meId())) {
				out.add(groupView(q, g));
			}
			return out;
		});
		r.get("/friends/sublist/{id}", q -> groupView(q, ownGroup(q, q.varInt("id"))));
		r.post("/friends/sublist/add", q -> {
			JSONObject g = new JSONObject(true);
			g.put("userId", q.meId());
			g.put("title", q.need("title"));
			g.put("friendIds", new JSONArray());
			q.store().add(GROUPS, g);
			return groupView(q, g);
		});
		r.post("/friends/sublist/addfriends", q -> {
			JSONObject g = ownGroup(q, q.needInt("id"));
			JSONArray ids = g.getJSONArray("friendIds");
			for (String f : q.all("friend_id")) {
				int id = Integer.parseInt(f.trim());
				if (!Users.areFriends(q.store(), q.meId(), id)) {
					throw Reply.error(Reply.BAD_PARAMETER, "Not a friend: " + id);
				}
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
			return groupView(q, g);
		});
		r.post("/friends/sublist/removefriends", q -> {
			JSONObject g = ownGroup(q, q.needInt("id"));
			for (String f : q.all("friend_id")) {
				g.getJSONArray("friendIds").remove((Object) Integer.parseInt(f.trim()));
			}
			return null;
		});
		r.post("/friends/sublist/remove", q -> {
			q.store().remove(GROUPS, ownGroup(q, q.needInt("id")).getIntValue("id"));
			return null;
		});
		r.post("/users/blocksetting", q -> {
			int me = q.meId(), other = q.needInt("blockUser.id");
			String type = q.need("blockType"), direction = q.need("direction");
			JSONObject b = q.store().first(BLOCKS, x -> x.getIntValue("userId") == me && x.getIntValue("blockUserId") == other
					&& type.equals(x.getString("blockType")) && direction.equals(x.getString("direction")));
			if (b == null) {
				b = new JSONObject(true);
				b.put("userId", me);
				b.put("blockUserId", other);
				b.put("blockType", type);
				b.put("direction", direction);
				q.store().add(BLOCKS, b);
			}
			String enable = q.str("enable", "true").trim();
			b.put("enable", enable.equals("1") || enable.equalsIgnoreCase("true"));
			return null;
		});
		r.get("/users/invitelogs", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject u : q.store().where(Users.USERS, "invitedBy", q.me().getString("inviteCode"))) {
				out.add(q.view(u));
			}
			return q.page(out);
		});
		r.any("/friends/sns/sharelink", q -> {
			JSONObject me = q.me();
			String code = me.getString("inviteCode");
			String link = q.base() + "/app/web/invite/" + code;
			String avatar = me.getJSONObject("mainPicture").getString("url_280_280");
			String summary = me.getString("username") + " invites you to play golf. Invite code: " + code;
			JSONObject l = new JSONObject(true);
			l.put("link", link);
			l.put("url", link);
			l.put("desc", summary);
			l.put("summary", summary);
			l.put("sharedLinkSummary", summary);
			l.put("image", avatar);
			l.put("thumbnailLink", avatar);
			l.put("sharedLinkThumbnail", avatar);
			l.put("successfulInviteCount", q.store().where(Users.USERS, "invitedBy", code).size());
			return l;
		});
		r.get("/app/web/invite/{code}", q -> {
			JSONObject u = q.store().one(Users.USERS, "inviteCode", q.var("code"));
			if (u == null) {
				throw Reply.error(Reply.NOT_FOUND, "Unknown invite code");
			}
			return Reply.html("<html><body><p>" + u.getString("username").replace("<", "&lt;") + " invites you to play golf.</p><p>Invite code: "
					+ q.var("code") + "</p></body></html>");
		});
	}

	/**
	 * A user's page (target_user_id, or mobile; "" when no member has that mobile): the user, the
	 * caller's pending request from that user (friendInviteRequest {id, state}), the latest post the
	 * caller may see (feed), the last area (the registration area) and the round figures.
	 */
	private static Object profile(Req q) {
		JSONObject user;
		if (q.has("mobile") && !q.has("target_user_id")) {
			user = member(q.store(), q.need("mobile"));
			if (user == null) {
				return null;
			}
		} else {
			user = q.store().need(Users.USERS, q.needInt("target_user_id"));
		}
		int me = q.meId(), id = user.getIntValue("id");
		JSONObject v = golfer(q, user, true);
		JSONObject pending = q.store().first(INVITES, i -> i.getIntValue("fromId") == id && i.getIntValue("toId") == me
				&& "UN_HANDLED".equals(i.getString("state")));
		JSONObject request = new JSONObject(true);
		if (pending != null) {
			request.put("id", String.valueOf(pending.getIntValue("id")));
			request.put("state", pending.getString("state"));
		}
		v.put("friendInviteRequest", request);
		JSONObject feed = FeedRoutes.latestFeed(q, id);
		if (feed != null) {
			v.put("feed", feed);
		}
		JSONObject area = user.getJSONObject("regArea");
		JSONObject last = new JSONObject(true);
		last.put("name", area == null ? "" : area.getString("name"));
		v.put("lastActiveArea", last);
		return v;
	}

	/**
	 * A user with the golf figures a golfer page shows: achievement {avgScore, avgPut, gir}, times
	 * (rounds), handicapInfo (strokes over par per round), the latest round of the caller's handicap
	 * agreement with the user (handicap.lastHandicapDetail, holes and poles 0 without one) and, with
	 * rounds, the user's rounds (golfPlayers) when the caller may see them (self or friend).
	 */
	static JSONObject golfer(Req q, JSONObject user, boolean rounds) {
		int me = q.meId(), id = user.getIntValue("id");
		JSONObject v = q.view(user);
		v.put("publicAccount", "false");
		HomeRoutes.Figures f = HomeRoutes.figures(q.store(), id);
		JSONObject a = new JSONObject(true);
		a.put("avgScore", f.rounds == 0 ? "0" : String.format("%.2f", (double) f.strokes / f.rounds));
		a.put("avgPut", f.rounds == 0 ? "0" : String.format("%.2f", (double) f.putts / f.rounds));
		a.put("gir", f.holes == 0 ? "0" : String.format("%.2f", 100.0 * f.greens / f.holes));
		v.put("achievement", a);
		v.put("times", String.valueOf(f.rounds));
		v.put("handicapInfo", f.rounds == 0 ? "0" : String.format("%.1f", (double) f.overPar / f.rounds));
		JSONObject last = null;
		for (JSONObject h : q.store().find(LeagueRoutes.HANDICAPS, h -> (h.getIntValue("userId") == me && h.getIntValue("relevanceUserId") == id)
				|| (h.getIntValue("userId") == id && h.getIntValue("relevanceUserId") == me))) {
			for (JSONObject d : q.store().where(LeagueRoutes.HANDICAP_DETAILS, "handicapId", h.getIntValue("id"))) {
				if (last == null || d.getIntValue("id") > last.getIntValue("id")) {
					last = d;
				}
			}
		}
		JSONObject detail = new JSONObject(true);
		detail.put("id", last == null ? 0 : last.getIntValue("id"));
		detail.put("holes", last == null ? "0" : last.getString("holes"));
		detail.put("poles", last == null ? "0" : last.getString("poles"));
		if (last != null) {
			detail.put("roundDate", last.getString("roundDate"));
		}
		JSONObject handicap = new JSONObject(true);
		handicap.put("lastHandicapDetail", detail);
		v.put("handicap", handicap);
		if (id != me && Users.areFriends(q.store(), me, id)) {
			v.put("notSeeAchievementOfThisGuy", String.valueOf(blockSet(q.store(), me, id, "ACHIEVEMENT", "NOT_PEEK")));
			v.put("thisGuyCantSeeMyAchievement", String.valueOf(blockSet(q.store(), me, id, "ACHIEVEMENT", "NOT_BEEN_PEEK")));
			v.put("notSeeFeedsOfThisGuy", String.valueOf(blockSet(q.store(), me, id, "FEED", "NOT_PEEK")));
			v.put("thisGuyCantSeeMyFeeds", String.valueOf(blockSet(q.store(), me, id, "FEED", "NOT_BEEN_PEEK")));
		}
		JSONArray players = new JSONArray();
		if (rounds && (id == me || (Users.areFriends(q.store(), me, id) && !blocked(q.store(), me, id, "ACHIEVEMENT")))) {
			for (JSONObject round : q.store().all(ScoreRoutes.ACHIEVEMENTS)) {
				JSONObject row = ScoreRoutes.myRow(round, id);
				if (row != null) {
					JSONObject g = ScoreRoutes.golferView(q, round, row, 0, null);
					g.put("achievement", ScoreRoutes.view(q, round, 0, null));
					players.add(g);
				}
			}
		}
		v.put("golfPlayers", players);
		return v;
	}

	/**
	 * A friend request to the member with that mobile (with an optional message), pushed to them; a
	 * number that is no member is marked invited in the caller's contacts (the SMS went from the phone).
	 */
	private static Object invite(Req q) {
		JSONObject me = q.me();
		int myId = me.getIntValue("id");
		String mobile = q.need("mobile");
		JSONObject target = member(q.store(), mobile);
		if (target == null) {
			for (JSONObject c : q.store().where(CONTACTS, "userId", myId)) {
				if (c.getString("phoneNumber").replaceAll("\\D", "").equals(mobile.replaceAll("\\D", ""))) {
					c.put("invited", true);
				}
			}
			return null;
		}
		int id = target.getIntValue("id");
		if (id == myId) {
			throw Reply.error(Reply.BAD_PARAMETER, "You cannot add yourself");
		}
		if (Users.areFriends(q.store(), myId, id)) {
			throw Reply.error(Reply.EXISTS, "Already friends");
		}
		JSONObject inv = q.store().first(INVITES, i -> i.getIntValue("fromId") == myId && i.getIntValue("toId") == id
				&& "UN_HANDLED".equals(i.getString("state")));
		if (inv == null) {
			inv = new JSONObject(true);
			inv.put("fromId", myId);
			inv.put("toId", id);
			inv.put("state", "UN_HANDLED");
			inv.put("createTime", System.currentTimeMillis());
			q.store().add(INVITES, inv);
		}
		inv.put("message", q.str("message", ""));
		q.push().signal(id, "FRIEND_INVITATION", me, inv.getString("message"), inv.getIntValue("id"));
		return null;
	}

	/** Accepts (making both friends) or ignores a pending request to the caller, and tells the inviter. */
	private static Object answer(Req q, String state, String signal) {
		JSONObject me = q.me();
		JSONObject inv = q.store().need(INVITES, q.needInt("invite_id"));
		if (inv.getIntValue("toId") != me.getIntValue("id")) {
			throw Reply.error(Reply.NOT_ALLOWED, "This request is not yours to answer");
		}
		if (!"UN_HANDLED".equals(inv.getString("state"))) {
			throw Reply.error(Reply.NOT_ALLOWED, "This request was answered already");
		}
		inv.put("state", state);
		if (state.equals("ACCEPTED")) {
			Users.befriend(q.store(), inv.getIntValue("fromId"), inv.getIntValue("toId"));
		}
		q.push().signal(inv.getIntValue("fromId"), signal, me, null, inv.getIntValue("id"));
		return null;
	}

	/**
	 * True when the viewer is not to see the owner's rounds or posts (blockType ACHIEVEMENT / FEED):
	 * the viewer chose not to see them, or the owner hid them from the viewer.
	 */
	public static boolean blocked(Store s, int viewer, int owner, String blockType) {
		return viewer != owner && (blockSet(s, viewer, owner, blockType, "NOT_PEEK") || blockSet(s, owner, viewer, blockType, "NOT_BEEN_PEEK"));
	}

	private static boolean blockSet(Store s, int userId, int other, String blockType, String direction) {
		return s.first(BLOCKS, b -> b.getIntValue("userId") == userId && b.getIntValue("blockUserId") == other
				&& blockType.equals(b.getString("blockType")) && direction.equals(b.getString("direction")) && b.getBooleanValue("enable")) != null;
	}

	private static JSONObject ownGroup(Req q, int id) {
		JSONObject g = q.store().need(GROUPS, id);
		if (g.getIntValue("userId") != q.meId()) {
			throw Reply.error(Reply.NOT_FOUND, "No such group");
		}
		return g;
	}

	/** A friend group as the client's Group reads it; friends who are friends no more are left out. */
	private static JSONObject groupView(Req q, JSONObject g) {
		JSONArray friends = new JSONArray();
		for (Object id : g.getJSONArray("friendIds")) {
			int f = ((Number) id).intValue();
			if (Users.areFriends(q.store(), g.getIntValue("userId"), f)) {
				friends.add(q.view(f));
			}
		}
		JSONObject v = new JSONObject(true);
		v.put("id", g.getIntValue("id"));
		v.put("title", g.getString("title"));
		v.put("count", friends.size());
		v.put("friends", friends);
		v.put("publicAccount", false);
		return v;
	}

	/** The member whose mobile this phone number is (digits only, with or without the country code), or null. */
	public static JSONObject member(Store s, String phoneNumber) {
		String d = phoneNumber == null ? "" : phoneNumber.replaceAll("\\D", "");
		if (d.isEmpty()) {
			return null;
		}
		return s.first(Users.USERS, u -> {
			String m = u.getString("mobile").replaceAll("\\D", ""), code = u.getString("phoneCode") == null ? "86" : u.getString("phoneCode");
			return d.equals(m) || d.equals(code + m) || d.equals("00" + code + m);
		});
	}

	/** A contact as the client's Contact reads it: userId and member are the member's, when it is one. */
	public static JSONObject contactView(Req q, JSONObject c) {
		JSONObject member = member(q.store(), c.getString("phoneNumber"));
		JSONObject v = new JSONObject(true);
		v.put("id", c.getIntValue("id"));
		v.put("name", c.getString("name"));
		v.put("phoneNumber", c.getString("phoneNumber"));
		v.put("sortKey", Users.index(c.getString("name")));
		v.put("isMember", member != null);
		v.put("invited", c.getBooleanValue("invited"));
		v.put("acceptedInvitation", member != null && Users.areFriends(q.store(), c.getIntValue("userId"), member.getIntValue("id")));
		if (member != null) {
			v.put("userId", member.getIntValue("id"));
			v.put("member", q.view(member));
		}
		return v;
	}

	/** The JSON array [{name, phoneNumber}] is the whole phone book: it replaces the earlier upload. */
	private static Object uploadContacts(Req q) {
		int me = q.meId();
		if (!(q.json() instanceof JSONArray)) {
			throw Reply.error(Reply.BAD_PARAMETER, "The body must be a JSON array of contacts");
		}
		Map<String, JSONObject> old = new LinkedHashMap<>();
		for (JSONObject c : q.store().where(CONTACTS, "userId", me)) {
			old.put(c.getString("phoneNumber"), c);
		}
		List<JSONObject> out = new ArrayList<>();
		Map<String, JSONObject> kept = new LinkedHashMap<>();
		JSONArray sent = (JSONArray) q.json();
		for (int i = 0; i < sent.size(); i++) {
			JSONObject in = sent.getJSONObject(i);
			String number = in.getString("phoneNumber");
			if (number == null || number.trim().isEmpty() || kept.containsKey(number.trim())) {
				continue;
			}
			number = number.trim();
			JSONObject c = old.get(number);
			if (c == null) {
				c = new JSONObject(true);
				c.put("userId", me);
				c.put("phoneNumber", number);
				c.put("invited", false);
				q.store().add(CONTACTS, c);
			}
			c.put("name", in.getString("name"));
			kept.put(number, c);
		}
		q.store().removeIf(CONTACTS, c -> c.getIntValue("userId") == me && !kept.containsKey(c.getString("phoneNumber")));
		for (JSONObject c : kept.values()) {
			out.add(contactView(q, c));
		}
		return out;
	}
}
