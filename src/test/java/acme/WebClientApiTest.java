/*
 * Drives the REST API server that RestApiServerTest starts, through that class's static helpers,
 * with the web client's commands, and checks the JSON or text answers. startServer must set
 * RestApiServerTest.folder before starting the server, because serverLog later reads server.log
 * from that folder. Each test logs in with a fresh client. text, array and call differ only in how
 * they read the answer, and values flattens a JSON array into comma-joined text for the
 * assertions. The session test reads the server log to learn when a push request is registered,
 * and registrations keeps the count of those already seen across calls.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web client's calls to the REST API server (dashboards, JSON views of requirements and bugs, access rights,
 * tree caches, push notifications and the session events), logged in as alice, on the server that RestApiServerTest
 * starts with its rows and those of src/test/resources/webclient/rows.sql.
 */
class WebClientApiTest {

	/**
	 * Handed to RestApiServerTest as its folder; serverLog reads server.log from it.
	 */
	@TempDir
	static Path folder;

	@BeforeAll
	static void startServer() throws Exception {
		// Must come before startServer, because serverLog reads server.log from
		// RestApiServerTest.folder, so both must name this class's folder.
		RestApiServerTest.folder = folder;
		RestApiServerTest.startServer();
		// The rows are added once the server is up: lines starting with -- are removed and the
		// text is cut at each semicolon that ends a line, one statement per piece.
		RestApiServerTest.sql(Files.readString(Paths.get("src/test/resources/webclient/rows.sql")).replaceAll("(?m)^--.*\n", "").split(";\\s*\n"));
	}

	@AfterAll
	static void stopServer() throws Exception {
		RestApiServerTest.stopServer();
	}

	/**
	 * Takes a fresh client per login; username and password go unencoded into the query, so they
	 * must hold no & or =.
	 */
	static HttpClient login(String username, String password) throws Exception {
		HttpClient client = RestApiServerTest.client();
		assertEquals("success", RestApiServerTest.call(client, "command=authenticate&username=" + username + "&password=" + password).getString("result"));
		return client;
	}

	/**
	 * Every command is a POST with no body and its parameters in the URL.
	 */
	static HttpRequest request(String query) {
		return HttpRequest.newBuilder(URI.create(RestApiServerTest.api + "?" + query)).POST(HttpRequest.BodyPublishers.noBody()).build();
	}

	/** @return the answer's text */
	static String text(HttpClient client, String query) throws Exception {
		return client.send(request(query), HttpResponse.BodyHandlers.ofString()).body();
	}

	static JSONObject call(HttpClient client, String query) throws Exception {
		return RestApiServerTest.call(client, query);
	}

	/**
	 * For commands that answer with a bare JSON array; the body must parse as one.
	 */
	static JSONArray array(HttpClient client, String query) throws Exception {
		return new JSONArray(text(client, query));
	}

	/** @return the values of the key in the array's objects, as text, joined by commas */
	static String values(JSONArray array, String key) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			values.append((i > 0) ? "," : "").append(array.getJSONObject(i).get(key));
		}
		return values.toString();
	}

	/**
	 * Form encoding in UTF-8 lets the SQL below travel in the query: spaces become +, and =, #,
	 * commas and quotes are escaped.
	 */
	static String encode(String text) {
		return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Reads the whole log on each call; callers search it for lines the server writes.
	 */
	static String serverLog() throws Exception {
		return Files.readString(RestApiServerTest.folder.resolve("server.log"));
	}

	@Test
	void dashboardsListTheUsersTestsBugsSessionsAndMessages() throws Exception {
		HttpClient alice = login("alice", "secret");
		// The dashboards are read by position, so the order the server gives them in is part of
		// the check; the first holds nine entries.
		JSONArray dashboards = call(alice, "command=getDashboard").getJSONArray("dashboards");
		assertEquals(9, dashboards.getJSONObject(0).getJSONArray("content").length());
		assertEquals("Lunch?,Call me", values(dashboards.getJSONObject(1).getJSONArray("content"), "content"));
		assertEquals("Pay by card,Card declined", values(dashboards.getJSONObject(2).getJSONArray("content"), "name"));
		JSONArray toAuthor = dashboards.getJSONObject(3).getJSONArray("content");
		assertEquals("9301,9302", values(toAuthor, "id"));
		assertEquals("1,1", values(toAuthor, "completed"));
		assertEquals("2,1", values(toAuthor, "total"));
		assertEquals("9302", values(dashboards.getJSONObject(4).getJSONArray("content"), "id"));
		assertEquals("9301,9302", values(dashboards.getJSONObject(5).getJSONArray("content"), "id"));
		// by priority: the closed bug 9303 and bob's 9304 are left out
		assertEquals("9302,9301", values(dashboards.getJSONObject(6).getJSONArray("content"), "id"));
		assertEquals("9304", values(dashboards.getJSONObject(7).getJSONArray("content"), "id"));

		assertEquals("11sp5", call(alice, "command=getReleaseNotes").getJSONObject("objects").getJSONArray("object").getJSONObject(0).getString("version"));
		assertEquals("11sp5", array(alice, "command=getChartData").getJSONObject(8).getString("label"));
		assertEquals("bob,bob", values(array(alice, "command=getDirectMessages"), "from"));
		assertEquals("9301,9302", values(array(alice, "command=getContextualMessages"), "entryId"));
		JSONArray unread = array(alice, "command=getUnreadItems");
		assertEquals("test,bug", values(unread, "typeName"));
		assertEquals("Pay by card,Card declined", values(unread, "name"));
		JSONArray notifications = call(alice, "command=getNotificationsJson").getJSONObject("notifications").getJSONArray("notification");
		assertEquals("Please review,Reproduced <again>,Lunch?,Call me", values(notifications, "content"));
		assertEquals(2, call(alice, "command=getContextualMessagesCount").getInt("numberOfContextualMessagesNotReadYet"));
		assertEquals(2, call(alice, "command=getDirectMessagesCount").getInt("numberOfDirectMessagesNotReadYet"));
		// 4 matches the 2 contextual and 2 direct unread counts above.
		assertEquals(4, call(alice, "command=getNotReadMessagesCount").getInt("getNumberOfMessagesNotReadYet"));
		// Another user's id gives 0, and an id that is not a number gives the validator's text.
		assertEquals(0, call(alice, "command=getNotReadMessagesCount&userId=9399").getInt("getNumberOfMessagesNotReadYet"));
		assertEquals("invalid userId: 93x", call(alice, "command=getNotReadMessagesCount&userId=93x").getString("message"));
		JSONArray sessions = array(alice, "command=getSessionsToExecute");
		assertEquals("1,0", values(sessions, "completed"));
		assertEquals("2,1", values(sessions, "total"));

		// The flag is false before markNewFeaturesNotified and true after it.
		assertEquals(false, call(alice, "command=isNewFeaturesNotified").getBoolean("notified"));
		assertEquals("success", call(alice, "command=markNewFeaturesNotified").getString("result"));
		assertEquals(true, call(alice, "command=isNewFeaturesNotified").getBoolean("notified"));

		// The tests query gives six columns and the bugs query seven, with 0 in the places this
		// test does not check.
		String tests = "SELECT test_id, test_name, 0, 0, 0, 0 FROM table_test WHERE developer_id=#user_id#";
		assertEquals("Refund", values(array(alice, "command=getTestsByQuery&query=" + encode(tests)), "name"));
		String bugs = "SELECT table_def_int.defect_id, defect_name, status, severity, priority, 0, 0 FROM table_def_int, table_def_int_data "
				+ "WHERE table_def_int.defect_id=table_def_int_data.defect_id AND reporter=#user_id#";
		assertEquals("9304", values(array(alice, "command=getBugsByQuery&query=" + encode(bugs)), "id"));
		// the queries that CSqlUtils authorizes: names that only hold a keyword are no keyword, a system procedure is refused
		String seen = "SELECT table_def_int.defect_id, defect_name, 0, 0, 0, 0, 0 FROM table_def_int, table_test_exec_def, table_test_exec "
				+ "WHERE table_def_int.defect_id=table_test_exec_def.defect_id AND table_test_exec.test_exec_id=table_test_exec_def.test_exec_id AND test_id=9302";
		// Bug 9301 is the one linked to test 9302 through its executions.
		assertEquals("9301", values(array(alice, "command=getBugsByQuery&query=" + encode(seen)), "id"));
		assertEquals("unauthorized query: DELETE FROM table_def_int", call(alice, "command=getBugsByQuery&query=" + encode("DELETE FROM table_def_int")).getString("message"));
		assertEquals("failure", call(alice, "command=getTestsByQuery&query=" + encode("SELECT xp_cmdshell('dir')")).getString("result"));
		// a login that fails in the session drops alice's: the session does not act as bob
		assertEquals("failure", call(alice, "command=authenticate&username=bob&password=wrong").getString("result"));
		assertEquals("not logged in", call(alice, "command=getDirectMessages").getString("message"));
	}

	@Test
	void jsonViewsListTheItemsOfARequirementOrABug() throws Exception {
		HttpClient alice = login("alice", "secret");
		// Several JSON views of requirement 9301 and of bugs 9301 and 9302 follow; each is read
		// from its own key in the answer.
		JSONObject suts = call(alice, "command=getRequirementList&connectorId=0&requirementId=9301").getJSONObject("list");
		assertEquals("2.0,2.1", values(suts.getJSONArray("sut"), "version"));
		assertEquals("Pay by card,Refund", values(call(alice, "command=getRequirementRelations&requirementId=9301").getJSONObject("list").getJSONArray("test"), "name"));
		assertEquals("Payments", call(alice, "command=getRequirementDetail&index=0&requirementId=9301").getJSONObject("list").getJSONObject("requirement").getString("folder"));
		JSONObject requirement = call(alice, "command=getRequirementData&requirementId=9301").getJSONObject("data");
		assertEquals("9301,9302", values(requirement.getJSONObject("suts").getJSONArray("sut"), "id"));
		assertEquals("9301,9302", values(requirement.getJSONObject("tests").getJSONArray("test"), "id"));
		assertEquals("Pay safely", requirement.getJSONObject("requirement").getString("name"));

		JSONObject related = call(alice, "command=getBugList&bugId=9301").getJSONObject("list");
		assertEquals("Regression,Smoke", values(related.getJSONArray("session"), "name"));
		assertEquals("Release 4", related.getJSONObject("campaign").getString("name"));
		assertEquals("9301,9302", values(call(alice, "command=getBugSutList&bugId=9301").getJSONObject("list").getJSONArray("sut"), "id"));
		assertEquals("9301,9302", values(call(alice, "command=getBugTestList&bugId=9301").getJSONObject("list").getJSONArray("test"), "id"));
		// The sessions of bug 9301 come with 9302 first, so their order is part of the check.
		assertEquals("9302,9301", values(call(alice, "command=getBugSessionList&bugId=9301").getJSONObject("list").getJSONArray("session"), "id"));
		assertEquals("9300", call(alice, "command=getBugCampaignList&bugId=9301").getJSONObject("list").getJSONObject("campaign").getString("id"));
		assertEquals("Card declined", call(alice, "command=getBugDetail&bugId=9301").getJSONObject("list").getJSONObject("bug").getString("name"));
		assertEquals("Explore checkout", call(alice, "command=getBugExploratorySessionList&bugId=9301").getJSONObject("list").getJSONObject("exploratory_session")
				.getString("name"));
		JSONObject bug = call(alice, "command=getBugData&bugId=9302").getJSONObject("data");
		assertEquals("Search", bug.getJSONObject("tests").getJSONObject("test").getString("name"));
		assertEquals("Explore refunds", bug.getJSONObject("exploratory_sessions").getJSONObject("exploratory_session").getString("name"));
		// getString requires a JSON string, so the answer must carry the status as text, not as a
		// number.
		assertEquals("20", bug.getJSONObject("bug").getString("status"));

		// an id that does not exist has nothing related; one that is no id is answered with the validator's text
		assertEquals("", call(alice, "command=getRequirementDetail&requirementId=9399").getString("list"));
		assertEquals("", call(alice, "command=getBugList&bugId=9399").getString("list"));
		// connectorId 1 gives no SUTs for the same bug that lists two without it.
		assertEquals("", call(alice, "command=getBugSutList&connectorId=1&bugId=9301").getString("list"));
		// These answers are plain text rather than JSON, so text reads them; a bugId that is not
		// given is reported as null.
		assertEquals("invalid requirementId: 93x", text(alice, "command=getRequirementList&requirementId=93x"));
		assertEquals("invalid bugId: null", text(alice, "command=getBugData"));
	}

	@Test
	void accessRightsAndTreeCachesFollowTheUsersTeam() throws Exception {
		HttpClient alice = login("alice", "secret");
		JSONObject rights = call(alice, "command=getAccessRightsJson");
		// folder 9302 of the team, then alice's folders, then 9302's parent (9301); the tests' root 5 is not one
		assertEquals("[9302,9304,9303,9301]", rights.getJSONArray("folders").toString());
		assertEquals("[9301,9302]", rights.getJSONArray("companies").toString());
		assertEquals("[9301,9302]", rights.getJSONArray("categories").toString());
		assertEquals("[9302,9304,9303,9301]", call(alice, "command=getFolderAccessRights").getJSONArray("ids").toString());
		assertEquals("[9301,9302]", call(alice, "command=getCompanyAccessRights").getJSONArray("ids").toString());
		assertEquals("[9301,9302]", call(alice, "command=getCategoryAccessRights").getJSONArray("ids").toString());
		// Requirement and bug-tracking folder rights are per connector index; connector 1 gives an
		// empty list, not an error.
		assertEquals("[9311,9312]", call(alice, "command=getRequirementFolderRights&connectorIndex=0").getJSONArray("ids").toString());
		assertEquals("[9321]", call(alice, "command=getBugTrackingFolderRights&connectorIndex=0").getJSONArray("ids").toString());
		assertEquals("[]", call(alice, "command=getBugTrackingFolderRights&connectorIndex=1").getJSONArray("ids").toString());

		// Unlike the other calls, this one carries a JSON body holding the tree, sent with its
		// content type, next to key and cacheTime in the URL.
		HttpResponse<String> inserted = alice.send(HttpRequest.newBuilder(URI.create(RestApiServerTest.api + "?command=insertTreeCache&key=6_tests&cacheTime=1000"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"tree\":[9301,9302]}")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("success", new JSONObject(inserted.body()).getString("result"));
		assertEquals(1000, call(alice, "command=getTreeCacheTime&key=6_tests").getLong("cacheTime"));
		// The update names the cache with scope, not key; the new time 2000 is read back below.
		assertEquals("success", call(alice, "command=updateTreeCacheTime&scope=6_tests&cacheTime=2000").getString("result"));
		// the caches are the team's: bob, on alice's team, reads hers
		HttpClient bob = login("bob", "b0b!");
		assertEquals("[9301,9302]", call(bob, "command=getTreeCache&key=6_tests").getJSONArray("tree").toString());
		assertEquals(2000, call(bob, "command=getTreeCacheTime&key=6_tests").getLong("cacheTime"));
		// a scope asks for the tree anew
		assertEquals("cache not available", call(bob, "command=getTreeCache&key=6_tests&scope=9302").getString("message"));
		assertEquals("cache not available", call(bob, "command=getTreeCache&key=6_unknown").getString("message"));
		// An unknown key is answered with 0 as its time rather than with an error.
		assertEquals(0, call(bob, "command=getTreeCacheTime&key=6_unknown").getLong("cacheTime"));
	}

	@Test
	void sessionEventsCloseOrDropTheirPushNotificationRequests() throws Exception {
		HttpClient alice = login("alice", "secret");
		assertTrue(serverLog().contains("clearing all timed-out contexts stored if any..."));
		// Sent asynchronously because the server holds the request open until it answers; the
		// registration shows only in the log.
		CompletableFuture<HttpResponse<String>> push = alice.sendAsync(request("command=registerForPushNotification"), HttpResponse.BodyHandlers.ofString());
		String session = waitForRegistration();
		assertEquals("success", call(alice, "command=logout").getString("result"));
		// the session invalidated answers the request with the error that stops the client from registering again
		HttpResponse<String> closed = push.get(10, TimeUnit.SECONDS);
		assertEquals(401, closed.statusCode());
		assertEquals("original session has been invalidated", new JSONObject(closed.body()).getString("message"));
		assertEquals("not logged in", call(alice, "command=getDashboard").getString("message"));

		// a new login in the session drops the request of the previous login, unanswered
		HttpClient bob = login("bob", "b0b!");
		// bob's request is never awaited; the check below is on the server log.
		bob.sendAsync(request("command=registerForPushNotification"), HttpResponse.BodyHandlers.ofString());
		session = waitForRegistration();
		assertEquals("success", call(bob, "command=authenticate&username=alice&password=secret").getString("result"));
		// The session in the expected line is the one waitForRegistration has just read from the
		// log.
		assertTrue(serverLog().contains("deleting a context for user 9202 and session " + session + "..."), serverLog());
	}

	/** @return the session of the last request registered for push notifications, once the server tells of it */
	static String waitForRegistration() throws Exception {
		// Counts the marker with split and limit -1, which keeps trailing empty parts so a match
		// at the very end still counts: a log holding the marker twice splits into three parts,
		// giving 2.
		String marker = " registered for push notifications on session ";
		for (int i = 0; i < 100; i++) {
			String log = serverLog();
			int count = log.split(marker, -1).length - 1;
			// Only a count above registrations is new, so each call waits for a registration later
			// than the one the previous call returned; the new count is then remembered.
			if (count > registrations) {
				registrations = count;
				// The session is the rest of the line after the last marker, trimmed; the line
				// must end with a newline for indexOf to find its end.
				String last = log.substring(log.lastIndexOf(marker) + marker.length());
				return last.substring(0, last.indexOf('\n')).trim();
			}
			Thread.sleep(100);
		}
		// After 100 rounds of 100 ms the test fails with the whole log as the message.
		throw new AssertionError("no registration: " + serverLog());
	}

	/**
	 * The number of registrations already returned, shared by all tests of this class and starting
	 * at 0; it only grows.
	 */
	static int registrations;
}
