// Stand-in server: the route table and the HTTP side (dispatch, envelopes, logging).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Modules add routes in their static register(Routes) method:
 * <pre>
 *   r.get("/team/loadTeam", q -> TeamRoutes.view(q, q.store().need("teams", q.needInt("teamId"))));
 *   r.post("/event/{id}/remove", q -> ...q.varInt("id")...);
 * </pre>
 * Paths are written as they are after the routing rules (no "/app/ws", no trailing "/"); "{name}"
 * matches one path segment; the route with the most literal segments wins. Registering the same
 * method and path twice fails at start-up, so two modules cannot silently claim one endpoint.
 */
public final class Routes {
	/** Computes the payload (or a {@link Reply}) of one request. */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	private static final class Route {
		final String method, path;
		final String[] segs;
		final Handler handler;
		final int literals;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = path;
			this.segs = path.substring(1).split("/");
			this.handler = handler;
			int n = 0;
			for (String s : segs) {
				if (!s.startsWith("{")) {
					n++;
				}
			}
			this.literals = n;
		}

		boolean matches(String m, String[] p, Map<String, String> vars) {
			if (!(method.equals("*") || method.equals(m)) || p.length != segs.length) {
				return false;
			}
			for (int i = 0; i < segs.length; i++) {
				if (segs[i].startsWith("{")) {
					vars.put(segs[i].substring(1, segs[i].length() - 1), p[i]);
				} else if (!segs[i].equals(p[i])) {
					return false;
				}
			}
			return true;
		}
	}

	private final List<Route> routes = new ArrayList<>();
	private final StandInServer server;

	Routes(StandInServer server) {
		this.server = server;
	}

	public void get(String path, Handler h) {
		add("GET", path, h);
	}

	public void post(String path, Handler h) {
		add("POST", path, h);
	}

	public void put(String path, Handler h) {
		add("PUT", path, h);
	}

	/** Any method (for paths one caller GETs and another POSTs). */
	public void any(String path, Handler h) {
		add("*", path, h);
	}

	private synchronized void add(String method, String path, Handler h) {
		for (Route r : routes) {
			if (r.path.equals(path) && (r.method.equals(method) || r.method.equals("*") || method.equals("*"))) {
				throw new IllegalStateException("Route registered twice: " + method + " " + path);
			}
		}
		routes.add(new Route(method, path, h));
	}

	private Route match(Req q) {
		String[] p = q.path.substring(1).split("/");
		Route best = null;
		for (Route r : routes) {
			Map<String, String> vars = new LinkedHashMap<>();
			if (r.matches(q.method, p, vars) && (best == null || r.literals > best.literals)) {
				best = r;
				q.vars.clear();
				q.vars.putAll(vars);
			}
		}
		return best;
	}

	/** Serves one HTTP request: always HTTP 200, the outcome is the "code" in the body. */
	void serve(HttpServletRequest http, HttpServletResponse resp) throws IOException {
		Req q = null;
		Reply reply;
		JSONObject body;
		int code = Reply.OK;
		String note = "";
		try {
			q = new Req(server, http);
			Object out;
			if (q.path.contains("/pics/")) {
				out = server.pictures().serve(q);
			} else {
				Route r = match(q);
				if (r == null) {
					throw Reply.error(Reply.NOT_FOUND, "No such endpoint: " + q.method + " " + q.path);
				}
				synchronized (server.store()) {
					out = r.handler.handle(q);
				}
			}
			reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
			body = reply.body == null ? reply.envelope() : null;
		} catch (Reply.Failure f) {
			code = f.code;
			note = " " + f.getMessage();
			reply = Reply.ok(null);
			body = Reply.errorEnvelope(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			code = Reply.SERVER_ERROR;
			note = " " + e;
			reply = Reply.ok(null);
			body = Reply.errorEnvelope(code, String.valueOf(e));
		}
		resp.setStatus(200);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			resp.setHeader(h.getKey(), h.getValue());
		}
		byte[] bytes;
		if (body != null) {
			resp.setContentType("application/json;charset=UTF-8");
			bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
		} else {
			resp.setContentType(reply.contentType);
			bytes = reply.body;
		}
		resp.setContentLength(bytes.length);
		resp.getOutputStream().write(bytes);
		if (!server.quiet) {
			System.out.println("[stand-in] " + http.getMethod() + " " + (q == null ? http.getRequestURI() : q.path) + " -> " + code + note);
		}
	}
}
