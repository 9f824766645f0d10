/*
 * Serves git repositories over HTTP on the loopback address by running one git http-backend
 * process per request, as a CGI program. The request's method, path, query, content type and
 * content encoding become the process environment, and the request body is piped to its standard
 * input. The CGI header block it prints is translated into the response status and headers, and
 * the rest of its output is streamed back as the body. start returns the running server, and main
 * starts one from the command line.
 */
package com.zenrano.xlauncher.git;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Test helper: serves the git repositories of a folder over HTTP on 127.0.0.1 by handing each request to
 * "git http-backend" (CGI), so that the git launcher can clone from a repository made on this machine.<br>
 * Usage: GitHttpServer &lt;folder&gt; &lt;port&gt;
 */
public class GitHttpServer {

	/**
	 * Passing port 0 binds a free port, which callers read from the returned server's address.
	 */
	public static HttpServer start(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				// The exchange is closed in finally so that a failing backend still ends the
				// response and frees the connection.
				serve(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void serve(Path folder, HttpExchange exchange) throws IOException {
		ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.INHERIT);
		Map<String, String> env = builder.environment();
		env.put("GIT_PROJECT_ROOT", folder.toAbsolutePath().toString());
		// GIT_HTTP_EXPORT_ALL lets http-backend serve every repository under the project root
		// without a per-repository export marker.
		env.put("GIT_HTTP_EXPORT_ALL", "1");
		env.put("REQUEST_METHOD", exchange.getRequestMethod());
		env.put("PATH_INFO", exchange.getRequestURI().getPath());
		// CGI expects these variables to be present, so a missing query or content type is passed
		// as an empty string.
		env.put("QUERY_STRING", (exchange.getRequestURI().getRawQuery() == null) ? "" : exchange.getRequestURI().getRawQuery());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		env.put("CONTENT_TYPE", (contentType == null) ? "" : contentType);
		String contentEncoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
		if (contentEncoding != null) {
			// Forwarding the content encoding lets http-backend decode gzip request bodies that
			// git clients may send.
			env.put("HTTP_CONTENT_ENCODING", contentEncoding);
		}
		Process process = builder.start();
		// The whole request body is written and stdin is closed before any output is read, so the
		// backend sees the end of its input. It can then finish the request.
		try (OutputStream in = process.getOutputStream()) {
			exchange.getRequestBody().transferTo(in);
		}
		InputStream out = process.getInputStream();
		int status = 200;
		// Headers are read up to the first empty line. readLine also returns an empty string at
		// end of stream, so the loop stops there as well.
		for (String line = readLine(out); !line.isEmpty(); line = readLine(out)) {
			String name = line.substring(0, line.indexOf(':')).trim();
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (name.equalsIgnoreCase("Status")) {
				// Only the first three characters are the code: "404 Not Found" gives 404. With no
				// Status header, 200 is used.
				status = Integer.parseInt(value.substring(0, 3));
			} else {
				exchange.getResponseHeaders().add(name, value);
			}
		}
		// A length of 0 makes the server send the body chunked, because the body size is not known
		// in advance.
		exchange.sendResponseHeaders(status, 0);
		out.transferTo(exchange.getResponseBody());
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// A line ends at '\n' or end of stream, and every '\r' is dropped, so both CRLF and LF
		// endings give the same text.
		for (int c = in.read(); (c != -1) && (c != '\n'); c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving the git repositories of " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
	}
}
