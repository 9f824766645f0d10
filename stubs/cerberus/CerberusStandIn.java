/*
 * Stand-in for the Cerberus Testing server (an outside server), for the 011_cerberus launcher.
 * It is not Cerberus. It knows the testcases listed in its testcases file, one a line: "test | testcase | shell command"
 * (the command is the testcase's work: exit code 0 is OK, any other KO). It keeps the executions queued under each
 * tag, in memory, runs them one after the other in the background and answers from them, under any base path:
 *   GET .../AddToExecutionQueueV003?tag=T&test=A&testcase=B[&test=..&testcase=..]&country=C&environment=E&robot=R
 *   GET .../ResultCIV004?tag=T           result "PE" while an execution of the tag is pending, then "OK" or "KO"
 *   GET .../GetTagDetailsV002?Tag=T      the executions of the tag
 * Every request needs the header "apikey: <API key>" (else 401).
 * Usage: java stubs/cerberus/CerberusStandIn.java <port> <API key> <testcases file>   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CerberusStandIn {

	static class Execution {
		int id;
		String tag, test, testcase, command, country, environment, robot;
		String start = "", controlStatus = "PE", controlMessage = "Pending";
		long durationInMs;
	}

	static String apiKey;
	static int port;
	static final Map<String, String> testcases = new LinkedHashMap<>();
	static final List<Execution> executions = new ArrayList<>();
	static final ExecutorService robot = Executors.newSingleThreadExecutor();

	public static void main(String[] args) throws IOException {
		port = Integer.parseInt(args[0]);
		apiKey = args[1];
		for (String line : Files.readAllLines(Paths.get(args[2]))) {
			String[] fields = line.split("\\|", 3);
			if (!line.trim().startsWith("#") && (fields.length == 3)) {
				testcases.put(fields[0].trim() + "|" + fields[1].trim(), fields[2].trim());
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", CerberusStandIn::handle);
		server.start();
		System.out.println("Cerberus stand-in listening on 127.0.0.1:" + port + " with " + testcases.size() + " testcases");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		if (!apiKey.equals(exchange.getRequestHeaders().getFirst("apikey"))) {
			answer(exchange, 401, "{\"messageType\":\"KO\",\"message\":\"missing or wrong apikey\"}");
			return;
		}
		Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
		synchronized (executions) {
			if (path.endsWith("/AddToExecutionQueueV003")) {
				answer(exchange, 200, addToExecutionQueue(query));
			} else if (path.endsWith("/ResultCIV004")) {
				answer(exchange, 200, resultCI(first(query, "tag")));
			} else if (path.endsWith("/GetTagDetailsV002")) {
				answer(exchange, 200, tagDetails(first(query, "Tag")));
			} else {
				answer(exchange, 404, "{\"message\":\"not found\"}");
			}
		}
	}

	static String addToExecutionQueue(Map<String, List<String>> query) {
		List<String> tests = query.getOrDefault("test", new ArrayList<>()), names = query.getOrDefault("testcase", new ArrayList<>());
		String robotName = first(query, "robot");
		int notActive = 0, robotMissing = 0, queued = 0;
		for (int i = 0; i < Math.min(tests.size(), names.size()); i++) {
			String command = testcases.get(tests.get(i) + "|" + names.get(i));
			if (command == null) {
				notActive++;
			} else if (robotName.isEmpty()) {
				robotMissing++;
			} else {
				Execution execution = new Execution();
				execution.id = executions.size() + 1;
				execution.tag = first(query, "tag");
				execution.test = tests.get(i);
				execution.testcase = names.get(i);
				execution.command = command;
				execution.country = first(query, "country");
				execution.environment = first(query, "environment");
				execution.robot = robotName;
				executions.add(execution);
				robot.submit(() -> execute(execution));
				queued++;
			}
		}
		// The error counts for the testcase not being allowed on the environment and for the
		// environment not existing are always 0 here, because country and environment are only
		// stored and passed to the command. The real server checks the environment and counts such
		// refusals in these fields.
		return "{\"messageType\":\"" + ((queued > 0) ? "OK" : "KO") + "\",\"message\":" + quote(queued + " execution(s) added to the queue with tag " + first(query, "tag"))
				+ ",\"tag\":" + quote(first(query, "tag")) + ",\"nbExe\":" + queued + ",\"nbErrorTCNotAllowedOnEnv\":0,\"nbErrorTCNotActive\":" + notActive
				+ ",\"nbErrorEnvNotExistOrNotActive\":0,\"nbErrorRobotMissing\":" + robotMissing + "}";
	}

	static void execute(Execution execution) {
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		long begin = System.currentTimeMillis();
		String status, message;
		try {
			ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", execution.command).redirectErrorStream(true);
			builder.environment().put("COUNTRY", execution.country);
			builder.environment().put("ENVIRONMENT", execution.environment);
			Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			boolean ok = process.waitFor() == 0;
			status = ok ? "OK" : "KO";
			message = ok ? "The test case finished successfully" : "The test case failed: " + output.substring(output.lastIndexOf('\n') + 1);
		} catch (Exception e) {
			status = "FA";
			message = "The test case could not be executed: " + e.getMessage();
		}
		synchronized (executions) {
			execution.start = start;
			execution.durationInMs = System.currentTimeMillis() - begin;
			execution.controlStatus = status;
			execution.controlMessage = message;
		}
	}

	static String resultCI(String tag) {
		int pending = 0, ok = 0, others = 0;
		for (Execution execution : executions) {
			if (execution.tag.equals(tag)) {
				if (execution.controlStatus.equals("PE")) {
					pending++;
				} else if (execution.controlStatus.equals("OK")) {
					ok++;
				} else {
					others++;
				}
			}
		}
		String result = (pending > 0) ? "PE" : ((ok > 0) && (others == 0)) ? "OK" : "KO";
		return "{\"tag\":" + quote(tag) + ",\"result\":\"" + result + "\",\"status_PE_nbOfExecution\":" + pending + ",\"status_OK_nbOfExecution\":" + ok
				+ ",\"status_KO_nbOfExecution\":" + others + "}";
	}

	static String tagDetails(String tag) {
		StringBuilder json = new StringBuilder("{\"tag\":" + quote(tag) + ",\"executions\":[");
		for (Execution execution : executions) {
			if (execution.tag.equals(tag)) {
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":" + execution.id + ",\"testcase\":{\"test\":" + quote(execution.test)
						+ ",\"testcase\":" + quote(execution.testcase) + "},\"start\":" + quote(execution.start) + ",\"controlStatus\":" + quote(execution.controlStatus)
						+ ",\"controlMessage\":" + quote(execution.controlMessage) + ",\"link\":" + quote("http://127.0.0.1:" + port + "/ExecutionDetail?executionId=" + execution.id)
						+ ",\"durationInMs\":" + execution.durationInMs + ",\"country\":{\"country\":" + quote(execution.country) + ",\"description\":" + quote(execution.country)
						+ "},\"environment\":" + quote(execution.environment) + ",\"robot\":{\"name\":" + quote(execution.robot) + ",\"host\":\"127.0.0.1\"}}");
			}
		}
		return json.append("]}").toString();
	}

	static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> parameters = new LinkedHashMap<>();
		for (String pair : (query == null) ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.computeIfAbsent(pair.substring(0, equals), name -> new ArrayList<>()).add(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	static String first(Map<String, List<String>> query, String name) {
		return query.getOrDefault(name, List.of("")).get(0);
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
