package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The main API's parts for web pages: the share config of a page (/share/getConfigInfoRe), the page
 * cache rule (/share/get_info_cache) and the statistics upload (/user/userActionRe). Seeded from
 * data/web.json; pages and shares are keyed "type/objectId".
 */
public class WebApi {

	public static class Store {
		/** The time of the latest page change, handed to the app as its cache_time. */
		public String cacheTime;
		public JsonObject pages, shares;
		/** The statistics records uploaded, each with the uploader's userId. */
		public JsonArray actions = new JsonArray();
	}

	public final Store store;

	WebApi(StubServer server) throws IOException {
		store = StubServer.GSON.fromJson(new String(StubServer.data("web.json"), StandardCharsets.UTF_8)
				.replace("{files}", server.url(MainApi.FILES.substring(0, MainApi.FILES.length() - 1))), Store.class);
		MainApi main = server.main();
		main.on("share/getConfigInfoRe", p -> shareConfig(p.get("type") + "/" + p.get("objectId")));
		main.on("share/get_info_cache", p -> cacheRule(p));
		main.on("user/userActionRe", p -> {
			String text = p.get("file");
			if (text == null) throw new MainApi.Refusal("2001", "没有统计文件");
			// the file holds records each followed by ","
			JsonObject[] records;
			try {
				records = StubServer.GSON.fromJson("[" + text.trim().replaceAll(",$", "") + "]", JsonObject[].class);
			} catch (RuntimeException e) {
				throw new MainApi.Refusal("2002", "统计文件格式错误");
			}
			for (JsonObject r : records) {
				r.addProperty("userId", p.get("userId"));
				store.actions.add(r);
				server.log("userAction " + r);
			}
			return records.length;
		});
	}

	/** Whether the app may use its cached copy: the page has not changed since the app's last cache_time. */
	private JsonObject cacheRule(Map<String, String> p) {
		JsonObject page = store.pages.getAsJsonObject(p.get("type") + "/" + p.get("object_id"));
		String updated = page == null ? store.cacheTime : MainApi.str(page, "updated");
		String since = p.get("cache_time");
		JsonObject data = new JsonObject();
		data.addProperty("cache_time", store.cacheTime);
		data.addProperty("is_cache", since != null && since.matches("\\d+")
				&& Long.parseLong(updated) <= Long.parseLong(since) ? "1" : "0");
		data.addProperty("url", page == null ? "" : MainApi.str(page, "url"));
		return data;
	}

	/** The "more" menu of a page: its share text for each platform, its history and orders. */
	private JsonObject shareConfig(String key) {
		JsonObject item = store.shares.getAsJsonObject(key);
		JsonObject share = new JsonObject();
		share.addProperty("state", item == null ? "0" : "1");
		if (item != null) {
			JsonObject weibo = new JsonObject(), moment = new JsonObject();
			for (String f : new String[] {"title", "text", "imgUrl", "url"}) {
				weibo.addProperty(f, MainApi.str(item, f));
				moment.addProperty(f, MainApi.str(item, f));
			}
			weibo.addProperty("linkUrl", MainApi.str(item, "url"));
			share.add("sinaWeibo", weibo);
			share.add("tencentWeibo", weibo);
			share.add("weMoment", moment);
			share.add("yixinMoment", moment);
		}
		JsonObject data = new JsonObject();
		data.add("share", share);
		data.add("history", menuItem(item, "history"));
		data.add("order", menuItem(item, "order"));
		return data;
	}

	private static JsonObject menuItem(JsonObject item, String name) {
		String url = item == null ? "" : MainApi.str(item, name);
		JsonObject m = new JsonObject();
		m.addProperty("state", url.isEmpty() ? "0" : "1");
		m.addProperty("url", url);
		return m;
	}
}
