package com.zenrano.xlauncher.etasq;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Example: CLauncherRestConnectionManager against a small REST server on this machine (127.0.0.1).<br>
 * Usage: CRestConnectionExample &lt;token&gt;<br>
 * The server answers the path /echo (GET and POST) with the method and the body it got, when the request bears
 * the token; it answers 401 to another token and 404 to another path.
 */
public class CRestConnectionExample {

	public static void main(String[] args) throws IOException {
		HttpServer server = startServer(args.length > 0 ? args[0] : "secret");
		try {
			String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
			CLauncherRestConnectionManager manager = new CLauncherRestConnectionManager(baseUrl, args.length > 0 ? args[0] : "secret");
			System.out.println("GET /echo -> " + manager.getData("/echo"));
			System.out.println("POST /echo -> " + manager.postData("/echo", "{\"result\": 1}"));
			System.out.println("GET /missing -> " + manager.getData("/missing"));
			System.out.println("GET /echo with another token -> " + new CLauncherRestConnectionManager(baseUrl, "other").getData("/echo"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Starts the REST server on a free port of 127.0.0.1.
	 */
	public static HttpServer startServer(String token) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status = 200;
			String answer = "{\"method\": \"" + exchange.getRequestMethod() + "\", \"body\": " + (body.isEmpty() ? "null" : body) + "}";
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
				answer = "{\"error\": \"unauthorized\"}";
			} else if (!exchange.getRequestURI().getPath().equals("/echo")) {
				status = 404;
				answer = "{\"error\": \"not found\"}";
			} else if (exchange.getRequestMethod().equals("POST")) {
				status = 201;
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
}
