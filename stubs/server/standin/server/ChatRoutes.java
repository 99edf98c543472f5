// Stand-in server, chat groups part: /huanxin/* (empty for now).
package standin.server;

/** Endpoints of this part are added here (see Routes for the pattern). */
public final class ChatRoutes {
	private ChatRoutes() {
	}

	public static void register(Routes r) {
	}
}
