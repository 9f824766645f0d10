// Stand-in for the Gatling 2 command line (see ../bin/gatling.sh), not Gatling itself. It finds the simulation class
// (-s) in the simulations folder (-sf), reads from its Scala source the base URL, the number of users started at
// once (atOnceUsers), each request http("name").get("path") with its optional check(status.is(code)) and the
// assertion that no request fails (failedRequests.count.is(0)); it sends the requests (each user after the other),
// prints Gatling 2's console summary and writes the report <output name>-<timestamp>/index.html (-on), and
// exits with 2 when the assertion fails, 1 when the simulation cannot be run.
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Regexes stand in for compiling the simulation: arguments become flag/value pairs, the Scala text
 * is searched, and the parallel lists names, times and oks hold one entry per request sent. The
 * report, the log and the console figures are all computed from those lists.
 */
public class GatlingStandIn {

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-m")) {
				continue;
			}
			options.put(args[i], (i + 1 < args.length) ? args[++i] : "");
		}
		String simulation = options.getOrDefault("-s", "");
		String simpleName = simulation.substring(simulation.lastIndexOf('.') + 1);
		Optional<Path> source;
		try (Stream<Path> files = Files.walk(Paths.get(options.getOrDefault("-sf", ".")))) {
			// Gatling compiles and runs the Scala simulation, but here only text matching these
			// regexes counts, so other requests (such as post) are never sent.
			source = files.filter(f -> f.toString().endsWith(".scala")).filter(f -> read(f).matches("(?s).*class\\s+" + Pattern.quote(simpleName) + "\\s+extends\\s+Simulation.*")).findFirst();
		}
		if (simpleName.isEmpty() || source.isEmpty()) {
			System.out.println("Simulation class '" + simulation + "' could not be found.");
			System.exit(1);
		}
		String scala = read(source.get());
		Matcher base = Pattern.compile("\\.baseU(?:RL|rl)\\(\"([^\"]*)\"\\)").matcher(scala);
		String baseUrl = base.find() ? base.group(1) : "";
		Matcher users = Pattern.compile("atOnceUsers\\((\\d+)\\)").matcher(scala);
		int userCount = users.find() ? Integer.parseInt(users.group(1)) : 1;

		System.out.println("Simulation " + simulation + " started...");
		long start = System.currentTimeMillis();
		List<String> names = new ArrayList<String>();
		List<Long> times = new ArrayList<Long>();
		List<Boolean> oks = new ArrayList<Boolean>();
		Matcher request = Pattern.compile("http\\(\"([^\"]+)\"\\)\\s*\\.get\\(\"([^\"]*)\"\\)(?:\\s*\\.check\\(status\\.is\\((\\d+)\\)\\))?").matcher(scala);
		for (int user = 0; user < userCount; user++) {
			request.reset();
			while (request.find()) {
				long sent = System.currentTimeMillis();
				int status = -1;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + request.group(2)).openConnection();
					status = connection.getResponseCode();
					try (InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream()) {
						if (in != null) {
							in.readAllBytes();
						}
					}
				} catch (IOException e) {
					System.out.println("Request '" + request.group(1) + "' failed: " + e);
				}
				names.add(request.group(1));
				times.add(System.currentTimeMillis() - sent);
				oks.add((request.group(3) != null) ? (status == Integer.parseInt(request.group(3))) : (((status >= 200) && (status <= 210)) || (status == 304)));
			}
		}
		long duration = System.currentTimeMillis() - start;
		System.out.println("Simulation " + simulation + " completed in " + (duration / 1000) + " seconds");

		Path report = Paths.get(options.getOrDefault("-on", "gatling") + "-" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		Files.createDirectories(report);
		// The report is one plain table, far less than Gatling's pages of charts and statistics.
		StringBuilder html = new StringBuilder("<html><head><title>" + simulation + "</title></head><body><h1>" + simulation + " " + options.getOrDefault("-rd", "")
				+ "</h1><table><tr><th>request</th><th>time (ms)</th><th>status</th></tr>\n");
		StringBuilder log = new StringBuilder();
		int ko = 0;
		long min = Long.MAX_VALUE, max = 0, sum = 0;
		for (int i = 0; i < names.size(); i++) {
			html.append("<tr><td>" + names.get(i) + "</td><td>" + times.get(i) + "</td><td>" + (oks.get(i) ? "OK" : "KO") + "</td></tr>\n");
			log.append("REQUEST\t" + names.get(i) + "\t" + times.get(i) + "\t" + (oks.get(i) ? "OK" : "KO") + "\n");
			ko += oks.get(i) ? 0 : 1;
			min = Math.min(min, times.get(i));
			max = Math.max(max, times.get(i));
			sum += times.get(i);
		}
		Files.writeString(report.resolve("index.html"), html.append("</table></body></html>\n").toString());
		Files.writeString(report.resolve("simulation.log"), log.toString());
		int count = names.size();
		long mean = (count > 0) ? sum / count : 0;
		double variance = 0;
		for (long time : times) {
			variance += (time - mean) * (time - mean);
		}
		System.out.println("Generating reports...");
		System.out.println();
		System.out.println("================================================================================");
		System.out.println("---- Global Information --------------------------------------------------------");
		System.out.println(String.format("> %-40s %8d (OK=%-6d KO=%-6d)", "request count", count, count - ko, ko));
		System.out.println(String.format("> %-40s %8d", "min response time", (count > 0) ? min : 0));
		System.out.println(String.format("> %-40s %8d", "max response time", max));
		System.out.println(String.format("> %-40s %8d", "mean response time", mean));
		System.out.println(String.format("> %-40s %8d", "std deviation", (long) Math.sqrt((count > 0) ? variance / count : 0)));
		System.out.println(String.format("> %-40s %8.3f", "mean requests/sec", count * 1000.0 / Math.max(1, duration)));
		System.out.println(String.format("> %-40s %8d (%3d%%)", "failed", ko, (count > 0) ? (100 * ko / count) : 0));
		System.out.println("================================================================================");
		System.out.println();
		// The 0s is fixed, whereas Gatling prints how long generating the reports actually took.
		System.out.println("Reports generated in 0s.");
		System.out.println("Please open the following file: " + report.toAbsolutePath().resolve("index.html"));
		if (scala.contains("failedRequests.count.is(0)")) {
			System.out.println("Global: count of failed requests is 0 : " + (ko == 0));
			if (ko > 0) {
				System.exit(2);
			}
		}
	}

	private static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			return "";
		}
	}
}
