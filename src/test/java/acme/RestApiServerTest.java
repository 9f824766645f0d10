/*
 * Tests the REST API server as a separate process over HTTP, and the results publisher as a second
 * process against it. startServer connects to the database named in the shipped settings, runs the
 * seed statements, picks a free local port, writes a configuration naming it into the temporary
 * folder and starts ServerMain there, waiting for its log to report that it serves. The tests
 * share that server, the static database connection and the seeded rows, so state one test leaves,
 * such as a disabled user or a failed-login count, is seen by the others; stopServer ends the
 * process and closes the connection.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xresults_publisher.CResultsPublisherMain;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST API server (acme.ServerMain), started in its own process in a working folder whose xstudio.conf
 * only names a free port of 127.0.0.1 (the rest comes from the shipped settings, which point at the database
 * of .ci/mariadb), on the rows of src/test/resources/server/rows.sql; the results publisher runs against it.
 */
class RestApiServerTest {

	/**
	 * Static, so one temporary folder serves the whole class: the server's working folder, its log
	 * and the publisher's output.
	 */
	@TempDir
	static Path folder;

	/**
	 * Set by startServer and used by every test; api is the server's base URL ending in /api.
	 */
	static Process server;
	static String api;
	static Connection database;

	@BeforeAll
	static void startServer() throws Exception {
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			// The JDBC URL is assembled from the shipped settings' server, port and database name.
			database = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// Lines starting with -- are dropped, then the script is split at a semicolon followed by
		// optional whitespace and a line break; e.g. "A;\nB;\n" gives A and B, as split drops the
		// trailing empty string.
		sql(Files.readString(Paths.get("src/test/resources/server/rows.sql")).replaceAll("(?m)^--.*\n", "").split(";\\s*\n"));
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		api = "http://127.0.0.1:" + port + "/api";
		// This one setting is the whole configuration file in the server's working folder.
		Files.writeString(folder.resolve("xstudio.conf"), "rest.api.baseurl=" + api + "\n");
		Path log = folder.resolve("server.log");
		server = java(ServerMain.class, log).start();
		// Waits up to 300 × 100 ms, thirty seconds, for the startup line; if the process dies
		// first the assertion fails and shows the log.
		for (int i = 0; (i < 300) && !Files.readString(log).contains("REST API served at"); i++) {
			assertTrue(server.isAlive(), Files.readString(log));
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stopServer() throws Exception {
		if (server != null) {
			// destroy asks the process to end; waitFor blocks until it has.
			server.destroy();
			server.waitFor();
		}
		if (database != null) {
			database.close();
		}
	}

	static void sql(String... statements) throws SQLException {
		try (Statement statement = database.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	static String value(String query) throws SQLException {
		try (Statement statement = database.createStatement(); ResultSet result = statement.executeQuery(query)) {
			// Returns the first column of the first row as a string, or null when the query
			// returns no row.
			return result.next() ? result.getString(1) : null;
		}
	}

	static ProcessBuilder java(Class<?> main, Path output, String... args) {
		// Four fixed slots, the java launcher, -cp, the classpath and the main class, followed by
		// args.
		String[] command = new String[args.length + 4];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = main.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// The child runs in the temporary folder with stderr merged into stdout, both going to the
		// output file, which each start overwrites.
		return new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(output.toFile());
	}

	/** a client that keeps its session cookie, as a browser does */
	static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	static JSONObject call(HttpClient client, String query) throws Exception {
		// Parameters go in the query string of a bodiless POST; the server answers 200 even to
		// refused requests, so outcomes are read from the JSON's result and message.
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(api + "?" + query)).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return new JSONObject(response.body());
	}

	static String sha256(String text) throws Exception {
		// Hex of the SHA-256 digest of the text's UTF-8 bytes.
		return AuthUtils.toHex(java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
	}

	@Test
	void logsInWithThePasswordOrItsDigestAndRefusesAWrongPassword() throws Exception {
		HttpClient alice = client();
		// Before any login the session request is refused.
		assertEquals("not logged in", call(alice, "command=getSessionInstanceId&sessionId=9200").getString("message"));
		JSONObject wrong = call(alice, "command=authenticate&username=alice&password=guess&userLanguage=en_US");
		assertEquals("failure", wrong.getString("result"));
		assertTrue(wrong.getString("message").contains("You have 2 tries left out of 3"), wrong.toString());
		// the session of a login that failed may not send requests
		assertEquals("not logged in", call(alice, "command=getSessionInstanceId&sessionId=9200").getString("message"));

		// Login events (type 125) of user 9201 are counted before and after, so the check is that
		// one successful login adds exactly one, whatever earlier runs left.
		String logins = value("SELECT COUNT(*) FROM table_event WHERE object_id=9201 AND event_type=125");
		JSONObject success = call(alice, "command=authenticate&username=alice&password=secret&userLanguage=en_US");
		assertEquals("success", success.getString("result"), success.toString());
		assertEquals(9201, success.getInt("userId"));
		assertEquals("alice@example.com", success.getString("userEmail"));
		assertEquals(9200, call(alice, "command=getSessionInstanceId&sessionId=9200").getInt("id"));
		assertEquals(Integer.parseInt(logins) + 1, Integer.parseInt(value("SELECT COUNT(*) FROM table_event WHERE object_id=9201 AND event_type=125")));

		// A fresh client logs in with only the password's digest.
		assertEquals("success", call(client(), "command=authenticate&username=alice&sha256Password=" + sha256("secret")).getString("result"));
		// the digest logs the user in, so the server's trace does not show it
		String log = Files.readString(folder.resolve("server.log"));
		assertFalse(log.contains(sha256("secret")));
		assertTrue(log.contains("passed hash        = hidden"));
		// A digest of a wrong password is refused with its own message, and an unknown user with
		// another.
		assertEquals("password hash doesn't match!", call(client(), "command=authenticate&username=alice&sha256Password=" + sha256("guess")).getString("message"));
		assertEquals("User does not exist!", call(client(), "command=authenticate&username=mallory&password=secret").getString("message"));
	}

	@Test
	void disablesTheUserAtTheConfiguredNumberOfFailedLogins() throws Exception {
		HttpClient bob = client();
		// Three failed attempts are allowed; each answer tells how many remain.
		assertTrue(call(bob, "command=authenticate&username=bob&password=a").getString("message").contains("You have 2 tries left out of 3"));
		// a new session goes on counting the user's failed logins
		assertTrue(call(client(), "command=authenticate&username=bob&password=b").getString("message").contains("You have 1 tries left out of 3"));
		// Two failures in, user 9202 is still enabled.
		assertEquals("1", value("SELECT user_enabled FROM table_user WHERE user_id=9202"));
		JSONObject third = call(bob, "command=authenticate&username=bob&password=c");
		assertTrue(third.getString("message").contains("disabled after 3 failed logins"), third.toString());
		assertEquals("0", value("SELECT user_enabled FROM table_user WHERE user_id=9202"));
		// Once disabled, a fresh session's attempt is refused with the disabled message.
		assertTrue(call(client(), "command=authenticate&username=bob&password=b0b!").getString("message").startsWith("Your account has been disabled"));
	}

	@Test
	void refusesLoginPastTheFreeTierWithoutALicence() throws Exception {
		// Two more users take the user count past what the server allows without a licence, so
		// even a valid login is refused.
		sql("INSERT INTO table_user (user_id, user_name) VALUES (9203, 'carol'), (9204, 'dave')");
		try {
			JSONObject refused = call(client(), "command=authenticate&username=alice&password=secret");
			assertEquals("failure", refused.getString("result"));
			assertTrue(refused.getString("message").startsWith("Your license is not valid or has expired"), refused.toString());
		} finally {
			// Removed in finally so the later tests can log in whatever this one's assertions do;
			// the last line checks that login works again.
			sql("DELETE FROM table_user WHERE user_id IN (9203, 9204)");
		}
		assertEquals("success", call(client(), "command=authenticate&username=alice&password=secret").getString("result"));
	}

	/** runs the results publisher as its README says; returns its exit code */
	int publish(StringBuilder console, String sessionId, String testcaseId) throws Exception {
		Path output = folder.resolve("publisher.log");
		// Result 2 is what the publisher reports as FAILURE; the message holds quotes, which must
		// reach the database intact.
		int code = java(CResultsPublisherMain.class, output, "--restApiUrl", api, "--username", "alice", "--password", "secret", "--sessionId", sessionId,
				"--testcaseId", testcaseId, "--result", "2", "--messages", "expected \"Welcome\" but the page said \"Error\"").start().waitFor();
		// Each run overwrites publisher.log, so its text is appended to the caller's buffer.
		console.append(Files.readString(output));
		return code;
	}

	@Test
	void publishesATestcaseResultThatStandsInTheDatabase() throws Exception {
		StringBuilder console = new StringBuilder();
		// Exit code 0 means success; session 9200 and testcase 9201 are seeded rows.
		assertEquals(0, publish(console, "9200", "9201"), console.toString());
		assertTrue(console.toString().contains("> updated result with FAILURE"), console.toString());
		assertEquals("2", value("SELECT testcase_exec_result FROM table_exec WHERE campaign_session_id=9200 AND case_id=9201"));
		// The message lands as the step comments of the session's instance 9200.
		assertEquals("expected \"Welcome\" but the page said \"Error\"", value("SELECT step_comments FROM table_exec_step WHERE campaign_session_id=9200 AND case_id=9201 AND instance_id=9200"));
	}

	@Test
	void publisherStopsWhenTheServerRefusesTheSessionOrTheTestcase() throws Exception {
		StringBuilder console = new StringBuilder();
		// Session 9299 has no instance, so the publisher stops with exit code 1 at its first call.
		assertEquals(1, publish(console, "9299", "9201"), console.toString());
		assertTrue(console.toString().contains("getSessionInstanceId() returned an error:"), console.toString());
		assertTrue(console.toString().contains("the session 9299 has no instance"), console.toString());
		// Cleared so the second run's output is checked alone.
		console.setLength(0);
		assertEquals(1, publish(console, "9200", "9299"), console.toString());
		assertTrue(console.toString().contains("updateSessionTestcaseResult() returned an error:"), console.toString());
		assertTrue(console.toString().contains("the testcase 9299 does not exist"), console.toString());
		// The refused testcase leaves no execution row.
		assertEquals(null, value("SELECT testcase_exec_result FROM table_exec WHERE case_id=9299"));
	}
}
