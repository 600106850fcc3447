package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account actions of the main API: login, register (phone bound to the tourist), SMS codes per phone
 * (written to the server's log as "sms <phone> <code>"), password, nickname and sex, avatar upload
 * (served under /files/avatar/), and feedback (/bug/submit). Passwords are seeded from data/account.json.
 */
public class AccountApi {
	static final String AVATARS = MainApi.FILES + "avatar/";
	/** What the app's RegisterModel.enCodePassword appends to the scrambled password. */
	private static final String SUFFIX = "b44e4e83ea";

	private static class Seed {
		Map<String, String> passwords;
	}

	private final MainApi main;
	/** Passwords by user id; codes by phone; uploaded avatars by file name. */
	private final Map<String, String> passwords;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();

	AccountApi(final StubServer server) throws IOException {
		main = server.main();
		passwords = StubServer.GSON.fromJson(new String(StubServer.data("account.json"), StandardCharsets.UTF_8), Seed.class).passwords;
		main.on("user/login_re", p -> {
			JsonObject u = byPhone(p.get("telphone"));
			if (u == null || !String.valueOf(p.get("password")).equals(passwords.get(MainApi.str(u, "userId"))))
				throw new MainApi.Refusal("1002", "手机号或密码错误");
			return u;
		});
		main.on("user/select_user_phone", p -> {
			JsonObject u = byPhone(p.get("telphone"));
			JsonObject data = new JsonObject();
			data.addProperty("user_id", u == null ? "-1" : MainApi.str(u, "userId"));
			data.addProperty("ispassword", u != null && passwords.containsKey(MainApi.str(u, "userId")) ? "1" : "0");
			return data;
		});
		main.on("user/phone_messages", p -> sendCode(server, p.get("telphone")));
		main.on("user/phone_messages_pwd", p -> {
			if (byPhone(p.get("telphone")) == null) throw new MainApi.Refusal("1004", "该手机号未注册");
			return sendCode(server, p.get("telphone"));
		});
		main.on("user/bind_tel_re", p -> {
			checkCode(p);
			if (byPhone(p.get("telphone")) != null) throw new MainApi.Refusal("1005", "该手机号已经注册过了");
			JsonObject u = main.user(p.get("user_id"));
			u.addProperty("tellPhone", p.get("telphone"));
			u.addProperty("type", "1");
			passwords.put(p.get("user_id"), decode(p.get("password")));
			return u;
		});
		main.on("user/update_user_pwd", p -> {
			checkCode(p);
			JsonObject u = byPhone(p.get("telphone"));
			if (u == null) throw new MainApi.Refusal("1004", "该手机号未注册");
			passwords.put(MainApi.str(u, "userId"), p.get("password"));
			JsonObject data = new JsonObject();
			data.addProperty("user_id", MainApi.str(u, "userId"));
			return data;
		});
		main.on("user/modify_user_info", p -> {
			JsonObject u = main.user(p.get("user_id"));
			if (p.containsKey("nickname")) u.addProperty("nickName", p.get("nickname"));
			if (p.containsKey("sex")) u.addProperty("sex", p.get("sex"));
			return new JsonObject();
		});
		main.on("user/modify_user_avatar", p -> {
			JsonObject u = main.user(p.get("userId"));
			byte[] file = main.parts.get("avatar");
			if (file == null || file.length == 0) throw new MainApi.Refusal("1006", "没有头像文件");
			String name = p.get("userId") + "_" + System.currentTimeMillis() + ".png";
			avatars.put(name, file);
			u.addProperty("avatar", server.url(AVATARS + name));
			JsonObject data = new JsonObject();
			data.addProperty("avatar", server.url(AVATARS + name));
			return data;
		});
		main.on("bug/submit", p -> {
			server.log("feedback " + p.get("userId") + " " + p.get("content"));
			return new JsonObject();
		});
		server.handle(AVATARS, ex -> {
			byte[] file = avatars.get(ex.getRequestURI().getPath().substring(AVATARS.length()));
			if (file == null) StubServer.notFound(ex);
			else StubServer.send(ex, 200, "image/png", file);
		});
	}

	/** Undoes RegisterModel.enCodePassword: drops the suffix, keeps every second character, reverses. */
	static String decode(String encoded) {
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < encoded.length() - SUFFIX.length(); i += 2)
			plain.append(encoded.charAt(i));
		return plain.reverse().toString();
	}

	private JsonObject byPhone(String phone) {
		for (JsonElement e : main.store.users)
			if (phone != null && phone.equals(MainApi.str(e.getAsJsonObject(), "tellPhone"))) return e.getAsJsonObject();
		return null;
	}

	private JsonObject sendCode(StubServer server, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		server.log("sms " + phone + " " + code);
		return new JsonObject();
	}

	private void checkCode(Map<String, String> p) {
		String code = codes.get(p.get("telphone"));
		if (code == null || !code.equals(p.get("code"))) throw new MainApi.Refusal("1003", "验证码错误");
		codes.remove(p.get("telphone"));
	}
}
