/*
 * Serves a local HTTP API from memory, with each request handled under one lock. serve first
 * returns any stored face image by its URI, then parses the body and keeps the first value of each
 * parameter, reading the user from "uid" (missing or unparsable gives 0). Cards take ids from a
 * counter starting at 1, and each user's collection is an ordered set created on first use.
 * Signals accumulate in a list and match other users who sent the same code within the last
 * minute. Each reply wraps a validate code (1 ok, 0 not) and a message around an item array or an
 * uploaded face URL.
 */
package cardserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's card server, which cannot be had here: a small HTTP server on 127.0.0.1
 * that keeps users' cards, faces and collections in memory and answers every call MsApi makes.
 * Each answer is JSON: "validate" {code (1 = OK), message}, and "item" (cards) or
 * "pubBuzCardReq" {url}. The user is the "uid" parameter.
 */
public class CardServer extends NanoHTTPD {
	private static final long SIGNAL_WINDOW_MS = 60000;
	private static final String[] CARD_FIELDS = {"real_name", "user_mobile", "user_email", "user_post",
			"user_tel", "user_face", "cmp_name", "cmp_addr", "cmp_website", "cmp_signature"};

	private final Map<Integer, JsonObject> cards = new LinkedHashMap<Integer, JsonObject>();
	private final Map<String, byte[]> faces = new HashMap<String, byte[]>();
	private final Map<Integer, Set<Integer>> collections = new HashMap<Integer, Set<Integer>>();
	/** Code signals in arrival order: {uid, code, time}. */
	private final List<Object[]> signals = new ArrayList<Object[]>();
	private int nextId = 1;

	/** Port 0 picks a free port; getListeningPort() tells which once started. */
	public CardServer(int port) {
		super("127.0.0.1", port);
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		byte[] face = faces.get(session.getUri());
		if (face != null) {
			return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(face), face.length);
		}
		Map<String, String> files = new HashMap<String, String>();
		try {
			session.parseBody(files);
		} catch (IOException | ResponseException e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
		}
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> param : session.getParameters().entrySet()) {
			p.put(param.getKey(), param.getValue().get(0));
		}
		int uid = number(p.get("uid"));
		switch (session.getUri()) {
			case "/api/face":
				return uploadFace(files.get("face"));
			case "/api/card":
				return makeCard(uid, p);
			case "/api/mypubs": {
				List<JsonObject> own = new ArrayList<JsonObject>();
				for (JsonObject card : cards.values()) {
					if (card.get("user_id").getAsInt() == uid) {
						own.add(card);
					}
				}
				return answer(true, "OK", own);
			}
			case "/api/collect": {
				List<JsonObject> collected = new ArrayList<JsonObject>();
				for (int id : collection(uid)) {
					if (cards.containsKey(id)) {
						collected.add(cards.get(id));
					}
				}
				return answer(true, "OK", collected);
			}
			case "/api/delete":
				return delete(uid, number(p.get("id")));
			case "/api/signal":
				return signal(uid, p.get("code"));
			case "/api/scan":
				for (String id : p.get("ids").split(",")) {
					if (cards.containsKey(number(id))) {
						collection(uid).add(number(id));
					}
				}
				return answer(true, "收藏成功", new ArrayList<JsonObject>());
			default:
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
		}
	}

	private Response uploadFace(String tempFile) {
		if (tempFile == null) {
			return answer(false, "没有头像", null);
		}
		try {
			String url = "/face/" + (faces.size() + 1) + ".png";
			faces.put(url, Files.readAllBytes(Paths.get(tempFile)));
			JsonObject root = result(true, "上传成功");
			JsonObject req = new JsonObject();
			req.addProperty("url", url);
			root.add("pubBuzCardReq", req);
			return json(root);
		} catch (IOException e) {
			return answer(false, e.getMessage(), null);
		}
	}

	private Response makeCard(int uid, Map<String, String> p) {
		JsonObject card = new JsonObject();
		int id = nextId++;
		card.addProperty("id", id);
		card.addProperty("user_id", uid);
		card.addProperty("is_main", Boolean.parseBoolean(p.get("is_main")));
		for (String field : CARD_FIELDS) {
			card.addProperty(field, p.get(field));
		}
		cards.put(id, card);
		return answer(true, "名片发布成功", null);
	}

	/** The owner deletes the card; anyone else drops it from their collection. */
	private Response delete(int uid, int id) {
		JsonObject card = cards.get(id);
		if (card != null && card.get("user_id").getAsInt() == uid) {
			cards.remove(id);
			return answer(true, "删除成功", null);
		}
		if (collection(uid).remove(id)) {
			return answer(true, "删除成功", null);
		}
		return answer(false, "名片不存在", null);
	}

	/** Records the signal; answers the main (else latest) card of each other user who sent the same code lately. */
	private Response signal(int uid, String code) {
		long now = System.currentTimeMillis();
		signals.add(new Object[] {uid, code, now});
		Set<Integer> others = new LinkedHashSet<Integer>();
		for (Object[] s : signals) {
			if ((Integer) s[0] != uid && s[1].equals(code) && now - (Long) s[2] <= SIGNAL_WINDOW_MS) {
				others.add((Integer) s[0]);
			}
		}
		List<JsonObject> matches = new ArrayList<JsonObject>();
		for (int other : others) {
			JsonObject chosen = null;
			for (JsonObject card : cards.values()) {
				if (card.get("user_id").getAsInt() == other
						&& (chosen == null || !chosen.get("is_main").getAsBoolean())) {
					chosen = card;
				}
			}
			if (chosen != null) {
				matches.add(chosen);
			}
		}
		return answer(true, matches.isEmpty() ? "没有匹配的好友" : "OK", matches);
	}

	private Set<Integer> collection(int uid) {
		if (!collections.containsKey(uid)) {
			collections.put(uid, new LinkedHashSet<Integer>());
		}
		return collections.get(uid);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject result(boolean ok, String message) {
		JsonObject validate = new JsonObject();
		validate.addProperty("code", ok ? 1 : 0);
		validate.addProperty("message", message);
		JsonObject root = new JsonObject();
		root.add("validate", validate);
		return root;
	}

	private static Response answer(boolean ok, String message, List<JsonObject> items) {
		JsonObject root = result(ok, message);
		JsonArray array = new JsonArray();
		if (items != null) {
			for (JsonObject item : items) {
				array.add(item);
			}
		}
		root.add("item", array);
		return json(root);
	}

	private static Response json(JsonObject root) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", root.toString());
	}
}
