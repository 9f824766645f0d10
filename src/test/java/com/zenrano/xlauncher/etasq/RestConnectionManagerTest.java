/*
 * Starts the example REST server with a bearer token and checks CLauncherRestConnectionManager
 * against it. GET and POST return the echoed JSON as a string, and null comes back for an unknown
 * path or a token the server does not accept. The server is stopped in finally so its port is
 * freed even when an assertion fails.
 */
package com.zenrano.xlauncher.etasq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class RestConnectionManagerTest {

	@Test
	void getsAndPostsWithTheBearerTokenAndAnswersNullOnAnError() throws IOException {
		HttpServer server = CRestConnectionExample.startServer("secret");
		try {
			String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
			CLauncherRestConnectionManager manager = new CLauncherRestConnectionManager(baseUrl, "secret");

			assertEquals("{\"method\": \"GET\", \"body\": null}", manager.getData("/echo"));
			assertEquals("{\"method\": \"POST\", \"body\": {\"result\": 1}}", manager.postData("/echo", "{\"result\": 1}"));
			assertNull(manager.getData("/missing"));
			// The same POST that succeeds with the server's token returns null when the manager is
			// built with another one.
			assertNull(new CLauncherRestConnectionManager(baseUrl, "other").postData("/echo", "{}"));
		} finally {
			server.stop(0);
		}
	}
}
