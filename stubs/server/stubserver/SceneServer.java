package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for the scenic module's server (com.britedex.external.scene, BaseData.BASE_URL):
 * GET index.php?device_id=…&a=<action>, answers {"status":"0"|"1","msg","data"}; areas, spots, details with
 * weather, nearby places by distance and category, albums paged by cursor, search, favourites and likes per
 * device, the picture upload (multipart POST) and the images, from its own store seeded by data/scene.json.
 */
class SceneServer implements HttpHandler {
	static final String PATH = "/scene/";
	private static final int NEAR_PAGE = 3, ALBUM_PAGE = 4;

	static class Spot { String jd_id, jd_jq_id, jd_name, jd_title, jd_gps, jd_desc; String[][] weather; }
	static class Place { String type, tag, uid, name, tel, price, pingfen, gps; }
	static class Picture { String p_id, url; int likes; }
	static class Album { String p_id, jq_id, p_desc, time; int p_width, p_height; List<Picture> plist; }
	static class Store {
		List<Map<String, String>> ads, areas;
		List<Spot> spots;
		List<Place> places;
		Map<String, Map<String, String>> adinfo;
		List<Album> albums;
	}

	private final StubServer server;
	private final Store store;
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final byte[] placeholder;
	private int nextId = 1000;

	SceneServer(StubServer server) throws IOException {
		this.server = server;
		store = StubServer.GSON.fromJson(new String(StubServer.data("scene.json"), StandardCharsets.UTF_8), Store.class);
		BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 32; y++) img.setRGB(x, y, 0x5a9fd4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		placeholder = out.toByteArray();
		server.handle(PATH, this);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(PATH.length());
		if (path.startsWith("img/")) {
			StubServer.send(ex, 200, "image/png", placeholder);
			return;
		}
		if (path.startsWith("upload/")) {
			byte[] b = uploads.get(path.substring(7));
			if (b == null) StubServer.notFound(ex);
			else StubServer.send(ex, 200, "image/jpeg", b);
			return;
		}
		if (path.startsWith("page/")) {
			StubServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path.substring(5) + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> q = StubServer.query(ex);
		String device = q.containsKey("device_id") ? q.get("device_id") : "";
		String a = String.valueOf(q.get("a"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", "0");
		r.put("msg", "");
		Spot spot = spot(q.get("jd_id"));
		Set<String> fav = set(favourites, device);
		switch (a) {
		case "ad":
			List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
			for (Map<String, String> ad : store.ads) {
				Map<String, String> m = new LinkedHashMap<String, String>(ad);
				m.put("ip_picurl", abs(ad.get("ip_picurl")));
				m.put("ip_linkurl", abs(ad.get("ip_linkurl")));
				ads.add(m);
			}
			r.put("data", ads);
			break;
		case "jq_list":
			r.put("data", store.areas);
			break;
		case "jd_list":
		case "search_jd":
		case "collect_list":
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : a.equals("collect_list") ? fav : ids())
				if (a.equals("collect_list") || (a.equals("jd_list") ? spot(id).jd_jq_id.equals(q.get("jq_id"))
						: spot(id).jd_name.contains(String.valueOf(q.get("key")))))
					list.add(summary(spot(id)));
			r.put("data", list);
			break;
		case "jd_detail":
			if (spot == null) { err(r, "没有找到该景点"); break; }
			Map<String, String> d = summary(spot);
			d.put("jd_jq_id", spot.jd_jq_id);
			d.put("jd_desc", spot.jd_desc);
			d.put("jd_video", abs(PATH + "video/" + spot.jd_id + ".sdp"));
			d.put("jd_video_m3u8", abs(PATH + "video/" + spot.jd_id + ".m3u8"));
			d.put("jd_picurl", img("jd" + spot.jd_id));
			d.put("jd_picurl_jdjj", img("jd" + spot.jd_id + "_jdjj"));
			d.put("jd_picurl_mstj", img("jd" + spot.jd_id + "_mstj"));
			d.put("jd_picurl_xc", img("jd" + spot.jd_id + "_xc"));
			d.put("scflag", fav.contains(spot.jd_id) ? "1" : "0");
			for (int i = 0; i < 3; i++) {
				d.put("tq_d" + (i + 1) + "_max", spot.weather[i][0]);
				d.put("tq_d" + (i + 1) + "_min", spot.weather[i][1]);
				d.put("tq_d" + (i + 1) + "_pic", img("tq_" + spot.weather[i][2]));
			}
			r.put("data", d);
			break;
		case "collect":
		case "del_collect":
			if (spot == null) { err(r, "没有找到该景点"); break; }
			if (a.equals("collect") ? !fav.add(spot.jd_id) : !fav.remove(spot.jd_id))
				{ err(r, a.equals("collect") ? "已经收藏过了" : "没有收藏该景点"); break; }
			break;
		case "near_info":
			if (spot == null) { err(r, "没有找到该景点"); break; }
			r.put("data", near(spot, q));
			if ("0".equals(q.get("pageno")) && store.adinfo.containsKey(q.get("type"))) {
				Map<String, String> ad = new LinkedHashMap<String, String>();
				for (Map.Entry<String, String> e : store.adinfo.get(q.get("type")).entrySet()) ad.put(e.getKey(), abs(e.getValue()));
				r.put("adinfo", ad);
			}
			break;
		case "album_list":
			r.put("data", albums(q.get("jq_id"), Long.parseLong(q.get("p_id")), device));
			break;
		case "praise":
		case "del_praise":
			Picture pic = picture(q.get("p_id"));
			if (pic == null) { err(r, "没有找到该图片"); break; }
			if (a.equals("praise") ? set(likes, device).add(pic.p_id) : set(likes, device).remove(pic.p_id))
				pic.likes += a.equals("praise") ? 1 : -1;
			break;
		case "upload_image":
			byte[] file = "POST".equals(ex.getRequestMethod()) ? StubServer.multipart(ex).get("userpic") : null;
			if (file == null || file.length == 0) { err(r, "没有图片"); break; }
			upload(q.get("jqid"), q.get("desc"), q.get("time"), file);
			break;
		case "travel":
			if (spot == null) { err(r, "没有找到该景点"); break; }
			StubServer.send(ex, 200, "text/html; charset=utf-8",
					("<html><body><h1>" + spot.jd_name + "</h1><p>" + spot.jd_desc + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		default:
			{ err(r, "未知的请求"); break; }
		}
		StubServer.json(ex, r);
	}

	private static void err(Map<String, Object> r, String msg) {
		r.put("status", "1");
		r.put("msg", msg);
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (Spot s : store.spots) ids.add(s.jd_id);
		return ids;
	}

	private Spot spot(String id) {
		for (Spot s : store.spots)
			if (s.jd_id.equals(id)) return s;
		return null;
	}

	private Picture picture(String id) {
		for (Album al : store.albums)
			for (Picture p : al.plist)
				if (p.p_id.equals(id)) return p;
		return null;
	}

	private static Set<String> set(Map<String, Set<String>> m, String device) {
		if (!m.containsKey(device)) m.put(device, new LinkedHashSet<String>());
		return m.get(device);
	}

	private Map<String, String> summary(Spot s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("jd_id", s.jd_id);
		m.put("jd_name", s.jd_name);
		m.put("jd_title", s.jd_title);
		m.put("jd_title_pic", img("jd" + s.jd_id + "_title"));
		m.put("jd_gps", s.jd_gps);
		return m;
	}

	/** Places of a type and category ("全部" = all) within the radius ("3000米"), nearest first, a page at a time. */
	private List<Map<String, String>> near(Spot spot, Map<String, String> q) {
		double radius = Double.parseDouble(q.get("radius").replaceAll("[^0-9.]", ""));
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Place p : store.places) {
			long m = Math.round(metres(spot.jd_gps, p.gps));
			if (!p.type.equals(q.get("type")) || m > radius || !("全部".equals(q.get("tag")) || p.tag.equals(q.get("tag")))) continue;
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("gps", p.gps);
			row.put("name", p.name);
			row.put("tel", p.tel);
			row.put("uid", p.uid);
			row.put("price", p.price);
			row.put("juli", String.valueOf(m));
			row.put("pingfen", p.pingfen);
			row.put("url", abs(PATH + "page/" + p.uid));
			int i = 0;
			while (i < all.size() && Long.parseLong(all.get(i).get("juli")) <= m) i++;
			all.add(i, row);
		}
		int from = Integer.parseInt(q.get("pageno")) * NEAR_PAGE;
		return from >= all.size() ? new ArrayList<Map<String, String>>() : all.subList(from, Math.min(all.size(), from + NEAR_PAGE));
	}

	private static double metres(String a, String b) {
		String[] p = a.split(","), t = b.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(p[1])), lat2 = Math.toRadians(Double.parseDouble(t[1]));
		double dLon = Math.toRadians(Double.parseDouble(t[0]) - Double.parseDouble(p[0]));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Albums of an area, newest (highest p_id) first, those below the cursor (0 = from the top). */
	private List<Map<String, Object>> albums(String jqId, long cursor, String device) {
		List<Album> sorted = new ArrayList<Album>();
		for (Album al : store.albums) {
			if (!al.jq_id.equals(jqId) || (cursor > 0 && Long.parseLong(al.p_id) >= cursor)) continue;
			int i = 0;
			while (i < sorted.size() && Long.parseLong(sorted.get(i).p_id) > Long.parseLong(al.p_id)) i++;
			sorted.add(i, al);
		}
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Album al : sorted.subList(0, Math.min(ALBUM_PAGE, sorted.size()))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
			int total = 0;
			for (Picture p : al.plist) {
				Map<String, Object> pm = new LinkedHashMap<String, Object>();
				pm.put("p_id", p.p_id);
				pm.put("p_url", p.url != null ? abs(p.url) : img("p" + p.p_id));
				pm.put("p_likes", p.likes);
				pm.put("p_likeflag", set(likes, device).contains(p.p_id) ? 1 : 0);
				plist.add(pm);
				total += p.likes;
			}
			m.put("p_id", al.p_id);
			m.put("p_desc", al.p_desc);
			m.put("p_url_sl", plist.get(0).get("p_url"));
			m.put("p_width", String.valueOf(al.p_width));
			m.put("p_height", String.valueOf(al.p_height));
			m.put("p_likes_cnt", total);
			m.put("plist", plist);
			page.add(m);
		}
		return page;
	}

	/** One picture of a submit; the pictures sent with the same area and time make one album item. */
	private void upload(String jqId, String desc, String time, byte[] file) throws IOException {
		Album album = null;
		for (Album al : store.albums)
			if (time != null && time.equals(al.time) && al.jq_id.equals(jqId)) album = al;
		if (album == null) {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
			album = new Album();
			album.p_id = String.valueOf(nextId++);
			album.jq_id = jqId;
			album.p_desc = desc;
			album.time = time;
			album.p_width = 200; // the thumbnail's size, 200 px wide
			album.p_height = img != null ? 200 * img.getHeight() / img.getWidth() : 200;
			album.plist = new ArrayList<Picture>();
			store.albums.add(album);
		}
		Picture p = new Picture();
		p.p_id = String.valueOf(nextId++);
		p.url = PATH + "upload/" + p.p_id;
		uploads.put(p.p_id, file);
		album.plist.add(p);
	}

	private String img(String name) {
		return abs(PATH + "img/" + name + ".png");
	}

	/** Addresses of the store that start with "/" are on this server. */
	private String abs(String s) {
		return s != null && s.startsWith("/") ? server.url(s) : s;
	}
}
