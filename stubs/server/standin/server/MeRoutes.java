// Stand-in server, "me" part: the user's own settings, profile, wallet and golf-ball bag (/users/*).
package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Golf-ball bags: "golfBags" {id, userId, balance (balls, int), payPassword (absent until set)}; a user
 * without a record has an empty bag. The price of a ball is the seed's "golfBallInfo" record 1.
 */
public final class MeRoutes {
	public static final String BAGS = "golfBags";

	private MeRoutes() {
	}

	public static void register(Routes r) {
		r.any("/users/loadUserSetting", q -> {
			JSONObject me = q.me();
			JSONObject setting = new JSONObject(true);
			setting.put("isInvited", me.getString("invitedBy") != null);
			setting.put("isBindingWeixin", me.getString("openId") != null && !me.getString("openId").isEmpty());
			return setting;
		});
		r.any("/users/getMyGolfBag", q -> {
			JSONObject bag = bag(q.store(), q.meId());
			JSONObject t = new JSONObject(true);
			t.put("id", bag == null ? 0 : bag.getIntValue("id"));
			t.put("balance", String.valueOf(bag == null ? 0 : bag.getIntValue("balance")));
			t.put("isSettingPayPassword", String.valueOf(bag != null && bag.getString("payPassword") != null));
			t.put("golfBallInfo", q.store().get("golfBallInfo", 1));
			return t;
		});
	}

	/** The user's bag record, or null while the user has never had one. */
	public static JSONObject bag(Store s, int userId) {
		return s.one(BAGS, "userId", userId);
	}
}
