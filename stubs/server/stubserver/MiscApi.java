package stubserver;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the push receipt of the main API (/Message/add_tag_record/, PushManagerReceiver) and for the
 * test screen's upload target (test.TestActivity.upload, multipart POST to -Dicity.upload_url).
 */
public class MiscApi {
	/** The receipts of push messages, as reported. */
	public final List<Map<String, String>> receipts = new CopyOnWriteArrayList<Map<String, String>>();
	/** The uploaded parts (files and texts) by name. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	MiscApi(StubServer server) throws IOException {
		server.main().on("Message/add_tag_record", p -> {
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String k : new String[] { "user_id", "message_id", "device_num", "type", "region_id" })
				r.put(k, p.get(k));
			receipts.add(r);
			return null;
		});
		server.handle(new URL(System.getProperty("icity.upload_url", "http://10.6.0.43/icity/tester.php/index/upload")).getPath(), ex -> {
			Map<String, byte[]> parts = StubServer.multipart(ex);
			uploads.putAll(parts);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("status", "1");
			r.put("data", parts.keySet());
			StubServer.json(ex, r);
		});
	}
}
