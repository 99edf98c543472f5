// Stand-in server: uploaded pictures and the tiny default PNG, served back under /app/web/pics/.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A picture is the JSON {id, url_280_280, rawPicAccessUrl} the client reads; both URLs point at this
 * server: "<base>/app/web/pics/<id>" for an upload (its bytes as sent), and
 * "<base>/app/web/pics/user-main-picture/<userId>" (the client's own fallback form) for a user's current
 * avatar. Any other path with "/pics/" in it gets a tiny grey PNG.
 */
public final class Pictures {
	public static final String PICTURES = "pictures";
	private static final byte[] PNG = png();
	private final Map<Integer, byte[]> bytes = new HashMap<>();
	private final Map<Integer, String> types = new HashMap<>();
	private final Store store;

	Pictures(Store store) {
		this.store = store;
	}

	/** Keeps an uploaded file and returns its picture JSON (a new object each call). */
	public JSONObject save(Req q, Req.Upload file) {
		JSONObject p = new JSONObject(true);
		p.put("fileName", file.fileName);
		store.add(PICTURES, p);
		int id = p.getIntValue("id");
		synchronized (this) {
			bytes.put(id, file.bytes);
			types.put(id, file.contentType == null || file.contentType.isEmpty() ? "image/jpeg" : file.contentType);
		}
		String url = q.base() + "/app/web/pics/" + id;
		p.put("url_280_280", url);
		p.put("rawPicAccessUrl", url);
		return picture(id, url);
	}

	/** The picture JSON for a URL on this server that has no upload behind it (id 0). */
	public static JSONObject placeholder(String url) {
		return picture(0, url);
	}

	/** The default avatar of a user: the user's picture path on this server. */
	public static JSONObject userDefault(Req q, int userId) {
		return placeholder(q.base() + "/app/web/pics/user-main-picture/" + userId);
	}

	private static JSONObject picture(int id, String url) {
		JSONObject p = new JSONObject(true);
		p.put("id", id);
		p.put("url_280_280", url);
		p.put("rawPicAccessUrl", url);
		return p;
	}

	Reply serve(Req q) {
		String[] segs = q.path.split("/");
		String last = segs[segs.length - 1];
		int id = last.matches("\\d+") ? Integer.parseInt(last) : -1;
		if (q.path.contains("/pics/user-main-picture/") && id > 0) {
			JSONObject user = store.get(Users.USERS, id);
			Object url = user == null ? null : Store.at(user, "mainPicture.id");
			id = url == null ? -1 : ((Number) url).intValue();
		} else if (segs.length != 5 || !q.path.startsWith("/app/web/pics/")) {
			id = -1;
		}
		synchronized (this) {
			if (bytes.containsKey(id)) {
				return Reply.raw(types.get(id), bytes.get(id));
			}
		}
		return Reply.raw("image/png", PNG);
	}

	private static byte[] png() {
		try {
			BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					img.setRGB(x, y, 0x9E9E9E);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
