/*
 * Stand-in for the GitLab server (an outside server): the pipeline trigger API, for the 018_gitlabcicd launcher, and
 * the projects and issues API (REST v4), for the GitLab connectors of the server (acme.GitLabEngine for bugs,
 * acme.GitLabIssueEngine for requirements). It is not GitLab. It keeps the pipelines it is asked to start and the
 * issues it is sent, in memory, and answers from them:
 *   POST <any prefix>/projects/<id>/trigger/pipeline   form fields token, ref, variables[KEY], read from a body of
 *        type application/x-www-form-urlencoded only ("a=b&c=d"). A wrong or unread token gives 404, a missing ref
 *        400, else 201 and the new pipeline (id, project_id, ref, status "created").
 *   GET  <any prefix>/projects/<id>/pipelines/<pipeline id>/variables   the variables the pipeline was started with.
 * The projects and issues API asks for the access token in the header PRIVATE-TOKEN (else 401); the projects are
 * given on the command line (ids 1, 2, ... in that order), the issues are those created through it:
 *   GET  <any prefix>/projects/<id>   the project (id, name, path, path_with_namespace)
 *   POST <any prefix>/projects/<id>/issues   fields title (required), description, issue_type, in the query string
 *        or the form body: 201 and the new issue, opened, by the token's user, severity UNKNOWN
 *   GET  <any prefix>/projects/<id>/issues/<iid>   the issue
 *   GET  <any prefix>[/projects/<id> | /groups/<path>]/issues   the issues of the project, of the group's projects or
 *        of all projects, newest first; state (opened, closed), per_page (default 20) and page (from 1)
 *   An issue is {id, iid, project_id, title, description, state, severity, issue_type, author {name}, assignees []}.
 * Usage: java stubs/gitlab/GitLabStandIn.java <port> <trigger token> [<access token> <user name> <project path>...]
 *        (listens on 127.0.0.1; project paths such as demo/shop)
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

	static final Pattern PROJECT = Pattern.compile(".*/projects/(\\d+)");
	static final Pattern PROJECT_ISSUES = Pattern.compile(".*/projects/(\\d+)/issues");
	static final Pattern ISSUE = Pattern.compile(".*/projects/(\\d+)/issues/(\\d+)");
	static final Pattern ISSUES = Pattern.compile("(.*/groups/([^/]+))?.*/issues");

	static String token;
	static final List<Map<String, String>> pipelines = new ArrayList<>();
	static String accessToken;
	static String user;
	static final List<String> projects = new ArrayList<>();
	static final List<Map<String, String>> issues = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		token = args[1];
		if (args.length > 3) {
			accessToken = args[2];
			user = args[3];
			projects.addAll(List.of(args).subList(4, args.length));
		}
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
			Map<String, String> form = "application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type")) ? parseForm(body)
					: new LinkedHashMap<>();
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
		} else if ((accessToken == null) || !accessToken.equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))) {
			answer(exchange, 401, "{\"message\":\"401 Unauthorized\"}");
		} else {
			answerIssues(exchange, path, body);
		}
	}

	static void answerIssues(HttpExchange exchange, String path, String body) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = parseForm((query == null) ? "" : query);
		boolean get = exchange.getRequestMethod().equals("GET");
		Matcher project = PROJECT.matcher(path);
		Matcher projectIssues = PROJECT_ISSUES.matcher(path);
		Matcher issue = ISSUE.matcher(path);
		Matcher list = ISSUES.matcher(path);
		if (get && project.matches() && knownProject(project.group(1))) {
			String pathWithNamespace = projects.get(Integer.parseInt(project.group(1)) - 1);
			String name = pathWithNamespace.substring(pathWithNamespace.lastIndexOf('/') + 1);
			answer(exchange, 200, "{\"id\":" + project.group(1) + ",\"name\":" + quote(name) + ",\"path\":" + quote(name) + ",\"path_with_namespace\":"
					+ quote(pathWithNamespace) + "}");
		} else if (!get && projectIssues.matches() && knownProject(projectIssues.group(1))) {
			fields.putAll(parseForm(body));
			if (fields.get("title") == null) {
				answer(exchange, 400, "{\"error\":\"title is missing\"}");
				return;
			}
			Map<String, String> created = new LinkedHashMap<>();
			created.put("id", "" + (issues.size() + 1));
			created.put("iid", "" + (issues.stream().filter(other -> other.get("project_id").equals(projectIssues.group(1))).count() + 1));
			created.put("project_id", projectIssues.group(1));
			created.put("title", fields.get("title"));
			created.put("description", fields.getOrDefault("description", ""));
			created.put("state", "opened");
			created.put("severity", "UNKNOWN");
			created.put("issue_type", fields.getOrDefault("issue_type", "issue"));
			created.put("author", user);
			issues.add(created);
			answer(exchange, 201, toJson(created));
		} else if (get && issue.matches()) {
			for (Map<String, String> found : issues) {
				if (found.get("project_id").equals(issue.group(1)) && found.get("iid").equals(issue.group(2))) {
					answer(exchange, 200, toJson(found));
					return;
				}
			}
			answer(exchange, 404, "{\"message\":\"404 Issue Not Found\"}");
		} else if (get && (projectIssues.matches() || list.matches())) {
			int perPage = Integer.parseInt(fields.getOrDefault("per_page", "20"));
			int page = Integer.parseInt(fields.getOrDefault("page", "1"));
			List<String> selected = new ArrayList<>();
			for (int i = issues.size() - 1; i >= 0; i--) {
				Map<String, String> found = issues.get(i);
				String projectPath = projects.get(Integer.parseInt(found.get("project_id")) - 1);
				if ((projectIssues.matches() ? found.get("project_id").equals(projectIssues.group(1)) : (list.group(2) == null) || projectPath.startsWith(list.group(2) + "/"))
						&& ((fields.get("state") == null) || fields.get("state").equals(found.get("state")))) {
					selected.add(toJson(found));
				}
			}
			answer(exchange, 200, "[" + String.join(",", selected.subList(Math.min((page - 1) * perPage, selected.size()), Math.min(page * perPage, selected.size()))) + "]");
		} else {
			answer(exchange, 404, "{\"message\":\"404 Not Found\"}");
		}
	}

	static boolean knownProject(String id) {
		return (Integer.parseInt(id) >= 1) && (Integer.parseInt(id) <= projects.size());
	}

	static String toJson(Map<String, String> issue) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : issue.entrySet()) {
			json.append((json.length() > 1) ? "," : "").append(quote(field.getKey())).append(":");
			if (field.getKey().equals("author")) {
				json.append("{\"name\":").append(quote(field.getValue())).append("}");
			} else {
				json.append(field.getKey().endsWith("id") ? field.getValue() : quote(field.getValue()));
			}
		}
		return json.append(",\"assignees\":[]}").toString();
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
