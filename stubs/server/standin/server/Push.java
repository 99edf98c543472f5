// Stand-in server: the push websocket (/app/ws/websocket) and the API modules use to push to a user.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A client connects to ".../websocket" with the HEADER_SECURITY_TOKEN header (both the older
 * BackService/CoreService and the newer NotifierService do); an unknown token gets {"code":"401"} and
 * the socket is closed. Each push is one JSON text that both clients parse: the older one as WebClient
 * (fastjson), the newer one as Notification (Gson):
 * {id, serverSignal, conversationID, unhandledMsgCount, status:"SEND", src, dest, refId, pushType,
 * content, slient, prettyUpdateTime, ...}. refId is sent as a number when it is one (Notification
 * reads an int, WebClient a String). The conversation is one per user and signal: conversationID is
 * "<userId>-<serverSignal>" and unhandledMsgCount counts its pushes not yet acknowledged. The client's
 * ack {"conversationID":..,"serverSignal":..,"status":"HANDLED"} (or a Notification with its id)
 * marks them handled; the empty heartbeat text is ignored. Pushes to a user who is not connected wait
 * (status CREATED) and go out when the user connects. Every push is kept in the collection "pushes":
 * {id, userId, serverSignal, conversationID, status, message}.
 */
public final class Push {
	public static final String PUSHES = "pushes";
	private final StandInServer server;
	private final Map<Integer, Set<Session>> sessions = new LinkedHashMap<>();

	Push(StandInServer server) {
		this.server = server;
	}

	/** Pushes serverSignal to a user, with src (a stored user, or null), content and refId (or null). */
	public JSONObject signal(int toUserId, String serverSignal, JSONObject src, String content, Object refId) {
		JSONObject f = new JSONObject(true);
		f.put("serverSignal", serverSignal);
		if (src != null) {
			f.put("src", Users.view(server.store(), src, toUserId));
		}
		f.put("content", content);
		f.put("refId", refId);
		return signal(toUserId, f);
	}

	/**
	 * Pushes a message built by the caller: fields must hold serverSignal and may hold any WebClient
	 * key (src, content, refId, pushType, slient, sourceFeed, userMessage, ...; a user goes in as
	 * Users.view(..), never the stored record); id, conversationID,
	 * unhandledMsgCount, status, dest, slient and prettyUpdateTime are filled in. Returns the message.
	 */
	public JSONObject signal(int toUserId, JSONObject fields) {
		Store s = server.store();
		synchronized (s) {
			String signal = fields.getString("serverSignal");
			String conversation = toUserId + "-" + signal;
			JSONObject record = new JSONObject(true);
			record.put("userId", toUserId);
			record.put("serverSignal", signal);
			record.put("conversationID", conversation);
			record.put("status", "CREATED");
			s.add(PUSHES, record);
			JSONObject m = new JSONObject(true);
			m.put("id", record.getIntValue("id"));
			m.put("serverSignal", signal);
			m.put("conversationID", conversation);
			m.put("unhandledMsgCount", s.count(PUSHES, p -> conversation.equals(p.getString("conversationID"))
					&& !"HANDLED".equals(p.getString("status"))));
			m.put("status", "SEND");
			JSONObject dest = s.get(Users.USERS, toUserId);
			if (dest != null) {
				m.put("dest", Users.view(s, dest, toUserId));
			}
			m.put("slient", "false");
			m.put("prettyUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			for (Map.Entry<String, Object> e : fields.entrySet()) {
				if (e.getValue() != null) {
					m.put(e.getKey(), e.getValue());
				}
			}
			Object ref = m.get("refId");
			if (ref instanceof String && ((String) ref).matches("-?\\d{1,9}")) {
				m.put("refId", Integer.parseInt((String) ref));
			}
			record.put("message", m);
			if (send(toUserId, JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect))) {
				record.put("status", "SEND");
			}
			log("push to user " + toUserId + ": " + signal + (record.getString("status").equals("SEND") ? "" : " (waits: not connected)"));
			return m;
		}
	}

	/** Sends a text to every open socket of the user; false when none is open. */
	public boolean send(int userId, String text) {
		List<Session> open;
		synchronized (sessions) {
			open = new ArrayList<>(sessions.getOrDefault(userId, new LinkedHashSet<>()));
		}
		boolean sent = false;
		for (Session ss : open) {
			if (ss.isOpen()) {
				ss.getRemote().sendStringByFuture(text);
				sent = true;
			}
		}
		return sent;
	}

	public boolean connected(int userId) {
		synchronized (sessions) {
			Set<Session> set = sessions.get(userId);
			return set != null && set.stream().anyMatch(Session::isOpen);
		}
	}

	/** The pushes kept for a user, oldest first (each the record of the class comment). */
	public List<JSONObject> sentTo(int userId) {
		return server.store().where(PUSHES, "userId", userId);
	}

	private void log(String line) {
		if (!server.quiet) {
			System.out.println("[stand-in] " + line);
		}
	}

	/** One websocket connection. */
	final class Socket implements WebSocketListener {
		private Session session;
		private int userId;

		@Override
		public void onWebSocketConnect(Session session) {
			this.session = session;
			Store s = server.store();
			synchronized (s) {
				JSONObject user = Users.byToken(s, session.getUpgradeRequest().getHeader(Req.TOKEN_HEADER));
				if (user == null) {
					log("websocket refused: unknown token");
					session.getRemote().sendStringByFuture("{\"code\":\"401\",\"msg\":\"Please log in again\"}");
					session.close(1008, "unknown token");
					return;
				}
				userId = user.getIntValue("id");
				synchronized (sessions) {
					sessions.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(session);
				}
				log("websocket open for user " + userId);
				for (JSONObject p : s.find(PUSHES, p -> p.getIntValue("userId") == userId && "CREATED".equals(p.getString("status")))) {
					session.getRemote().sendStringByFuture(JSON.toJSONString(p.get("message"), SerializerFeature.DisableCircularReferenceDetect));
					p.put("status", "SEND");
				}
			}
		}

		@Override
		public void onWebSocketText(String text) {
			if (userId == 0 || text == null || !text.trim().startsWith("{")) {
				return;
			}
			JSONObject ack;
			try {
				ack = JSON.parseObject(text);
			} catch (RuntimeException e) {
				return;
			}
			if (!"HANDLED".equals(ack.getString("status"))) {
				return;
			}
			Store s = server.store();
			synchronized (s) {
				String conversation = ack.getString("conversationID");
				int id = ack.getIntValue("id");
				for (JSONObject p : s.where(PUSHES, "userId", userId)) {
					if ((conversation != null && conversation.equals(p.getString("conversationID")))
							|| (conversation == null && p.getIntValue("id") == id)) {
						p.put("status", "HANDLED");
					}
				}
			}
		}

		@Override
		public void onWebSocketClose(int statusCode, String reason) {
			synchronized (sessions) {
				Set<Session> set = sessions.get(userId);
				if (set != null) {
					set.remove(session);
				}
			}
		}

		@Override
		public void onWebSocketError(Throwable cause) {
		}

		@Override
		public void onWebSocketBinary(byte[] payload, int offset, int len) {
		}
	}
}
