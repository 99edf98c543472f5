// Stand-in server: one parsed request (path, parameters from query/form/multipart, JSON body, files, token).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.jetty.http.MultiPartFormInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * Parameters are merged from the query string (hand-built, unencoded, repeated keys kept in order), a
 * form body, and the text parts of a multipart body (any part without a file name, whatever its
 * Content-Type, e.g. Retrofit's "String"). File parts go to {@link #file}. A JSON body (object or
 * array) is in {@link #json}. The token comes from the HEADER_SECURITY_TOKEN header or the
 * SPRING_SECURITY_REMEMBER_ME_COOKIE cookie.
 */
public final class Req {
	public static final String TOKEN_HEADER = "HEADER_SECURITY_TOKEN";
	public static final String TOKEN_COOKIE = "SPRING_SECURITY_REMEMBER_ME_COOKIE";

	/** An uploaded file part. */
	public static final class Upload {
		public final String name, fileName, contentType;
		public final byte[] bytes;

		Upload(String name, String fileName, String contentType, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	/** The path after the routing rules, e.g. "/v3/achievement/build". */
	public final String path;
	final Map<String, List<String>> params = new LinkedHashMap<>();
	final Map<String, List<Upload>> files = new LinkedHashMap<>();
	final Map<String, String> vars = new LinkedHashMap<>();
	final StandInServer server;
	private Object json;
	private final String token;
	private final String host;

	Req(StandInServer server, HttpServletRequest http) throws IOException {
		this.server = server;
		this.method = http.getMethod();
		this.path = normalize(http.getRequestURI());
		this.host = http.getHeader("Host");
		parseQuery(http.getQueryString());
		String type = http.getContentType() == null ? "" : http.getContentType().toLowerCase();
		if (type.startsWith("multipart/")) {
			MultiPartFormInputStream mp = new MultiPartFormInputStream(http.getInputStream(), http.getContentType(),
					new MultipartConfigElement(System.getProperty("java.io.tmpdir")), new File(System.getProperty("java.io.tmpdir")));
			for (Part p : mp.getParts()) {
				byte[] b = read(p.getInputStream());
				if (p.getSubmittedFileName() == null) {
					add(p.getName(), new String(b, StandardCharsets.UTF_8));
				} else {
					files.computeIfAbsent(p.getName(), k -> new ArrayList<>())
							.add(new Upload(p.getName(), p.getSubmittedFileName(), p.getContentType(), b));
				}
			}
			mp.deleteParts();
		} else {
			String body = new String(read(http.getInputStream()), StandardCharsets.UTF_8).trim();
			if (type.contains("json") || body.startsWith("{") || body.startsWith("[")) {
				json = body.isEmpty() ? null : JSON.parse(body);
			} else if (!body.isEmpty()) {
				parseQuery(body);
			}
		}
		String t = http.getHeader(TOKEN_HEADER);
		if ((t == null || t.isEmpty()) && http.getCookies() != null) {
			for (Cookie c : http.getCookies()) {
				if (TOKEN_COOKIE.equals(c.getName())) {
					t = c.getValue();
				}
			}
		}
		this.token = t == null ? "" : t.trim();
	}

	/**
	 * Decodes %XX, collapses "//", strips the leading "/app/ws" (also when no "/" follows it, as in
	 * "/app/wsv3/achievement/build") and a trailing "/".
	 */
	static String normalize(String raw) {
		String p = decode(raw == null ? "/" : raw, false).replaceAll("/{2,}", "/");
		if (p.startsWith("/app/ws")) {
			p = "/" + p.substring("/app/ws".length());
			p = p.replaceAll("/{2,}", "/");
		}
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private void parseQuery(String q) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(decode(k, true), decode(v, true));
		}
	}

	/** Lenient URL decoding: bad or missing escapes stay as they are; the bytes are read as UTF-8. */
	static String decode(String s, boolean plusIsSpace) {
		if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < in.length; i++) {
			byte c = in[i];
			if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else {
				out.write(plusIsSpace && c == '+' ? ' ' : c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	void add(String k, String v) {
		params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
	}

	public Store store() {
		return server.store();
	}

	public Push push() {
		return server.push();
	}

	public Pictures pictures() {
		return server.pictures();
	}

	/** "http://host:port" as the client addressed this server (for URLs that point back at it). */
	public String base() {
		return host == null || host.isEmpty() ? server.base() : "http://" + host;
	}

	// ---- parameters

	/** The first value of a parameter, or null. */
	public String str(String k) {
		List<String> v = params.get(k);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String str(String k, String def) {
		String v = str(k);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A parameter that must be present and non-empty (else code 413). */
	public String need(String k) {
		String v = str(k);
		if (v == null || v.trim().isEmpty()) {
			throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter " + k);
		}
		return v.trim();
	}

	public int num(String k, int def) {
		String v = str(k);
		try {
			return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a number: " + k + "=" + v);
		}
	}

	public int needInt(String k) {
		need(k);
		return num(k, 0);
	}

	public boolean bool(String k, boolean def) {
		String v = str(k);
		return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v.trim());
	}

	/** Every value of a repeated parameter (?span=0&span=10), in order. */
	public List<String> all(String k) {
		List<String> v = params.get(k);
		return v == null ? Collections.emptyList() : v;
	}

	public boolean has(String k) {
		return params.containsKey(k);
	}

	public Set<String> keys() {
		return params.keySet();
	}

	/** A path variable of the route, e.g. "id" for "/event/{id}". */
	public String var(String name) {
		return vars.get(name);
	}

	public int varInt(String name) {
		try {
			return Integer.parseInt(vars.get(name));
		} catch (NumberFormatException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a number: " + name + "=" + vars.get(name));
		}
	}

	/**
	 * The parameters as a tree: "teamMembers[0].member.id=5" becomes {"teamMembers":[{"member":{"id":"5"}}]}.
	 * Values stay text; a repeated key keeps its first value. Array slots never sent stay null.
	 */
	public JSONObject tree() {
		JSONObject root = new JSONObject(true);
		for (String key : params.keySet()) {
			Object cur = root;
			String[] steps = key.split("\\.");
			for (int s = 0; s < steps.length; s++) {
				String step = steps[s];
				boolean last = s == steps.length - 1;
				int br = step.indexOf('[');
				String name = br < 0 ? step : step.substring(0, br);
				JSONObject obj = (JSONObject) cur;
				if (br < 0) {
					if (last) {
						obj.put(name, str(key));
					} else {
						cur = obj.computeIfAbsent(name, x -> new JSONObject(true));
					}
					continue;
				}
				int idx = Integer.parseInt(step.substring(br + 1, step.indexOf(']')));
				JSONArray arr = (JSONArray) obj.computeIfAbsent(name, x -> new JSONArray());
				while (arr.size() <= idx) {
					arr.add(null);
				}
				if (last) {
					arr.set(idx, str(key));
				} else {
					if (arr.get(idx) == null) {
						arr.set(idx, new JSONObject(true));
					}
					cur = arr.get(idx);
				}
			}
		}
		return root;
	}

	/** The first file sent under this part name, or null. */
	public Upload file(String name) {
		List<Upload> f = files.get(name);
		return f == null || f.isEmpty() ? null : f.get(0);
	}

	/** Every file whose part name starts with prefix (e.g. "pictures[" for pictures[0].file, pictures[1].file). */
	public List<Upload> files(String prefix) {
		List<Upload> out = new ArrayList<>();
		for (Map.Entry<String, List<Upload>> e : files.entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				out.addAll(e.getValue());
			}
		}
		return out;
	}

	/** The JSON body (JSONObject or JSONArray), or null. */
	public Object json() {
		return json;
	}

	// ---- the caller

	public String token() {
		return token;
	}

	/** The logged-in user (the stored record), or null. */
	public JSONObject meOrNull() {
		return Users.byToken(store(), token);
	}

	/** The logged-in user; without a valid token the request ends with code 401. */
	public JSONObject me() {
		JSONObject u = meOrNull();
		if (u == null) {
			throw Reply.error(Reply.NOT_LOGGED_IN, "Please log in again");
		}
		return u;
	}

	public int meId() {
		return me().getIntValue("id");
	}

	/** A user as the caller sees it (no password; remarkName and isFriends for the caller). */
	public JSONObject view(JSONObject user) {
		JSONObject me = meOrNull();
		return Users.view(store(), user, me == null ? 0 : me.getIntValue("id"));
	}

	public JSONObject view(int userId) {
		JSONObject u = store().get(Users.USERS, userId);
		return u == null ? null : view(u);
	}

	/** One page of a list: "page" counts from 1, "count" defaults to 10. */
	public <T> List<T> page(List<T> all) {
		int page = Math.max(1, num("page", 1));
		int count = num("count", 10);
		if (count <= 0) {
			return new ArrayList<>(all);
		}
		int from = Math.min(all.size(), (page - 1) * count);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}
}
