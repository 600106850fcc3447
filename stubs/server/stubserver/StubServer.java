package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in servers: one HTTP server on 127.0.0.1 (a free port); each part registers its paths.
 * Everything it serves is written to its log, which runs and tests read.
 */
public class StubServer {
	static final Gson GSON = new Gson();
	private final HttpServer http;
	private final List<String> log = new CopyOnWriteArrayList<String>();
	private MainApi main;
	public OrderApi orders;
	public MiscApi misc;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
	}

	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		new LiveServer(s);
		new LicenceServer(s);
		s.main = new MainApi(s);
		new SceneServer(s);
		new AccountApi(s);
		s.orders = new OrderApi(s, s.main);
		new WebApi(s);
		s.misc = new MiscApi(s);
		new ContentApi(s, s.main);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	/** The main API stand-in: its store and actions. */
	public MainApi main() {
		return main;
	}

	public void stop() {
		http.stop(0);
	}

	public List<String> log() {
		return log;
	}

	public void log(String line) {
		log.add(line);
	}

	/** Waits up to ms for a log line containing text. */
	public boolean awaitLog(String text, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(20)) {
			for (String l : log)
				if (l.contains(text)) return true;
			if (System.currentTimeMillis() >= end) return false;
		}
	}

	/** Registers a part under a path; each request is logged, a failure answers 500. */
	void handle(String path, final HttpHandler part) {
		http.createContext(path, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				log(ex.getRequestMethod() + " " + ex.getRequestURI());
				try {
					part.handle(ex);
				} catch (Exception e) {
					log("error " + e);
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
	}

	static Map<String, String> params(String raw) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null && raw.length() > 0)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
		return params(ex.getRequestURI().getRawQuery());
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (int i = body.indexOf(boundary), next; i >= 0; i = next) {
			next = body.indexOf(boundary, i + boundary.length());
			if (next < 0) break;
			String part = body.substring(i + boundary.length() + 2, next - 2);
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part.substring(0, h));
			if (m.find()) parts.put(m.group(1), part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", new byte[0]);
	}

	/** A seed file of stubs/server/data (on the test class path under server-data/). */
	static byte[] data(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/server-data/" + name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.out.println("StubServer on port " + s.port());
		System.out.println("live server: " + s.url(LiveServer.PATH));
		System.out.println("main API (-Dicity.server_url): " + s.url(s.main.base));
		System.out.println("licence (-Dcameralive.license_url): " + s.url(LicenceServer.PATH));
		Thread.currentThread().join();
	}
}
