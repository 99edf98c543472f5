// Stand-in server: the reply envelope, the error codes and the special replies.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A handler returns its payload (JSONObject, JSONArray, List, Boolean, String, Number or null) and the
 * core wraps it in the one superset envelope {"code":"200","msg":"OK","result":P,"message":P}; null
 * becomes "". A handler returns a Reply only to add a header, a top-level key or a message, to send the
 * whole-body form, or to send something that is not JSON. Errors are thrown:
 * {@code throw Reply.error(Reply.WRONG_PASSWORD, "...")}; they go out with HTTP 200 and the code in the
 * body. The older client shows the text of resource c_<code> for the code, the newer one shows msg.
 */
public final class Reply {
	public static final int OK = 200;
	/** Not logged in or unknown token: the client asks for a new login. */
	public static final int NOT_LOGGED_IN = 401;
	/** No such record, account or endpoint. */
	public static final int NOT_FOUND = 404;
	/** A WeChat login whose account is not bound to a mobile number yet. */
	public static final int NOT_BOUND = 408;
	/** The mobile number (or the record) already exists. */
	public static final int EXISTS = 409;
	/** Wrong password. */
	public static final int WRONG_PASSWORD = 411;
	/** Wrong, unknown or unverified SMS code. */
	public static final int WRONG_CODE = 412;
	/** A parameter is missing or not valid. */
	public static final int BAD_PARAMETER = 413;
	/** Refused: the caller may not do this. */
	public static final int NOT_ALLOWED = 417;
	public static final int SERVER_ERROR = 500;

	/** An app-level error carried in the body. */
	public static final class Failure extends RuntimeException {
		public final int code;

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	final Object payload;
	String msg = "OK";
	boolean whole;
	final Map<String, String> headers = new LinkedHashMap<>();
	final JSONObject top = new JSONObject(true);
	String contentType;
	byte[] body;

	private Reply(Object payload) {
		this.payload = payload;
	}

	public static Reply ok(Object payload) {
		return new Reply(payload);
	}

	/** The payload's fields also go at the top level, beside code and msg. */
	public static Reply whole(JSONObject payload) {
		Reply r = new Reply(payload);
		r.whole = true;
		return r;
	}

	/** Something that is not the JSON envelope (a picture, a web page). */
	public static Reply raw(String contentType, byte[] body) {
		Reply r = new Reply(null);
		r.contentType = contentType;
		r.body = body;
		return r;
	}

	public static Reply html(String html) {
		return raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static Failure error(int code, String msg) {
		return new Failure(code, msg);
	}

	public Reply msg(String msg) {
		this.msg = msg;
		return this;
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	/** A top-level key beside code/msg/result, such as the login "token". */
	public Reply top(String key, Object value) {
		top.put(key, value);
		return this;
	}

	JSONObject envelope() {
		JSONObject e = new JSONObject(true);
		e.put("code", String.valueOf(OK));
		e.put("msg", msg);
		if (whole && payload instanceof JSONObject) {
			for (Map.Entry<String, Object> f : ((JSONObject) payload).entrySet()) {
				if (!e.containsKey(f.getKey())) {
					e.put(f.getKey(), f.getValue());
				}
			}
		}
		e.put("result", payload == null ? "" : payload);
		e.put("message", payload == null ? "" : payload);
		e.putAll(top);
		return e;
	}

	static JSONObject errorEnvelope(int code, String msg) {
		JSONObject e = new JSONObject(true);
		e.put("code", String.valueOf(code));
		e.put("msg", msg == null ? "" : msg);
		e.put("result", null);
		e.put("message", null);
		return e;
	}
}
