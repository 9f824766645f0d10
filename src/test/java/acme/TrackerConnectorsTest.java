/*
 * Runs the REST API server as a child process against database rows and three StandInServer
 * trackers, then drives it over HTTP as a client would, checking what its tracker connectors list,
 * read and create. startServer loads the rows, starts the trackers and seeds their issues, and
 * writes settings whose ports point at those trackers. It then picks a free port for the API and
 * waits for the server's ready line in server.log. Every test logs in through call, which needs
 * HTTP 200 and a JSON object back. Each test ends with treeOfUnreachable closing its own tracker,
 * so each tracker serves a single test, and server.log is the shared record checked for the traced
 * failures.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xlauncher.StandInServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connectors to other trackers as the REST API server (acme.ServerMain, in its own process) builds them at a
 * login: bug-tracking connector 0 GitLab (GitLabEngine) and 1 Mantis over SOAP (MantisSoapEngine), requirement
 * connector 0 GitLab (GitLabIssueEngine), each logging in with the user's credentials to its own stand-in
 * (stubs/gitlab, stubs/mantis), as src/test/resources/trackers/*.conf set them; rows of
 * src/test/resources/trackers/rows.sql. Each test stops its stand-in at its end
 * and logs in again to see the connector meet an unreachable tracker.
 */
class TrackerConnectorsTest {

	/**
	 * Query string of the login, sent in the URL rather than in the body.
	 */
	static final String LOGIN = "command=authenticate&username=dana&password=d4na";
	/** what the connectors trace when their tracker gives no answer */
	static final String NO_ANSWER = "null returned data (i.e. due to invalid certificates?)";

	/**
	 * Working folder of the server process: it holds the settings written below and server.log,
	 * and JUnit removes it after stopServer.
	 */
	@TempDir
	static Path folder;

	/**
	 * The three trackers (GitLab bugs, GitLab requirements, Mantis), each on its own port read
	 * through port; each test closes only its own tracker.
	 */
	static StandInServer gitlabBugs;
	static StandInServer gitlabRequirements;
	static StandInServer mantis;
	static Process server;
	static String api;
	static Path log;

	@BeforeAll
	static void startServer() throws Exception {
		// Connects with the database address and account from the shipped settings.
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try (Connection database = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
				Statement statement = database.createStatement()) {
			// Drops whole lines that start with -- and splits the rest at each semicolon that ends
			// a line, so a statement must end its last line with ; and a ; at a line end inside a
			// statement would cut it in two.
			for (String sql : Files.readString(Paths.get("src/test/resources/trackers/rows.sql")).replaceAll("(?m)^--.*\n", "").split(";\\s*\n")) {
				statement.execute(sql);
			}
		} catch (SQLException e) {
			// Outside CI a missing database skips the class, since assumeTrue aborts it; under
			// CI=true the assumption holds and the SQLException is thrown again so the run fails.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		gitlabBugs = new StandInServer("stubs/gitlab/GitLabStandIn.java", "trigger-token", "d4na", "dana", "demo/shop", "demo/admin", "other/tools");
		// Each entry is project?query, and replacing ? gives for example
		// /api/v4/projects/1/issues?title=Login+fails&description=Error+500; project 1 gets the
		// first and fourth issue, which the first test expects as ids 1 and 4.
		for (String issue : new String[] { "1?title=Login+fails&description=Error+500", "2?title=Admin+page+slow", "3?title=Build+broken", "1?title=Logout+stays" }) {
			post("http://127.0.0.1:" + gitlabBugs.port + "/api/v4/projects/" + issue.replace("?", "/issues?"));
		}
		gitlabRequirements = new StandInServer("stubs/gitlab/GitLabStandIn.java", "trigger-token", "d4na", "dana", "product/specs");
		// The requirements tracker gets one issue in project 1, which the second test reads as a
		// requirement.
		post("http://127.0.0.1:" + gitlabRequirements.port + "/api/v4/projects/1/issues?title=Export+to+PDF&description=A+report+as+PDF");
		mantis = new StandInServer("stubs/mantis/MantisStandIn.java", "dana", "d4na", "src/test/resources/trackers/mantis.txt");

		// Copies the two tracker settings into the working folder, turning each of the fixed ports
		// 18934, 18935 and 18936 into the port of the matching StandInServer.
		for (String settings : new String[] { "bugtracking.conf", "requirement.conf" }) {
			Files.writeString(folder.resolve(settings), Files.readString(Paths.get("src/test/resources/trackers", settings)).replace("18934", "" + gitlabBugs.port)
					.replace("18935", "" + mantis.port).replace("18936", "" + gitlabRequirements.port));
		}
		// Port 0 lets the system pick a free port; the socket closes at the end of the block so
		// the server process can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			api = "http://127.0.0.1:" + socket.getLocalPort() + "/api";
		}
		// Only the API base URL is written here; the server runs with folder as its working
		// folder, next to the two tracker settings.
		Files.writeString(folder.resolve("xstudio.conf"), "rest.api.baseurl=" + api + "\n");
		log = folder.resolve("server.log");
		// Uses the same JDK and class path as the tests; stdout and stderr go together into
		// server.log, which the wait below and treeOfUnreachable read.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				ServerMain.class.getName()).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// Polls every 100 ms, up to 300 times, for the ready line; a process that has died fails
		// the setup at once, with its log as the message.
		for (int i = 0; (i < 300) && !Files.readString(log).contains("REST API served at"); i++) {
			assertTrue(server.isAlive(), Files.readString(log));
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stopServer() throws Exception {
		// The null checks cover a setup that stopped early, for example when the class is skipped
		// for lack of a database; a test may already have closed its tracker through
		// treeOfUnreachable.
		for (AutoCloseable closeable : new AutoCloseable[] { gitlabBugs, gitlabRequirements, mantis }) {
			if (closeable != null) {
				closeable.close();
			}
		}
		if (server != null) {
			// waitFor lets the process end before the temporary folder that holds its log is
			// removed.
			server.destroy();
			server.waitFor();
		}
	}

	/** sends what a GitLab user would: a new issue */
	static void post(String url) throws Exception {
		// The request has no body, so title and description travel in the URL; any status but 201
		// fails, with the tracker's answer as the message.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("PRIVATE-TOKEN", "d4na")
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(201, response.statusCode(), response.body());
	}

	/**
	 * Sends the query in the URL and body as the POST body; only HTTP 200 is checked here, so a
	 * failed command still comes back as a JSON object whose result the callers test.
	 */
	static JSONObject call(HttpClient client, String query, String body) throws Exception {
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(api + "?" + query)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return new JSONObject(response.body());
	}

	/**
	 * Takes a new client from RestApiServerTest each time, so each login starts a session of its
	 * own while older clients keep theirs.
	 */
	static HttpClient login() throws Exception {
		HttpClient client = RestApiServerTest.client();
		assertEquals("success", call(client, LOGIN, "").getString("result"));
		return client;
	}

	/**
	 * Builds the form that createBug and createRequirement read: item 50 holds the type, item 1
	 * the name and item 2 the description; form("issue", "x", "y") gives
	 * {"formItems":[{"id":50,"value":"issue"},{"id":1,"value":"x"},{"id":2,"value":"y"}]}.
	 */
	static String form(String type, String name, String description) {
		return new JSONObject().put("formItems", new JSONArray().put(new JSONObject().put("id", 50).put("value", type)).put(new JSONObject().put("id", 1).put("value", name))
				.put(new JSONObject().put("id", 2).put("value", description))).toString();
	}

	/** @return the tree the connector builds once its tracker is stopped, after a new login; checks that the server traced why */
	static JSONArray treeOfUnreachable(StandInServer tracker, String query) throws Exception {
		// Closes the tracker, then probes its port every 100 ms, up to 50 times, until a
		// connection fails, so the login below meets a shut port.
		tracker.close();
		for (int i = 0; i < 50; i++) {
			try (Socket socket = new Socket("127.0.0.1", tracker.port)) {
				Thread.sleep(100);
			} catch (IOException e) {
				break;
			}
		}
		// Only the log written after this point is searched, so a trace from an earlier login
		// cannot satisfy the check.
		int before = Files.readString(log).length();
		// A new login, so the connector is built while its tracker is down; the command must still
		// succeed.
		JSONObject answer = call(login(), query, "");
		assertEquals("success", answer.getString("result"), answer.toString());
		assertTrue(Files.readString(log).substring(before).contains(NO_ANSWER), Files.readString(log).substring(before));
		return answer.getJSONArray("tree");
	}

	@Test
	void gitLabBugsAreListedAsTreeReadCreatedAndReadBack() throws Exception {
		HttpClient dana = login();
		// Only demo/shop and demo/admin may be listed; other/tools, which the tracker also holds,
		// must not be.
		String projects = call(dana, "command=getBugTrackingProjects&connectorIndex=0", "").getString("xml");
		assertTrue(projects.contains("<project id=\"1\" name=\"demo/shop\"/>") && projects.contains("<project id=\"2\" name=\"demo/admin\"/>"), projects);
		assertFalse(projects.contains("other/tools"), projects);

		// team 1 sees project 1 only; newest issue first, key = the issue's number in its project
		JSONArray tree = call(dana, "command=getBugsTree&connectorIndex=0", "").getJSONArray("tree");
		assertEquals(1, tree.length(), tree.toString());
		assertEquals("demo/shop", tree.getJSONObject(0).getString("name"));
		JSONArray issues = tree.getJSONObject(0).getJSONArray("childs");
		assertEquals("[4, 1]", "[" + issues.getJSONObject(0).getInt("id") + ", " + issues.getJSONObject(1).getInt("id") + "]");
		JSONObject login = issues.getJSONObject(1);
		// The checked fields of issue 1, joined by spaces: key, name, status text and code,
		// severity text and code, then cId.
		assertEquals("1 Login fails opened 10 UNKNOWN 50 cId 16", login.getString("key") + " " + login.getString("name") + " " + login.getString("statusStr") + " "
				+ login.getString("status") + " " + login.getString("severityStr") + " " + login.getString("severity") + " cId " + login.getInt("cId"));

		String details = call(dana, "command=getBugDetails&connectorIndex=0&issueId=1", "").getString("xml");
		assertTrue(details.contains("value=\"Login fails\"") && details.contains("value=\"http://gitlab.example/demo/shop/-/issues/1\"")
				&& details.contains("Error 500"), details);

		// The name carries HTML and the description an ampersand, so the test can see what the
		// connector sends to the tracker.
		JSONObject created = call(dana, "command=createBug&connectorIndex=0&project=demo/shop", form("incident", "Checkout <b>crashes</b>", "Pay & leave"));
		assertEquals("success", created.getString("result"), created.toString());
		// This is the fifth issue on that tracker and the third in demo/shop, hence id 5 and key
		// 3.
		assertEquals("5 3", created.getInt("id") + " " + created.getString("key"));
		// Read straight from the tracker: the tags are gone from the title, & arrives as &amp;,
		// the type is form item 50, and the author is the logged-in user.
		JSONObject kept = new JSONObject(get(gitlabBugs, "/api/v4/projects/1/issues/3"));
		assertEquals("Checkout crashes|Pay &amp; leave|incident|dana", kept.getString("title") + "|" + kept.getString("description") + "|" + kept.getString("issue_type")
				+ "|" + kept.getJSONObject("author").getString("name"));
		assertTrue(call(dana, "command=getBugDetails&connectorIndex=0&issueId=5", "").getString("xml").contains("value=\"Checkout crashes\""));

		// Stops gitlabBugs, so no later code in this class reaches it.
		assertEquals(0, treeOfUnreachable(gitlabBugs, "command=getBugsTree&connectorIndex=0").length());
		// the session that listed the tree before no longer lists it either
		assertEquals(0, call(dana, "command=getBugsTree&connectorIndex=0", "").getJSONArray("tree").length());
	}

	@Test
	void gitLabRequirementsAreListedAsTreeReadCreatedAndReadBack() throws Exception {
		HttpClient dana = login();
		assertTrue(call(dana, "command=getRequirementProjects&connectorIndex=0", "").getString("xml").contains("<project name=\"product/specs\"/>"));

		// the issue that the database holds as requirement 9401 carries its test
		JSONObject project = call(dana, "command=getRequirementsTree&connectorIndex=0", "").getJSONArray("tree").getJSONObject(0);
		JSONObject export = project.getJSONArray("childs").getJSONObject(0);
		assertEquals("product/specs: 1 Export to PDF opened [9402]", project.getString("name") + ": " + export.getInt("id") + " " + export.getString("name") + " "
				+ export.getString("statusStr") + " " + export.getJSONArray("ST"));
		assertTrue(call(dana, "command=getRequirementDetails&connectorIndex=0&issueId=1", "").getString("xml").contains("value=\"Export to PDF\""));

		// the tracker gets the name as plain text and the description as HTML
		JSONObject created = call(dana, "command=createRequirement&connectorIndex=0&project=product/specs", form("issue", "<b>Import</b> from CSV", "a < b"));
		// This is the second issue on that tracker and the second in product/specs, hence id 2 and
		// key 2.
		assertEquals("2 2", created.getInt("id") + " " + created.getString("key"), created.toString());
		JSONObject kept = new JSONObject(get(gitlabRequirements, "/api/v4/projects/1/issues/2"));
		assertEquals("Import from CSV|a &lt; b", kept.getString("title") + "|" + kept.getString("description"));
		assertTrue(call(dana, "command=getRequirementDetails&connectorIndex=0&issueId=2", "").getString("xml").contains("value=\"Import from CSV\""));

		assertEquals(0, treeOfUnreachable(gitlabRequirements, "command=getRequirementsTree&connectorIndex=0").length());
	}

	@Test
	void mantisBugsAreListedAsTreeAndRead() throws Exception {
		HttpClient dana = login();
		String projects = call(dana, "command=getBugTrackingProjects&connectorIndex=1", "").getString("xml");
		// Connector 1 lists Shop and Shop Mobile but not Archive.
		assertTrue(projects.contains("<project id=\"1\" name=\"Shop\"/>") && projects.contains("<project id=\"2\" name=\"Shop Mobile\"/>"), projects);
		assertFalse(projects.contains("Archive"), projects);

		// an issue of a sub-project, which Mantis also gives with its parent's, stands once
		JSONArray tree = call(dana, "command=getBugsTree&connectorIndex=1", "").getJSONArray("tree");
		assertEquals(2, tree.length(), tree.toString());
		// Builds one text per issue: the project, then the key and name, then each text field
		// joined to its code, then cId, each ended by "; ".
		StringBuilder issues = new StringBuilder();
		for (int i = 0; i < tree.length(); i++) {
			for (Object issue : tree.getJSONObject(i).getJSONArray("childs")) {
				JSONObject read = (JSONObject) issue;
				issues.append(tree.getJSONObject(i).getString("name")).append(": ").append(read.getString("key")).append(" ").append(read.getString("name")).append(" ")
						.append(read.getString("statusStr")).append(read.getString("status")).append(" ").append(read.getString("severityStr")).append(read.getString("severity"))
						.append(" ").append(read.getString("priorityStr")).append(read.getString("priority")).append(" cId ").append(read.getInt("cId")).append("; ");
			}
		}
		// Issue 11 stands under Shop and issue 12 under Shop Mobile, each once across both
		// projects.
		assertEquals("Shop: 11 Login fails new10 major20 high10 cId 11; Shop Mobile: 12 Menu hidden resolved40 minor30 normal20 cId 11; ", issues.toString());

		String details = call(dana, "command=getBugDetails&connectorIndex=1&issueId=11", "").getString("xml");
		assertTrue(details.contains("value=\"11\"") && details.contains("value=\"http://mantis.example/view.php?id=11\""), details);
		// Connector 1 answers createBug with a message instead of creating an issue.
		assertEquals("the bug-tracking connector 1 creates no issue", call(dana, "command=createBug&connectorIndex=1&project=Shop", form("issue", "x", "y")).getString("message"));

		assertEquals(0, treeOfUnreachable(mantis, "command=getBugsTree&connectorIndex=1").length());
		// With Mantis down the project list still succeeds, only without any project element.
		JSONObject none = call(dana, "command=getBugTrackingProjects&connectorIndex=1", "");
		assertEquals("success", none.getString("result"), none.toString());
		assertFalse(none.getString("xml").contains("<project"), none.toString());
	}

	/**
	 * Reads a tracker path directly, with the same token header as post; the status is not
	 * checked, so an error answer comes back as plain text.
	 */
	static String get(StandInServer tracker, String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + tracker.port + path)).header("PRIVATE-TOKEN", "d4na").build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}
}
