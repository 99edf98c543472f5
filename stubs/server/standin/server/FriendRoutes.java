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
 */
public final class FriendRoutes {
	public static final String CONTACTS = "contacts";

	private FriendRoutes() {
	}

	public static void register(Routes r) {
		r.any("/friends/list", q -> {
			List<JSONObject> friends = new ArrayList<>();
			for (int id : Users.friendIds(q.store(), q.meId())) {
				friends.add(q.view(id));
			}
			friends.sort(Comparator.comparing((JSONObject u) -> u.getString("index")).thenComparing(u -> u.getString("remarkName")));
			return q.page(friends);
		});
		r.post("/friends/contacts/upload", FriendRoutes::uploadContacts);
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
