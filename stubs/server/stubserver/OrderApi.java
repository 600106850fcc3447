package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The main API's orders, coupons, paid videos and order payment (seed data/order.json), and the pay pages at /pay/.
 * An order stays unpaid (status "1") until a test calls paid(orderId): no request of the app sets it.
 */
public class OrderApi {
	/** Order statuses of the order center's tabs "1" unpaid, "2" processing, "3" finished. */
	private static final List<List<String>> TABS = Arrays.asList(Arrays.asList("1"), Arrays.asList("2", "3", "7"),
			Arrays.asList("4", "5", "6", "8"));
	private static final List<String> PAID = Arrays.asList("2", "3", "4", "7", "8");

	public static class Store {
		public String thumb;
		public JsonObject pay;
		public JsonArray orders, coupons, videos;
	}

	public final Store store;
	private final StubServer server;

	OrderApi(StubServer server, MainApi main) throws IOException {
		this.server = server;
		store = StubServer.GSON.fromJson(new String(StubServer.data("order.json"), StandardCharsets.UTF_8)
				.replace("{files}", server.url(MainApi.FILES.substring(0, MainApi.FILES.length() - 1))), Store.class);
		main.on("Order/getOrderList", p -> {
			JsonArray list = new JsonArray();
			int tab = Integer.parseInt(p.get("type")) - 1;
			for (JsonElement e : store.orders)
				if (mine(e, "userId", p.get("userId")) && TABS.get(tab).contains(MainApi.str(e.getAsJsonObject(), "status")))
					list.add(e.getAsJsonObject());
			JsonObject data = new JsonObject();
			data.add("orderList", ContentApi.page(list, p.get("pageIndex"), p.get("pageCount")));
			return data;
		});
		main.on("Order/cancel", p -> {
			JsonObject o = order(p.get("orderId"), p.get("userId"));
			boolean unpaid = "1".equals(MainApi.str(o, "status"));
			if (unpaid) state(o, "6", "已取消");
			JsonObject data = new JsonObject();
			data.addProperty("state", unpaid ? "1" : "0");
			return data;
		});
		main.on("Coupon/getCouponList", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.coupons)
				if (mine(e, "userId", p.get("userId")) && "0".equals(p.get("type")) == (e.getAsJsonObject().get("status").getAsInt() == 1))
					list.add(e.getAsJsonObject());
			return ContentApi.page(list, p.get("pageIndex"), p.get("pageCount"));
		});
		main.on("video/get_list", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.videos) {
				JsonObject v = e.getAsJsonObject().deepCopy();
				v.addProperty("isPay", paid(p.get("user_id"), MainApi.str(v, "id")) ? "1" : "0");
				list.add(v);
			}
			JsonObject data = new JsonObject();
			data.addProperty("thumb", store.thumb);
			data.add("video", ContentApi.page(list, p.get("page"), p.get("count")));
			return data;
		});
		main.on("video/yanzheng_user", p -> {
			JsonObject data = new JsonObject();
			data.addProperty("isplay", paid(p.get("user_id"), video(p.get("video_id")).get("id").getAsString()) ? "1" : "0");
			return data;
		});
		// 视频下单：生成未支付的订单，答复交给 dd_order_insert 的 order_data
		main.on("video/pay", p -> {
			JsonObject v = video(p.get("video_id"));
			main.user(p.get("user_id"));
			JsonObject o = newOrder(p.get("user_id"), MainApi.str(v, "title"), MainApi.str(v, "price"));
			o.addProperty("videoId", MainApi.str(v, "id"));
			o.addProperty("thumb", MainApi.str(v, "thumb"));
			JsonObject data = new JsonObject();
			data.addProperty("type", p.get("type"));
			data.addProperty("order_id", MainApi.str(o, "orderId"));
			data.addProperty("good_name", MainApi.str(o, "name"));
			data.addProperty("price", MainApi.str(v, "price"));
			data.addProperty("num", "1");
			data.addProperty("fate", p.get("fate"));
			return data;
		});
		main.on("Ordershipin/dd_order_insert", p -> {
			JsonObject d;
			try {
				d = JsonParser.parseString(p.get("order_data")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new MainApi.Refusal("2001", "订单数据错误");
			}
			String type = MainApi.str(d, "type"), num = MainApi.str(d, "num").isEmpty() ? "1" : MainApi.str(d, "num");
			if (!Arrays.asList("0", "1", "2", "3").contains(type) || MainApi.str(d, "price").isEmpty()
					|| (MainApi.str(d, "order_id").isEmpty() && MainApi.str(d, "good_name").isEmpty()))
				throw new MainApi.Refusal("2001", "订单数据错误");
			JsonObject o = MainApi.str(d, "order_id").isEmpty()
					? newOrder(p.get("userId"), MainApi.str(d, "good_name"), MainApi.str(d, "price"))
					: order(MainApi.str(d, "order_id"), p.get("userId"));
			if (!"1".equals(MainApi.str(o, "status"))) throw new MainApi.Refusal("2002", "订单已支付或已取消");
			o.addProperty("payType", type);
			o.addProperty("num", num);
			o.addProperty("threeOrderId", "T" + MainApi.str(o, "orderId"));
			JsonObject data = new JsonObject();
			data.addProperty("order_id", MainApi.str(o, "orderId"));
			data.addProperty("three_order_id", MainApi.str(o, "threeOrderId"));
			data.addProperty("type", type);
			data.addProperty("price", MainApi.str(d, "price"));
			data.addProperty("order_type", MainApi.str(store.pay, "orderType"));
			data.addProperty("num", num);
			data.addProperty("good_name", MainApi.str(o, "name"));
			data.addProperty("app_code", MainApi.str(store.pay, "appCode"));
			data.addProperty("goods_info", MainApi.str(o, "name"));
			data.addProperty("return_add", server.url("/pay/return"));
			data.addProperty("mobile_app_id", MainApi.str(store.pay, "mobileAppId"));
			data.addProperty("mobile_app_key", MainApi.str(store.pay, "mobileAppKey"));
			return data;
		});
		// 客户端报告支付成功：只记下来，是否已支付由支付方决定
		main.on("Ordershipin/order_back", p -> {
			order(p.get("baidu_id"), p.get("user_id"));
			return null;
		});
		server.handle("/pay/", this::payPage);
	}

	/** The Alipay and WingPay pages: they show the order; leaving one reports it unpaid. */
	private void payPage(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex);
		JsonObject o = null;
		for (JsonElement e : store.orders)
			if (MainApi.str(e.getAsJsonObject(), "orderId").equals(q.get("ordid"))) o = e.getAsJsonObject();
		if (o == null) {
			StubServer.notFound(ex);
			return;
		}
		StubServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + MainApi.str(o, "name") + " ￥"
				+ MainApi.str(o, "money") + "</p><button onclick=\"icityJs.payback('cancel')\">返回</button></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** 仅供测试：支付方确认了这笔订单 */
	public void paid(String orderId) {
		for (JsonElement e : store.orders)
			if (MainApi.str(e.getAsJsonObject(), "orderId").equals(orderId)) state(e.getAsJsonObject(), "2", "已付款");
	}

	/** How many of a user's orders are unpaid, or of a user's coupons usable: both have status 1. */
	public int count(JsonArray list, String userId) {
		int n = 0;
		for (JsonElement e : list)
			if (mine(e, "userId", userId) && "1".equals(MainApi.str(e.getAsJsonObject(), "status"))) n++;
		return n;
	}

	/** The order of an id, refused when it is unknown or another user's. */
	public JsonObject order(String id, String userId) {
		for (JsonElement e : store.orders)
			if (MainApi.str(e.getAsJsonObject(), "orderId").equals(id) && mine(e, "userId", userId)) return e.getAsJsonObject();
		throw new MainApi.Refusal("2003", "订单不存在");
	}

	private JsonObject video(String id) {
		for (JsonElement e : store.videos)
			if (MainApi.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
		throw new MainApi.Refusal("3001", "视频不存在");
	}

	private boolean paid(String userId, String videoId) {
		for (JsonElement e : store.orders)
			if (mine(e, "userId", userId) && videoId.equals(MainApi.str(e.getAsJsonObject(), "videoId"))
					&& PAID.contains(MainApi.str(e.getAsJsonObject(), "status"))) return true;
		return false;
	}

	private JsonObject newOrder(String userId, String name, String money) {
		JsonObject o = new JsonObject();
		String id = "o" + (store.orders.size() + 1);
		o.addProperty("orderId", id);
		o.addProperty("userId", userId);
		o.addProperty("name", name);
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		o.addProperty("url", server.url(MainApi.FILES + "order-" + id + ".html"));
		o.addProperty("money", money);
		state(o, "1", "待付款");
		JsonObject button = new JsonObject();
		button.addProperty("title", "立即支付");
		o.add("button", button);
		store.orders.add(o);
		return o;
	}

	private static void state(JsonObject o, String status, String text) {
		o.addProperty("status", status);
		o.addProperty("stateText", text);
		o.remove("button");
	}

	private static boolean mine(JsonElement e, String key, String userId) {
		return MainApi.str(e.getAsJsonObject(), key).equals(userId);
	}
}
