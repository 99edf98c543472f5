// Stand-in server: start/stop, the Jetty wiring (HTTP API and push websocket on one port) and main.
package standin.server;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The stand-in backend of the app. {@code StandInServer.start(0)} starts it in-process on a free port
 * of 127.0.0.1 (tests), {@code stop()} ends it; main starts it on 127.0.0.1:8080 (or the port given)
 * and runs until killed. Each start has a fresh store filled from seed.json only; everything else is
 * created through the API.
 */
public final class StandInServer {
	static {
		if (System.getProperty("org.eclipse.jetty.util.log.class") == null) {
			System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
			System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
			System.setProperty("org.eclipse.jetty.util.log.announce", "false");
		}
	}

	private static StandInServer current;

	private final Store store = new Store();
	private final Routes routes = new Routes(this);
	private final Push push = new Push(this);
	private final Pictures pictures = new Pictures(store);
	private final String host;
	private Server jetty;
	private int port;
	/** No per-request lines on stdout (the SMS codes are printed anyway). */
	public volatile boolean quiet = Boolean.getBoolean("standin.quiet");

	private StandInServer(String host) throws IOException {
		this.host = host;
		try (InputStream seed = seed()) {
			store.load(seed);
		}
		AccountRoutes.register(routes);
		HomeRoutes.register(routes);
		FriendRoutes.register(routes);
		TeamRoutes.register(routes);
		MeRoutes.register(routes);
		FeedRoutes.register(routes);
		LeagueRoutes.register(routes);
		ScoreRoutes.register(routes);
		BookingRoutes.register(routes);
		ChatRoutes.register(routes);
	}

	/** seed.json beside this class: from the class path, else from the source folder stubs/server. */
	private static InputStream seed() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("seed.json");
		if (in != null) {
			return in;
		}
		String rel = "standin/server/seed.json";
		for (String dir : new String[] { System.getProperty("standin.seedDir", "stubs/server"), "../stubs/server", "." }) {
			File f = new File(dir, rel);
			if (f.isFile()) {
				return new FileInputStream(f);
			}
		}
		throw new IOException("seed.json not found (class path or stubs/server/" + rel + ")");
	}

	/** Starts a new server on 127.0.0.1 (port 0 = a free port), stopping any earlier one. */
	public static synchronized StandInServer start(int port) throws Exception {
		return start("127.0.0.1", port);
	}

	public static synchronized StandInServer start(String host, int port) throws Exception {
		stop();
		StandInServer s = new StandInServer(host);
		s.run(port);
		current = s;
		return s;
	}

	/** Stops the server started last (if any). */
	public static synchronized void stop() throws Exception {
		if (current != null) {
			current.jetty.stop();
			current = null;
		}
	}

	/** The server started last, or null. */
	public static StandInServer current() {
		return current;
	}

	private void run(int wanted) throws Exception {
		QueuedThreadPool threads = new QueuedThreadPool();
		threads.setDaemon(true);
		threads.setName("stand-in");
		jetty = new Server(threads);
		ServerConnector http = new ServerConnector(jetty);
		http.setHost(host);
		http.setPort(wanted);
		jetty.addConnector(http);
		AbstractHandler api = new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
				base.setHandled(true);
				routes.serve(req, resp);
			}
		};
		WebSocketHandler ws = new WebSocketHandler() {
			@Override
			public void configure(WebSocketServletFactory factory) {
				factory.getPolicy().setIdleTimeout(10 * 60 * 1000L);
				factory.setCreator((req, resp) -> push.new Socket());
			}

			@Override
			public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp)
					throws IOException, javax.servlet.ServletException {
				if (Req.normalize(req.getRequestURI()).endsWith("/websocket")) {
					super.handle(target, base, req, resp);
				} else {
					api.handle(target, base, req, resp);
				}
			}
		};
		ws.setHandler(api);
		ContextHandler root = new ContextHandler("/");
		root.setHandler(ws);
		jetty.setHandler(root);
		jetty.start();
		port = http.getLocalPort();
	}

	public int port() {
		return port;
	}

	/** "http://127.0.0.1:<port>". */
	public String base() {
		return "http://" + host + ":" + port;
	}

	public Store store() {
		return store;
	}

	public Push push() {
		return push;
	}

	public Pictures pictures() {
		return pictures;
	}

	/** Starts on 127.0.0.1:8080, or on the port (and host) given: {@code main [port [host]]}. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = start(args.length > 1 ? args[1] : "127.0.0.1", port);
		System.out.println("Stand-in server: ip_url = " + s.base() + "/app/ws   web_url = " + s.host + ":" + s.port + "/app/ws/websocket");
		s.jetty.join();
	}
}
