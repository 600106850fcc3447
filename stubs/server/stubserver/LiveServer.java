package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the camera library's live server (cn.df.cameralive.server.LiveServerApi): users,
 * lives, messages, watermark, share text and thumbnails, from its own store seeded by data/live.json.
 * Method names are matched without regard to case; data calls without a session answer need_login.
 */
class LiveServer implements HttpHandler {
	static final String PATH = "/live/";
	private static final String COOKIE = "ASP.NET_SessionId";

	static class User { String User_ID, User_Name, User_PSW; }
	static class Live {
		long Live_ID;
		String xsname, User_ID, Client_IP, StartTime, EndTime, Video_Dimension, Video_FPS, Video_Bitrate;
		boolean IsPublic, Streaming;
	}
	static class Message { long Live_ID; String User_ID, desUserID, messageText, Time; }
	static class Store {
		String rtmp_address, watermarkUpdateTime, shareTextUpdateTime, shareTextTemplate;
		List<User> users;
		List<Live> lives;
		List<Message> messages;
	}

	private final StubServer server;
	private final Store store;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<Long, byte[]> thumbnails = new HashMap<Long, byte[]>();

	LiveServer(StubServer server) throws IOException {
		this.server = server;
		store = StubServer.GSON.fromJson(new String(StubServer.data("live.json"), StandardCharsets.UTF_8), Store.class);
		server.handle(PATH, this);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PATH.length()).toLowerCase(Locale.US);
		Map<String, String> q = StubServer.query(ex);
		if (name.equals("register") || name.equals("simplelogin")) // the account calls send their form in the body
			q.putAll(StubServer.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String session = cookie(ex);
		String userId = sessions.get(session);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		switch (name) {
		case "register":
			String userName = q.get("User_Name");
			if (userName != null && user(userName) != null) {
				r.put("result", false);
			} else {
				User u = new User();
				u.User_ID = q.containsKey("User_ID") ? q.get("User_ID") : "u" + (store.users.size() + 1);
				u.User_Name = userName;
				u.User_PSW = q.get("User_PSW");
				store.users.add(u);
				r.put("result", true);
				r.put("User_ID", u.User_ID);
			}
			StubServer.json(ex, r);
			return;
		case "simplelogin":
			User u = user(q.get("User_Name"));
			if (u != null && u.User_PSW != null && u.User_PSW.equals(q.get("User_PSW"))) {
				session = UUID.randomUUID().toString();
				sessions.put(session, u.User_ID);
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; path=/");
				r.put("User_ID", u.User_ID);
				r.put("rtmp_address", store.rtmp_address);
			} else {
				r.put("User_ID", "");
			}
			StubServer.json(ex, r);
			return;
		case "logout":
			sessions.remove(session);
			StubServer.json(ex, r);
			return;
		case "checkwatermark":
		case "checksharetexttemplate":
			boolean watermark = name.equals("checkwatermark");
			String time = watermark ? store.watermarkUpdateTime : store.shareTextUpdateTime;
			if (ms(time) <= ms(q.get("latestUpdateTime"))) {
				StubServer.json(ex, null); // already current
				return;
			}
			r.put("latestUpdateTime", time);
			r.put(watermark ? "url" : "shareTextTemplate", watermark ? server.url(PATH + "watermark.png") : store.shareTextTemplate);
			StubServer.json(ex, r);
			return;
		case "watermark.png":
			StubServer.send(ex, 200, "image/png", StubServer.data("watermark.png"));
			return;
		case "livethumbnailimage":
			byte[] jpeg = thumbnails.get(Long.valueOf(q.get("Live_ID")));
			if (jpeg == null) StubServer.notFound(ex);
			else StubServer.send(ex, 200, "image/jpeg", jpeg);
			return;
		}
		if (userId == null) {
			r.put("need_login", true);
			StubServer.json(ex, r);
			return;
		}
		Live live = q.containsKey("Live_ID") ? live(Long.parseLong(q.get("Live_ID"))) : null;
		switch (name) {
		case "startlive":
			live = new Live();
			live.Live_ID = store.lives.size() + 1;
			String liveName = q.get("Live_Name");
			live.xsname = liveName == null || liveName.length() == 0 ? "a" + (100000 + live.Live_ID) : liveName;
			live.User_ID = userId;
			live.Client_IP = q.get("Client_IP");
			live.IsPublic = Boolean.parseBoolean(q.get("IsPublic"));
			live.Video_Dimension = q.get("Video_Dimension");
			live.Video_FPS = q.get("Video_FPS");
			live.Video_Bitrate = q.get("Video_Bitrate");
			live.StartTime = format(new Date());
			store.lives.add(live);
			r.put("Live_ID", live.Live_ID);
			r.put("xsname", live.xsname);
			break;
		case "streaminglive":
		case "endlive":
			if (live == null) break;
			live.Streaming = name.equals("streaminglive");
			if (!live.Streaming) live.EndTime = format(new Date());
			r.put("result", true);
			break;
		case "listlives":
			List<Object> lives = new ArrayList<Object>();
			int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
			int skip = (Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))) - 1) * pageSize;
			int count = 0;
			for (int i = store.lives.size() - 1; i >= 0; i--) {
				Live l = store.lives.get(i);
				if (visible(l, userId, q.get("streamingOrHistory")) && count++ >= skip && lives.size() < pageSize)
					lives.add(view(l, true));
			}
			r.put("count", count);
			r.put("lives", lives);
			break;
		case "countlive":
			long after = ms(q.get("after"));
			int n = 0;
			for (Live l : store.lives)
				if (visible(l, userId, q.get("streamingOrHistory")) && ms(l.StartTime) > after) n++;
			r.put("count", n);
			break;
		case "countnewstreaminglive":
			long afterTime = q.containsKey("afterTime") ? ms(q.get("afterTime").replace('/', '-')) : 0, latest = afterTime;
			int news = 0, all = 0;
			for (Live l : store.lives)
				if (l.Streaming && visible(l, userId, null)) {
					all++;
					if (ms(l.StartTime) > afterTime) news++;
					latest = Math.max(latest, ms(l.StartTime));
				}
			r.put("count", news);
			r.put("allCount", all);
			r.put("latestTime", "/Date(" + latest + ")/");
			break;
		case "liveplayinfo":
			if (live == null) break;
			r = view(live, Boolean.parseBoolean(q.get("withDetail")));
			r.put("playAddress", playAddress(live));
			r.put("playPage", server.url(PATH + "PlayPage?Live_ID=" + live.Live_ID));
			break;
		case "playaddress":
			if (live == null) break;
			r.put("Live_ID", live.Live_ID);
			r.put("playAddress", playAddress(live));
			break;
		case "getmessage":
			if (live == null) break;
			List<Object> messages = new ArrayList<Object>();
			for (Message m : store.messages)
				if (m.Live_ID == live.Live_ID && ms(m.Time) > ms(q.get("after"))
						&& (m.desUserID == null || m.desUserID.equals(userId) || m.User_ID.equals(userId))) {
					Map<String, Object> v = new LinkedHashMap<String, Object>();
					v.put("User_ID", m.User_ID);
					v.put("desUserID", m.desUserID);
					v.put("messageText", m.messageText);
					v.put("Time", "/Date(" + ms(m.Time) + ")/");
					messages.add(v);
				}
			r.put("messages", messages);
			break;
		case "sendmessage":
			r.put("result", live != null);
			if (live == null) break;
			Message m = new Message();
			m.Live_ID = live.Live_ID;
			m.User_ID = userId;
			m.desUserID = q.get("desUserID");
			m.messageText = q.get("messageText");
			m.Time = format(new Date());
			store.messages.add(m);
			break;
		case "updatethumbnailimage":
			Map<String, byte[]> parts = StubServer.multipart(ex);
			live = live(Long.parseLong(new String(parts.get("Live_ID"), StandardCharsets.UTF_8)));
			if (live == null || parts.get("image") == null) break;
			thumbnails.put(live.Live_ID, parts.get("image"));
			r.put("result", true);
			break;
		}
		if (r.isEmpty()) StubServer.notFound(ex);
		else StubServer.json(ex, r);
	}

	private User user(String name) {
		for (User u : store.users)
			if (name != null && name.equals(u.User_Name)) return u;
		return null;
	}

	private Live live(long id) {
		for (Live l : store.lives)
			if (l.Live_ID == id) return l;
		return null;
	}

	/** Public lives and the caller's own; streamingOrHistory "true"/"false" keeps streaming/ended ones. */
	private static boolean visible(Live l, String userId, String streamingOrHistory) {
		return (l.IsPublic || l.User_ID.equals(userId))
				&& (streamingOrHistory == null || Boolean.parseBoolean(streamingOrHistory) == l.Streaming);
	}

	private Map<String, Object> view(Live l, boolean detail) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("Live_ID", l.Live_ID);
		v.put("xsname", l.xsname);
		v.put("User_ID", l.User_ID);
		v.put("Streaming", l.Streaming);
		v.put("StartTime", "/Date(" + ms(l.StartTime) + ")/");
		if (detail) {
			v.put("IsPublic", l.IsPublic);
			v.put("Video_Dimension", l.Video_Dimension);
			v.put("Video_FPS", l.Video_FPS);
			v.put("Video_Bitrate", l.Video_Bitrate);
			v.put("thumbnail", server.url(PATH + "liveThumbnailImage?Live_ID=" + l.Live_ID));
		}
		return v;
	}

	private String playAddress(Live l) {
		return "rtmp://" + store.rtmp_address + l.xsname;
	}

	private static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null)
			for (String c : header.split(";\\s*"))
				if (c.startsWith(COOKIE + "=")) return c.substring(COOKIE.length() + 1);
		return null;
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}

	/** ms of a "yyyy-MM-dd HH:mm:ss" time; 0 for none. */
	private static long ms(String time) {
		try {
			return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
