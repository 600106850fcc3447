package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the app's main API (com.britedex.icity.model.provide.ServerData): POST
 * <base>/<Controller>/<action>, answered {"status":"1","data":…} or {"status":"0","error_msg","error_code"}.
 * Its store is seeded from data/main.json ("{files}" there is this server's static file address).
 * Each action is registered with on(path, action); paths are matched without case or trailing slash.
 */
public class MainApi implements HttpHandler {
	static final String FILES = "/files/";
	/** The secret of the request signature, as in the app's Encryption. */
	private static final String SECRET = "icity#port2.3.2";

	public interface Action {
		Object run(Map<String, String> p);
	}

	/** Thrown by an action to answer status "0". */
	public static class Refusal extends RuntimeException {
		final String code;

		public Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static class Store {
		public JsonObject upgrade, launchImage, categories, ads, hot, homeApps, services;
		public JsonArray cities, users;
	}

	public final Store store;
	private final StubServer server;
	final String base;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** The multipart parts of the request being answered (uploaded files). */
	Map<String, byte[]> parts = new HashMap<String, byte[]>();

	MainApi(StubServer server) throws IOException {
		this.server = server;
		store = StubServer.GSON.fromJson(new String(StubServer.data("main.json"), StandardCharsets.UTF_8)
				.replace("{files}", server.url(FILES.substring(0, FILES.length() - 1))), Store.class);
		base = new URL(System.getProperty("icity.server_url", "http://icity-server.example:8088/icity/port2.3.2.php")).getPath();
		server.handle(base + "/", this);
		server.handle(FILES, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath();
				if (name.endsWith(".png")) StubServer.send(ex, 200, "image/png", StubServer.data("image.png"));
				else if (name.endsWith(".apk")) StubServer.send(ex, 200, "application/vnd.android.package-archive", new byte[20000]);
				else if (name.endsWith(".html")) StubServer.send(ex, 200, "text/html; charset=utf-8",
						("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8));
				else StubServer.notFound(ex);
			}
		});
		startActions();
	}

	/** Registers (or replaces) the action of a path such as "region/get_city_list"; gives the one it replaces. */
	public Action on(String path, Action action) {
		return actions.put(key(path), action);
	}

	private static String key(String path) {
		return path.replaceAll("^/+|/+$", "").toLowerCase(Locale.US);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Action action = actions.get(key(ex.getRequestURI().getPath().substring(base.length())));
		if (action == null) {
			StubServer.notFound(ex);
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/"))
			for (Map.Entry<String, byte[]> e : (parts = StubServer.multipart(ex)).entrySet())
				p.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
		else
			p.putAll(StubServer.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		p.putAll(StubServer.query(ex));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		try {
			if (p.get("random_code") == null || !md5(p.get("random_code") + SECRET).equals(p.get("icity_code")))
				throw new Refusal("-1", "非法请求");
			Object data = action.run(p);
			r.put("status", "1");
			r.put("error_code", "0"); // 成功时也带两个错误键（下单的答复要读）
			r.put("error_msg", "");
			r.put("data", data);
			if (data instanceof Map) r.putAll((Map<String, ?>) data);
		} catch (Refusal e) {
			r.put("status", "0");
			r.put("error_msg", e.getMessage());
			r.put("error_code", e.code);
		}
		server.log("main " + ex.getRequestURI().getPath() + " " + r.get("status"));
		StubServer.json(ex, r);
	}

	private void startActions() {
		on("Upgrade/get_upgrade", p -> store.upgrade);
		on("ads/home_ads", p -> store.launchImage);
		on("region/get_city_list", p -> {
			JsonObject data = new JsonObject();
			data.add("all_city", store.cities);
			return data;
		});
		on("news/get_category_all", p -> byRegion(store.categories, p.get("region_id")));
		on("Ads/homeAdsRe", p -> byRegion(store.ads, p.get("regionId")));
		on("ads/homeDwon", p -> byRegion(store.hot, p.get("regionId")));
		on("apps/getHomeAppsListRe", p -> byRegion(store.homeApps, p.get("regionId")));
		on("apps/getAllAppsListRe", p -> byRegion(store.services, p.get("regionId")));
		on("user/user_register_re", p -> {
			JsonObject u = new JsonObject();
			u.addProperty("userId", "t" + (store.users.size() + 1));
			u.addProperty("nickName", "游客");
			u.addProperty("sex", "0");
			u.addProperty("type", "0");
			u.addProperty("avatar", server.url(FILES + "avatar.png"));
			u.addProperty("tellPhone", "");
			u.addProperty("integral", "0");
			store.users.add(u);
			return u;
		});
		on("user/get_user_info_re", p -> user(p.get("userId")));
		on("user/auto_login", p -> {
			JsonObject u = null;
			for (JsonElement e : store.users)
				if (p.get("imsi") != null && p.get("imsi").equals(str(e.getAsJsonObject(), "imsi"))) u = e.getAsJsonObject();
			if (u == null) {
				u = ((JsonObject) actions.get(key("user/user_register_re")).run(p));
				u.addProperty("type", "1");
				u.addProperty("imsi", p.get("imsi"));
			}
			JsonObject data = new JsonObject();
			data.addProperty("user_id", str(u, "userId"));
			return data;
		});
	}

	/** The user of an id; refuses an unknown one. */
	public JsonObject user(String id) {
		for (JsonElement e : store.users)
			if (str(e.getAsJsonObject(), "userId").equals(id)) return e.getAsJsonObject();
		throw new Refusal("1001", "用户不存在");
	}

	private static JsonElement byRegion(JsonObject lists, String regionId) {
		JsonElement list = regionId == null ? null : lists.get(regionId);
		return list == null ? new JsonArray() : list;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
