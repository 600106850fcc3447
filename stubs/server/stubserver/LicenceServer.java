package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;

/** Stands in for the licence server that cn.solvovia.core.LicenseManager asks (GET <base>L?L=&a=): it always refuses. */
class LicenceServer implements HttpHandler {
	static final String PATH = "/api/";

	LicenceServer(StubServer server) {
		server.handle(PATH + "L", this);
	}

	public void handle(HttpExchange ex) throws IOException {
		StubServer.json(ex, Collections.singletonMap("result", false));
	}
}
