// Stand-in server, chat groups part: /huanxin/* (create, list, load, members, quit, dismiss).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored shape: "chatGroups" {id, name, groupDesc, huanxinGroupId (the chat SDK's group id, digits),
 * ownerId, memberIds [.., the owner first], maxUsers, isPublic, isApproval, scenario (DEFAULT, or EVENT /
 * TEAM for the group of an event or team, which then holds its eventId / teamId), groupLogo {picture},
 * createTime}. "groupId" in the POSTs is the record id; the GETs take the huanxinGroupId. Only members see a group; only the owner adds,
 * removes or dismisses; the owner cannot quit.
 */
public final class ChatRoutes {
	public static final String GROUPS = "chatGroups";

	private ChatRoutes() {
	}

	public static void register(Routes r) {
		r.post("/huanxin/createGroup", q -> {
			int me = q.meId();
			if (q.has("owner.id") && q.num("owner.id", 0) != me) {
				throw Reply.error(Reply.NOT_ALLOWED, "The owner must be the caller");
			}
			List<Integer> members = new ArrayList<>();
			JSONArray sent = q.tree().getJSONArray("members");
			if (sent != null) {
				for (Object m : sent) {
					Object id = m instanceof JSONObject ? ((JSONObject) m).get("id") : null;
					if (id != null && !String.valueOf(id).isEmpty()) {
						members.add(Integer.parseInt(String.valueOf(id)));
					}
				}
			}
			Req.Upload logo = q.file("groupLogo.file");
			JSONObject g = newGroup(q, q.need("name"), me, members, "DEFAULT",
					logo == null ? null : q.pictures().save(q, logo));
			g.put("groupDesc", q.str("groupDesc", ""));
			g.put("isPublic", q.bool("isPublic", false));
			g.put("isApproval", q.bool("isApproval", false));
			g.put("maxUsers", q.num("maxUsers", 300));
			return view(q, g);
		});
		r.get("/huanxin/findChatGroupsByUserId", q -> {
			int me = q.meId();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : q.store().find(GROUPS, g -> g.getJSONArray("memberIds").contains(me))) {
				out.add(view(q, g));
			}
			return out;
		});
		r.get("/huanxin/loadChatGroup", q -> view(q, visible(q, byHuanxinId(q, q.need("huanxinGroupId")))));
		r.get("/huanxin/batchLoadChatGroup", q -> {
			int me = q.meId();
			List<JSONObject> out = new ArrayList<>();
			for (String key : q.keys()) {
				if (key.startsWith("huanxinGroupIds[")) {
					JSONObject g = q.store().one(GROUPS, "huanxinGroupId", q.str(key));
					if (g != null && g.getJSONArray("memberIds").contains(me)) {
						out.add(view(q, g));
					}
				}
			}
			return out;
		});
		r.post("/huanxin/dismissChatGroup", q -> {
			JSONObject g = owned(q);
			q.store().remove(GROUPS, g.getIntValue("id"));
			return true;
		});
		r.post("/huanxin/batchAddUser2Group", q -> {
			JSONObject g = owned(q);
			JSONArray ids = g.getJSONArray("memberIds");
			JSONArray sent = q.tree().getJSONArray("members");
			if (sent != null) {
				for (Object m : sent) {
					Object id = m instanceof JSONObject ? ((JSONObject) m).get("id") : null;
					if (id == null || String.valueOf(id).isEmpty()) {
						continue;
					}
					int userId = Integer.parseInt(String.valueOf(id));
					q.store().need(Users.USERS, userId);
					if (!ids.contains(userId)) {
						if (ids.size() >= g.getIntValue("maxUsers")) {
							throw Reply.error(Reply.NOT_ALLOWED, "The group is full");
						}
						ids.add(userId);
					}
				}
			}
			return view(q, g);
		});
		r.post("/huanxin/removeUserFromGroup", q -> {
			JSONObject g = owned(q);
			int userId = q.needInt("userid");
			if (userId == g.getIntValue("ownerId")) {
				throw Reply.error(Reply.NOT_ALLOWED, "The owner cannot be removed");
			}
			g.getJSONArray("memberIds").remove((Object) userId);
			return null;
		});
		r.post("/huanxin/quitGroup", q -> {
			int me = q.meId();
			JSONObject g = q.store().need(GROUPS, q.needInt("groupId"));
			if (!g.getJSONArray("memberIds").contains(me)) {
				throw Reply.error(Reply.NOT_FOUND, "Not a member of this group");
			}
			if (g.getIntValue("ownerId") == me) {
				throw Reply.error(Reply.NOT_ALLOWED, "The owner cannot quit; dismiss the group instead");
			}
			g.getJSONArray("memberIds").remove((Object) me);
			return null;
		});
	}

	/**
	 * Stores a new chat group (also for the groups other parts make, e.g. an event's or a team's,
	 * scenario EVENT / TEAM) with the owner as first member; logo null gives the default picture.
	 */
	public static JSONObject newGroup(Req q, String name, int ownerId, List<Integer> memberIds, String scenario, JSONObject logo) {
		JSONObject g = new JSONObject(true);
		g.put("name", name);
		g.put("ownerId", ownerId);
		JSONArray ids = new JSONArray();
		ids.add(ownerId);
		for (int id : memberIds) {
			q.store().need(Users.USERS, id);
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		g.put("memberIds", ids);
		g.put("maxUsers", 300);
		g.put("scenario", scenario);
		g.put("createTime", System.currentTimeMillis());
		q.store().add(GROUPS, g);
		g.put("huanxinGroupId", String.format("14%011d", g.getIntValue("id")));
		g.put("groupLogo", logo != null ? logo : Pictures.placeholder(q.base() + "/app/web/pics/chat-group/" + g.getIntValue("id")));
		return g;
	}

	/** A group as the client's ChatGroup reads it. */
	public static JSONObject view(Req q, JSONObject g) {
		JSONObject v = new JSONObject(true);
		v.put("id", g.getIntValue("id"));
		v.put("name", g.getString("name"));
		v.put("huanxinGroupId", g.getString("huanxinGroupId"));
		v.put("owner", q.view(g.getIntValue("ownerId")));
		JSONArray members = new JSONArray();
		for (Object id : g.getJSONArray("memberIds")) {
			JSONObject u = q.view(((Number) id).intValue());
			if (u != null) {
				members.add(u);
			}
		}
		v.put("members", members);
		v.put("groupLogo", g.getJSONObject("groupLogo"));
		v.put("maxUsers", g.getIntValue("maxUsers"));
		v.put("scenario", g.getString("scenario"));
		return v;
	}

	private static JSONObject byHuanxinId(Req q, String huanxinGroupId) {
		JSONObject g = q.store().one(GROUPS, "huanxinGroupId", huanxinGroupId);
		if (g == null) {
			throw Reply.error(Reply.NOT_FOUND, "No such chat group");
		}
		return g;
	}

	private static JSONObject visible(Req q, JSONObject g) {
		if (!g.getJSONArray("memberIds").contains(q.meId())) {
			throw Reply.error(Reply.NOT_FOUND, "Not a member of this chat group");
		}
		return g;
	}

	private static JSONObject owned(Req q) {
		JSONObject g = q.store().need(GROUPS, q.needInt("groupId"));
		if (g.getIntValue("ownerId") != q.meId()) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the owner can do this");
		}
		return g;
	}
}
