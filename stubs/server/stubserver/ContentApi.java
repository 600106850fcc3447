package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main API's content: news with their posters, themes, city activities, weather, search, the drawer's items and
 * the check-in. Seeded from data/content.json; check-ins are kept per user.
 */
public class ContentApi {

	public static class Store {
		public JsonObject news, posters, themes, activities, weather;
		public JsonArray navigation;
		/** Check-in days by user id, and the users checked in today. */
		public final Map<String, Integer> checkIns = new HashMap<String, Integer>();
		public final Map<String, Boolean> reported = new HashMap<String, Boolean>();
	}

	public final Store store;

	ContentApi(StubServer server, MainApi main) throws IOException {
		store = StubServer.GSON.fromJson(new String(StubServer.data("content.json"), StandardCharsets.UTF_8)
				.replace("{files}", server.url("/files")), Store.class);
		main.on("News/getPosterAndNews", p -> {
			JsonObject data = new JsonObject();
			data.add("poster", list(store.posters, p.get("catId")));
			data.add("news", page(list(store.news, p.get("catId")), p.get("pageIndex"), p.get("pageCount")));
			return data;
		});
		main.on("Theme/getList", p -> page(list(store.themes, p.get("catId")), p.get("pageIndex"), p.get("pageCount")));
		main.on("activity/get_activity_listw", p -> {
			JsonArray all = list(store.activities, p.get("region_id")), r = new JsonArray();
			int from = 0;
			for (int i = 0; i < all.size(); i++)
				if (MainApi.str(all.get(i).getAsJsonObject(), "id").equals(p.get("activity_id"))) from = i + 1;
			for (int i = from; i < all.size() && r.size() < Integer.parseInt(p.get("count")); i++)
				r.add(all.get(i));
			return r;
		});
		main.on("weather/get_weather_index", p -> {
			JsonElement w = p.get("regionId") == null ? null : store.weather.get(p.get("regionId"));
			if (w == null) throw new MainApi.Refusal("3001", "没有该城市的天气");
			return w;
		});
		main.on("News/searchRe", p -> {
			JsonArray found = new JsonArray();
			for (JsonElement c : list(main.store.categories, p.get("region_id")))
				for (JsonElement n : list(store.news, MainApi.str(c.getAsJsonObject(), "categoryId")))
					if (MainApi.str(n.getAsJsonObject(), "title").contains(p.get("keywords"))) found.add(n);
			JsonObject data = new JsonObject();
			data.add("news", found);
			return data;
		});
		main.on("user/getUserData", p -> {
			JsonObject user = main.user(p.get("userId"));
			JsonArray items = store.navigation.deepCopy();
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				// the unpaid orders and the usable coupons of the user asking
				if ("1".equals(MainApi.str(item, "type"))) item.addProperty("number", server.orders.count(server.orders.store.orders, p.get("userId")));
				if ("2".equals(MainApi.str(item, "type"))) item.addProperty("number", server.orders.count(server.orders.store.coupons, p.get("userId")));
				if ("3".equals(MainApi.str(item, "type"))) item.addProperty("number", Integer.parseInt(MainApi.str(user, "integral")));
				if ("4".equals(MainApi.str(item, "type"))) {
					Integer days = store.checkIns.get(p.get("userId"));
					item.addProperty("number", days == null ? 0 : days);
					item.addProperty("data", "{\"isReport\":" + store.reported.containsKey(p.get("userId")) + "}");
				}
			}
			return items;
		});
		main.on("user/report", p -> {
			String id = p.get("userId");
			JsonObject user = main.user(id);
			if (store.reported.containsKey(id)) throw new MainApi.Refusal("2001", "今天已经签到过了");
			store.reported.put(id, true);
			store.checkIns.put(id, store.checkIns.containsKey(id) ? store.checkIns.get(id) + 1 : 1);
			user.addProperty("integral", String.valueOf(Integer.parseInt(MainApi.str(user, "integral")) + 5));
			// the app reads the check-in's day and integral at the top level of the reply
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("day", store.checkIns.get(id));
			r.put("integral", 5);
			return r;
		});
	}

	private static JsonArray list(JsonObject lists, String key) {
		JsonElement list = key == null ? null : lists.get(key);
		return list == null ? new JsonArray() : list.getAsJsonArray();
	}

	/** Page pageIndex (from 1) of pageCount items. */
	static JsonArray page(JsonArray all, String pageIndex, String pageCount) {
		int count = Integer.parseInt(pageCount), from = (Integer.parseInt(pageIndex) - 1) * count;
		JsonArray r = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + count; i++)
			r.add(all.get(i));
		return r;
	}
}
