// Stand-in server: the in-memory store (named collections of fastjson JSONObjects, each with an int id).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Every collection is an insertion-ordered map from id to a live JSONObject: change the object and the
 * store has changed. Ids come from one sequence per collection, starting after the highest id seen
 * (seeded or given). The server runs each request while holding this object's lock.
 */
public final class Store {
	private final Map<String, LinkedHashMap<Integer, JSONObject>> data = new HashMap<>();
	private final Map<String, Integer> seq = new HashMap<>();

	private LinkedHashMap<Integer, JSONObject> coll(String name) {
		return data.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** Stores o in the collection, giving it the next id unless it has one, and returns it. */
	public synchronized JSONObject add(String coll, JSONObject o) {
		Integer id = o.getInteger("id");
		if (id == null || id <= 0) {
			id = nextId(coll);
			o.put("id", id);
		} else if (id > seq.getOrDefault(coll, 0)) {
			seq.put(coll, id);
		}
		coll(coll).put(id, o);
		return o;
	}

	/** Reserves and returns the next id of a collection (for ids that are not store records). */
	public synchronized int nextId(String coll) {
		int id = seq.getOrDefault(coll, 0) + 1;
		seq.put(coll, id);
		return id;
	}

	public synchronized JSONObject get(String coll, int id) {
		return coll(coll).get(id);
	}

	/** Like get, but a missing record ends the request with code 404. */
	public synchronized JSONObject need(String coll, int id) {
		JSONObject o = get(coll, id);
		if (o == null) {
			throw Reply.error(Reply.NOT_FOUND, "No record " + id + " in " + coll);
		}
		return o;
	}

	/** A snapshot list of the live records, in insertion order. */
	public synchronized List<JSONObject> all(String coll) {
		return new ArrayList<>(coll(coll).values());
	}

	public synchronized List<JSONObject> find(String coll, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : coll(coll).values()) {
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	public synchronized JSONObject first(String coll, Predicate<JSONObject> p) {
		for (JSONObject o : coll(coll).values()) {
			if (p.test(o)) {
				return o;
			}
		}
		return null;
	}

	/** Records whose value at the dotted path equals value (compared as text, so 5 matches "5"). */
	public List<JSONObject> where(String coll, String path, Object value) {
		return find(coll, o -> same(at(o, path), value));
	}

	public JSONObject one(String coll, String path, Object value) {
		return first(coll, o -> same(at(o, path), value));
	}

	public synchronized int count(String coll, Predicate<JSONObject> p) {
		return find(coll, p).size();
	}

	public synchronized boolean remove(String coll, int id) {
		return coll(coll).remove(id) != null;
	}

	public synchronized int removeIf(String coll, Predicate<JSONObject> p) {
		int before = coll(coll).size();
		coll(coll).values().removeIf(p);
		return before - coll(coll).size();
	}

	/** The value at a dotted path such as "player.user.id", or null when a step is missing. */
	public static Object at(JSONObject o, String path) {
		Object cur = o;
		for (String step : path.split("\\.")) {
			if (!(cur instanceof Map)) {
				return null;
			}
			cur = ((Map<?, ?>) cur).get(step);
		}
		return cur;
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && Objects.equals(String.valueOf(a), String.valueOf(b));
	}

	/**
	 * Loads a seed: one JSON object whose keys are collection names and whose values are arrays of
	 * records, each with its own int id. Keys starting with "_" are comments.
	 */
	public synchronized void load(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		JSONObject seed = JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
		for (String coll : seed.keySet()) {
			if (coll.startsWith("_")) {
				continue;
			}
			JSONArray items = seed.getJSONArray(coll);
			for (int i = 0; i < items.size(); i++) {
				add(coll, items.getJSONObject(i));
			}
		}
	}
}
