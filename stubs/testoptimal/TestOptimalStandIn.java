/*
 * Stand-in for the TestOptimal model-based testing server (an outside, commercial server), for the 039_testoptimalsimple
 * launcher. It is not TestOptimal. A model is a text file of its models folder, one step a line:
 * "mCase | state | shell command"; running an mCase runs its steps in order (exit code 0 passes the step).
 * It keeps the models it has open and the executions it ran, in memory, and answers (parameters after "/MbtSvr/",
 * joined by "&", as the launcher sends them):
 *   app=websvc&action=exec&mbtFile=M&mCase=C&browser=B[&mbtMode=S&statDesc=D&userid=U&password=P&async=false]
 *        opens model M, runs its mCase C and answers the execution stats (modelExec, tcList with each step's status);
 *        an unknown model or mCase gives {"error": ...}
 *   app=client&action=close&mbtFile=M    closes model M: {"alertMessage":"ok"}, or an alert when it is not open
 * Usage: java stubs/testoptimal/TestOptimalStandIn.java <port> <models folder>   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TestOptimalStandIn {

	static int port;
	static Path models;
	static int executions = 0;
	static final Set<String> openModels = new HashSet<>();

	public static void main(String[] args) throws IOException {
		port = Integer.parseInt(args[0]);
		models = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/MbtSvr/", TestOptimalStandIn::handle);
		server.start();
		System.out.println("TestOptimal stand-in listening on 127.0.0.1:" + port + " with the models of " + models);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().getRawPath().substring("/MbtSvr/".length());
		System.out.println("GET /MbtSvr/" + request.replaceAll("(&password=)[^&]*", "$1***"));
		Map<String, String> parameters = new LinkedHashMap<>();
		for (String pair : (request + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		String model = parameters.getOrDefault("mbtFile", "");
		String action = parameters.getOrDefault("app", "") + "/" + parameters.getOrDefault("action", "");
		if (action.equals("websvc/exec")) {
			answer(exchange, exec(model, parameters.getOrDefault("mCase", ""), parameters.getOrDefault("browser", "")));
		} else if (action.equals("client/close")) {
			answer(exchange, openModels.remove(model) ? "{\"alertMessage\":\"ok\"}" : "{\"alertMessage\":" + quote("model not open: " + model) + "}");
		} else {
			answer(exchange, "{\"error\":" + quote("unknown action " + action) + "}");
		}
	}

	static String exec(String model, String mCase, String browser) throws IOException {
		Path file = models.resolve(model);
		if (model.isEmpty() || !Files.isRegularFile(file) || !file.normalize().startsWith(models.normalize())) {
			return "{\"error\":" + quote("model not found: " + model) + "}";
		}
		openModels.add(model);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long start = System.currentTimeMillis();
		StringBuilder steps = new StringBuilder();
		boolean passed = true;
		for (String line : Files.readAllLines(file)) {
			String[] fields = line.split("\\|", 3);
			if (line.trim().startsWith("#") || (fields.length < 3) || !fields[0].trim().equals(mCase)) {
				continue;
			}
			boolean stepPassed;
			try {
				stepPassed = new ProcessBuilder("/bin/sh", "-c", fields[2].trim()).inheritIO().start().waitFor() == 0;
			} catch (InterruptedException e) {
				stepPassed = false;
			}
			passed &= stepPassed;
			steps.append((steps.length() > 0) ? "," : "").append("{\"state\":" + quote(fields[1].trim()) + ",\"status\":\"" + (stepPassed ? "passed" : "failed") + "\"}");
		}
		if (steps.length() == 0) {
			return "{\"error\":" + quote("mCase " + mCase + " not found in model " + model) + "}";
		}
		long end = System.currentTimeMillis();
		int execId = ++executions;
		return "{\"modelExec\":{\"execID\":" + execId + ",\"browser\":" + quote(browser) + ",\"plugins\":\"shell\",\"startTime\":" + quote(format.format(new Date(start)))
				+ ",\"endTime\":" + quote(format.format(new Date(end))) + ",\"elapseTime\":\"" + (end - start) + " ms\",\"urlReport\":"
				+ quote("http://127.0.0.1:" + port + "/MbtSvr/app=webmbt&action=report&execID=" + execId) + "},\"tcList\":[{\"tcID\":" + quote(mCase)
				+ ",\"tcStatus\":\"" + (passed ? "passed" : "failed") + "\",\"StepList\":[" + steps + "]}]}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
	}

	static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
