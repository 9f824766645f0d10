/*
 * Stand-in for the GitLab CI/CD server (an outside server): the pipeline trigger API, for the 018_gitlabcicd launcher.
 * It is not GitLab. It keeps the pipelines it is asked to start, in memory, and answers from them:
 *   POST <any prefix>/projects/<id>/trigger/pipeline   form fields token, ref, variables[KEY]; the body may be
 *        "a=b&c=d" or, as the launcher sends it, "Content-Disposition: form-data; a=b&c=d". A wrong token gives 404,
 *        a missing ref 400, else 201 and the new pipeline (id, project_id, ref, status "created").
 *   GET  <any prefix>/projects/<id>/pipelines/<pipeline id>/variables   the variables the pipeline was started with.
 * Usage: java stubs/gitlab/GitLabStandIn.java <port> <trigger token>   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GitLabStandIn {

	static final Pattern TRIGGER = Pattern.compile(".*/projects/([^/]+)/trigger/pipeline");
	static final Pattern VARIABLES = Pattern.compile(".*/projects/([^/]+)/pipelines/(\\d+)/variables");

	static String token;
	static final List<Map<String, String>> pipelines = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		token = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", GitLabStandIn::handle);
		server.start();
		System.out.println("GitLab stand-in listening on 127.0.0.1:" + args[0]);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		System.out.println(exchange.getRequestMethod() + " " + path + " " + body.replace(token, "***"));
		Matcher trigger = TRIGGER.matcher(path);
		Matcher variables = VARIABLES.matcher(path);
		if (exchange.getRequestMethod().equals("POST") && trigger.matches()) {
			Map<String, String> form = parseForm(body.replaceFirst("^Content-Disposition: form-data;\\s*", ""));
			if (!token.equals(form.get("token"))) {
				answer(exchange, 404, "{\"message\":\"404 Not Found\"}");
			} else if (form.get("ref") == null) {
				answer(exchange, 400, "{\"error\":\"ref is missing\"}");
			} else {
				Map<String, String> pipeline = new LinkedHashMap<>(form);
				pipeline.remove("token");
				pipeline.put("project_id", trigger.group(1));
				pipelines.add(pipeline);
				answer(exchange, 201, "{\"id\":" + pipelines.size() + ",\"project_id\":" + quote(trigger.group(1)) + ",\"ref\":"
						+ quote(form.get("ref")) + ",\"status\":\"created\"}");
			}
		} else if (exchange.getRequestMethod().equals("GET") && variables.matches()) {
			int id = Integer.parseInt(variables.group(2));
			if ((id < 1) || (id > pipelines.size()) || !pipelines.get(id - 1).get("project_id").equals(variables.group(1))) {
				answer(exchange, 404, "{\"message\":\"404 Not Found\"}");
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (Map.Entry<String, String> field : pipelines.get(id - 1).entrySet()) {
				if (field.getKey().startsWith("variables[") && field.getKey().endsWith("]")) {
					json.append((json.length() > 1) ? "," : "").append("{\"key\":").append(quote(field.getKey().substring(10, field.getKey().length() - 1)))
							.append(",\"value\":").append(quote(field.getValue())).append("}");
				}
			}
			answer(exchange, 200, json.append("]").toString());
		} else {
			answer(exchange, 404, "{\"message\":\"404 Not Found\"}");
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
	}

	static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
