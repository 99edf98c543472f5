// Stand-in server, friends' feed part: /friends/feeds/* (list, post, like, comment, favourites, remove,
// new feedbacks) and /users/report.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stored shapes:
 * <ul>
 * <li>"feeds": {id, userId, content, isShare (shown in the friends' feed), teamIds [..], pictures [picture],
 * sharedLink {link, sharedLinkSummary, sharedLinkThumbnail} or absent, likes [userId, ..],
 * comments [{userId, content, createTime}], createTime (ms)}</li>
 * <li>"favorites": {id, userId, feedId, createTime}</li>
 * <li>"feedbacks": a like or comment on someone's feed, kept for the owner until read:
 * {id, userId (owner), actorId, feedId, serverSignal (NEW_FRIEND_FEED_LIKE / _COMMENT), content, read, createTime}</li>
 * <li>"reports": {id, userId, type, content, targetUserId, targetFeedId, targetGroupId, createTime}</li>
 * </ul>
 * The friends' feed is the caller's own posts and the shared posts of friends (but those a privacy
 * block hides, FriendRoutes.blocked), newest first. A post
 * shared to the feed is pushed to the friends (NEW_FRIEND_FEED); a like or comment by someone else is
 * pushed to the owner (NEW_FRIEND_FEED_LIKE / _COMMENT) and waits in /friends/feeds/newfeedbacks.
 */
public final class FeedRoutes {
	public static final String FEEDS = "feeds", FAVORITES = "favorites", FEEDBACKS = "feedbacks", REPORTS = "reports";

	private FeedRoutes() {
	}

	public static void register(Routes r) {
		r.get("/friends/feeds", q -> {
			int me = q.meId();
			List<JSONObject> out = new ArrayList<>();
			String target = q.str("target_user_id");
			for (JSONObject f : newestFirst(q.store().all(FEEDS))) {
				int author = f.getIntValue("userId");
				boolean visible = author == me || (f.getBooleanValue("isShare") && Users.areFriends(q.store(), me, author)
						&& !FriendRoutes.blocked(q.store(), me, author, "FEED"));
				if (visible && (target == null || target.isEmpty() || Store.same(author, target))) {
					out.add(view(q, f));
				}
			}
			return q.page(out);
		});
		r.get("/friends/feeds/favorites", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject fav : newestFirst(q.store().where(FAVORITES, "userId", q.meId()))) {
				JSONObject f = q.store().get(FEEDS, fav.getIntValue("feedId"));
				if (f != null) {
					out.add(view(q, f));
				}
			}
			return q.page(out);
		});
		r.post("/friends/feeds/favorites/add", q -> {
			int me = q.meId();
			JSONObject f = q.store().need(FEEDS, q.needInt("feed_id"));
			if (favorite(q.store(), me, f.getIntValue("id")) == null) {
				JSONObject fav = new JSONObject(true);
				fav.put("userId", me);
				fav.put("feedId", f.getIntValue("id"));
				fav.put("createTime", System.currentTimeMillis());
				q.store().add(FAVORITES, fav);
			}
			return null;
		});
		r.post("/friends/feeds/favorites/remove", q -> {
			JSONObject fav = favorite(q.store(), q.meId(), q.needInt("feed_id"));
			if (fav == null) {
				throw Reply.error(Reply.NOT_FOUND, "Not in the favourites");
			}
			q.store().remove(FAVORITES, fav.getIntValue("id"));
			return null;
		});
		r.post("/friends/feeds/remove", q -> {
			JSONObject f = q.store().need(FEEDS, q.needInt("id"));
			if (f.getIntValue("userId") != q.meId()) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the author can delete a post");
			}
			int id = f.getIntValue("id");
			q.store().remove(FEEDS, id);
			q.store().removeIf(FAVORITES, x -> x.getIntValue("feedId") == id);
			q.store().removeIf(FEEDBACKS, x -> x.getIntValue("feedId") == id);
			return null;
		});
		r.post("/friends/feeds/like", q -> {
			JSONObject me = q.me();
			int myId = me.getIntValue("id");
			JSONObject f = visibleFeed(q, q.needInt("feed_id"));
			JSONArray likes = f.getJSONArray("likes");
			if (!likes.contains(myId)) {
				likes.add(myId);
				feedback(q, f, me, "NEW_FRIEND_FEED_LIKE", null);
			}
			return view(q, f);
		});
		r.post("/friends/feeds/comment", q -> {
			JSONObject me = q.me();
			JSONObject f = visibleFeed(q, q.needInt("feed_id"));
			String content = q.str("content", "");
			if (content.trim().isEmpty()) {
				throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter content");
			}
			JSONObject c = new JSONObject(true);
			c.put("userId", me.getIntValue("id"));
			c.put("content", content);
			c.put("createTime", System.currentTimeMillis());
			f.getJSONArray("comments").add(c);
			feedback(q, f, me, "NEW_FRIEND_FEED_COMMENT", content);
			return commentView(q, c);
		});
		r.get("/friends/feeds/newfeedbacks", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject fb : newestFirst(q.store().where(FEEDBACKS, "userId", q.meId()))) {
				JSONObject f = q.store().get(FEEDS, fb.getIntValue("feedId"));
				JSONObject actor = q.store().get(Users.USERS, fb.getIntValue("actorId"));
				if (fb.getBooleanValue("read") || f == null || actor == null) {
					continue;
				}
				fb.put("read", true);
				JSONObject w = new JSONObject(true);
				w.put("id", fb.getIntValue("id"));
				w.put("serverSignal", fb.getString("serverSignal"));
				w.put("user", q.view(actor));
				w.put("src", q.view(actor));
				w.put("content", fb.getString("content"));
				w.put("refId", String.valueOf(f.getIntValue("id")));
				w.put("sourceFeed", view(q, f));
				w.put("prettyUpdateTime", pretty(fb.getLongValue("createTime")));
				out.add(w);
			}
			return out;
		});
		r.post("/friends/feeds/post", FeedRoutes::post);
		r.post("/users/report", q -> {
			String type = q.need("type");
			if (!type.equals("SPAM") && !type.equals("INAPPROP")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown report type " + type);
			}
			JSONObject rep = new JSONObject(true);
			rep.put("userId", q.meId());
			rep.put("type", type);
			rep.put("content", q.str("content", ""));
			int user = q.num("target_user_id", 0), feed = q.num("target_feed_id", 0), group = q.num("target_group_id", 0);
			if (user == 0 && feed == 0 && group == 0) {
				throw Reply.error(Reply.BAD_PARAMETER, "Nothing to report");
			}
			if (feed != 0) {
				q.store().need(FEEDS, feed);
			}
			if (user != 0) {
				q.store().need(Users.USERS, user);
			}
			rep.put("targetUserId", user);
			rep.put("targetFeedId", feed);
			rep.put("targetGroupId", group);
			rep.put("createTime", System.currentTimeMillis());
			q.store().add(REPORTS, rep);
			return null;
		});
	}

	/**
	 * Multipart: content, isShare, pictures[i].file (any file part), teamFriendFeeds[j].team.id and
	 * sharedLink.link / sharedLinkSummary / sharedLinkThumbnail. Needs a text, a picture or a link.
	 */
	private static Object post(Req q) {
		JSONObject me = q.me();
		int myId = me.getIntValue("id");
		JSONObject tree = q.tree();
		JSONObject f = new JSONObject(true);
		f.put("userId", myId);
		f.put("content", q.str("content", ""));
		f.put("isShare", q.bool("isShare", true));
		JSONArray teamIds = new JSONArray();
		JSONArray teams = tree.getJSONArray("teamFriendFeeds");
		if (teams != null) {
			for (Object t : teams) {
				Object id = t instanceof JSONObject ? Store.at((JSONObject) t, "team.id") : null;
				if (id != null && !String.valueOf(id).isEmpty()) {
					teamIds.add(Integer.parseInt(String.valueOf(id)));
				}
			}
		}
		f.put("teamIds", teamIds);
		JSONArray pictures = new JSONArray();
		for (Req.Upload file : q.files("")) {
			pictures.add(q.pictures().save(q, file));
		}
		f.put("pictures", pictures);
		String link = q.str("sharedLink.link");
		if (link != null && !link.isEmpty()) {
			JSONObject l = new JSONObject(true);
			l.put("link", link);
			l.put("sharedLinkSummary", q.str("sharedLink.sharedLinkSummary"));
			l.put("sharedLinkThumbnail", q.str("sharedLink.sharedLinkThumbnail"));
			f.put("sharedLink", l);
		}
		if (f.getString("content").trim().isEmpty() && pictures.isEmpty() && !f.containsKey("sharedLink")) {
			throw Reply.error(Reply.BAD_PARAMETER, "A post needs a text, a picture or a link");
		}
		f.put("likes", new JSONArray());
		f.put("comments", new JSONArray());
		f.put("createTime", System.currentTimeMillis());
		q.store().add(FEEDS, f);
		if (f.getBooleanValue("isShare")) {
			for (int friend : Users.friendIds(q.store(), myId)) {
				JSONObject m = new JSONObject(true);
				m.put("serverSignal", "NEW_FRIEND_FEED");
				m.put("src", Users.view(q.store(), me, friend));
				m.put("content", f.getString("content"));
				m.put("refId", f.getIntValue("id"));
				m.put("sourceFeed", view(q, f));
				q.push().signal(friend, m);
				JSONObject n = new JSONObject(true);
				n.put("serverSignal", "PUSH_NOTIFICATION");
				n.put("pushType", "USER_FRIEND_FEED");
				n.put("src", Users.view(q.store(), me, friend));
				n.put("content", me.getString("username") + " posted: " + f.getString("content"));
				n.put("refId", f.getIntValue("id"));
				q.push().signal(friend, n);
			}
		}
		return view(q, f);
	}

	/** The posts of a team's circle (posted to that team), newest first, as the client reads them. */
	public static List<JSONObject> teamFeeds(Req q, int teamId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : newestFirst(q.store().all(FEEDS))) {
			if (f.getJSONArray("teamIds").contains(teamId)) {
				out.add(view(q, f));
			}
		}
		return out;
	}

	/** The latest post of a user that the caller may see (own, or shared by a friend), or null. */
	public static JSONObject latestFeed(Req q, int userId) {
		int me = q.meId();
		for (JSONObject f : newestFirst(q.store().where(FEEDS, "userId", userId))) {
			if (userId == me || (f.getBooleanValue("isShare") && Users.areFriends(q.store(), me, userId)
					&& !FriendRoutes.blocked(q.store(), me, userId, "FEED"))) {
				return view(q, f);
			}
		}
		return null;
	}

	/** A post as the client's Circle reads it. */
	public static JSONObject view(Req q, JSONObject f) {
		JSONObject v = new JSONObject(true);
		v.put("id", f.getIntValue("id"));
		v.put("user", q.view(f.getIntValue("userId")));
		v.put("content", f.getString("content"));
		v.put("pictures", f.getJSONArray("pictures"));
		if (f.containsKey("sharedLink")) {
			v.put("sharedLink", f.getJSONObject("sharedLink"));
		}
		JSONArray comments = new JSONArray();
		for (Object c : f.getJSONArray("comments")) {
			comments.add(commentView(q, (JSONObject) c));
		}
		v.put("comments", comments);
		JSONArray likes = new JSONArray();
		for (Object id : f.getJSONArray("likes")) {
			JSONObject user = q.view(((Number) id).intValue());
			if (user != null) {
				JSONObject like = new JSONObject(true);
				like.put("user", user);
				likes.add(like);
			}
		}
		v.put("likeList", likes);
		v.put("likesCount", likes.size());
		v.put("prettyUpdateTime", pretty(f.getLongValue("createTime")));
		return v;
	}

	private static JSONObject commentView(Req q, JSONObject c) {
		JSONObject v = new JSONObject(true);
		v.put("user", q.view(c.getIntValue("userId")));
		v.put("content", c.getString("content"));
		v.put("prettyUpdateTime", pretty(c.getLongValue("createTime")));
		return v;
	}

	/** A post the caller may see; else 404 (unknown) or 417. */
	private static JSONObject visibleFeed(Req q, int id) {
		JSONObject f = q.store().need(FEEDS, id);
		int me = q.meId(), author = f.getIntValue("userId");
		if (author != me && !Users.areFriends(q.store(), me, author) && !sharesTeam(q, f, me)) {
			throw Reply.error(Reply.NOT_ALLOWED, "This post is not shown to you");
		}
		return f;
	}

	/** True when the post went to a team the user has joined. */
	private static boolean sharesTeam(Req q, JSONObject f, int userId) {
		for (Object t : f.getJSONArray("teamIds")) {
			int teamId = ((Number) t).intValue();
			if (q.store().first(TeamRoutes.MEMBERS, m -> m.getIntValue("teamId") == teamId && m.getIntValue("userId") == userId
					&& "JOINED".equals(m.getString("status"))) != null) {
				return true;
			}
		}
		return false;
	}

	/** Keeps a like or comment for the post's owner and pushes it, unless the owner did it. */
	private static void feedback(Req q, JSONObject f, JSONObject actor, String signal, String content) {
		int owner = f.getIntValue("userId");
		if (owner == actor.getIntValue("id")) {
			return;
		}
		JSONObject fb = new JSONObject(true);
		fb.put("userId", owner);
		fb.put("actorId", actor.getIntValue("id"));
		fb.put("feedId", f.getIntValue("id"));
		fb.put("serverSignal", signal);
		fb.put("content", content);
		fb.put("read", false);
		fb.put("createTime", System.currentTimeMillis());
		q.store().add(FEEDBACKS, fb);
		JSONObject m = new JSONObject(true);
		m.put("serverSignal", signal);
		m.put("src", Users.view(q.store(), actor, owner));
		m.put("user", Users.view(q.store(), actor, owner));
		m.put("content", content);
		m.put("refId", f.getIntValue("id"));
		m.put("sourceFeed", view(q, f));
		q.push().signal(owner, m);
	}

	private static JSONObject favorite(Store s, int userId, int feedId) {
		return s.first(FAVORITES, x -> x.getIntValue("userId") == userId && x.getIntValue("feedId") == feedId);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
		return list;
	}

	static String pretty(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
