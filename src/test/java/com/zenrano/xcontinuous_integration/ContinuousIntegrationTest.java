/*
 * Drives the CI command line end to end. Database rows, a server process and an agent process are
 * set up once; each test then starts CContinuousIntegrationMain as its own process and checks its
 * exit code, its console log and the rows it left in the database. The server must be up before
 * the agent starts, and each waitFor holds until that process has written its ready line. The
 * shared database connection stays open for all tests and backs values and lastSession, which turn
 * query results into compact text. The last test runs the xci launcher inside the test itself,
 * through a shell script that gets the tests' class path.
 */
package com.zenrano.xcontinuous_integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import acme.AgentContext;
import acme.ServerMain;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CI command line against the REST API server (acme.ServerMain) and an agent (acme.AgentContext 9500), each in
 * its own process and working folder (whose xstudio.conf names the server, on a free port of 127.0.0.1, and the user
 * ci; the rest comes from the shipped settings), on the rows of src/test/resources/ci/rows.sql: the agent runs the
 * campaign's test with the generic launcher (testcase 1 passes, 2 and 3 fail).
 */
class ContinuousIntegrationTest {

	@TempDir
	static Path folder;

	/**
	 * Started in startServerAndAgent and stopped in stop, the agent first.
	 */
	static Process server;
	static Process agent;
	/**
	 * Opened once for the class and closed in stop; values and lastSession query through it.
	 */
	static Connection database;

	@BeforeAll
	static void startServerAndAgent() throws Exception {
		CApplicationConfProperties conf = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			database = DriverManager.getConnection("jdbc:mariadb://" + conf.server + ":" + conf.port + "/" + conf.name, conf.username, conf.password);
		} catch (SQLException e) {
			// Skips the class outside CI; under CI=true the error is thrown again so the run
			// fails.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// The test script is copied under scripts/ci_tests, and @ROOT@ in the rows becomes the
		// scripts folder, so the rows name this copy in the temporary folder.
		Files.createDirectories(folder.resolve("scripts/ci_tests"));
		Files.copy(Paths.get("src/test/resources/generic/generic_test.sh"), folder.resolve("scripts/ci_tests/generic_test.sh"));
		try (Statement statement = database.createStatement()) {
			String rows = Files.readString(Paths.get("src/test/resources/ci/rows.sql")).replaceAll("(?m)^--.*\n", "").replace("@ROOT@", folder.resolve("scripts").toString());
			for (String sql : rows.split(";\\s*\n")) {
				statement.execute(sql);
			}
		}
		int port;
		// A free port picked by the system; it is released before the server, which learns of it
		// through xstudio.conf, binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Each process gets a working folder with the same xstudio.conf, naming the server URL on
		// that port and the ci user, so server, agent, CI command line and xci script all meet the
		// same server.
		for (String name : new String[] {"server", "agent", "ci", "xci"}) {
			Files.createDirectories(folder.resolve(name));
			Files.writeString(folder.resolve(name + "/xstudio.conf"), "rest.api.baseurl=http://127.0.0.1:" + port + "/api\nrest.api.username=ci\nrest.api.password=secret\n");
		}
		// The agent starts only after the server has logged that it serves the API.
		server = java(ServerMain.class, "server").start();
		waitFor(server, "server", "REST API served at");
		agent = java(AgentContext.class, "agent", "9500").start();
		waitFor(agent, "agent", "waiting for sessions");
	}

	@AfterAll
	static void stop() throws Exception {
		// The agent is stopped before the server it talks to.
		for (Process process : new Process[] {agent, server}) {
			if (process != null) {
				process.destroy();
				process.waitFor();
			}
		}
		if (database != null) {
			database.close();
		}
	}

	/** the program in its own process, in the working folder of that name, its output in [name].log there */
	static ProcessBuilder java(Class<?> main, String name, String... args) {
		Vector<String> command = new Vector<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(main.getName());
		command.addAll(java.util.Arrays.asList(args));
		return new ProcessBuilder(command).directory(folder.resolve(name).toFile()).redirectErrorStream(true).redirectOutput(folder.resolve(name + "/" + name + ".log").toFile());
	}

	/**
	 * Polls every 100 ms, up to 300 times, and fails with the log as the message once the process
	 * has exited.
	 */
	static void waitFor(Process process, String name, String text) throws Exception {
		Path log = folder.resolve(name + "/" + name + ".log");
		for (int i = 0; (i < 300) && !Files.readString(log).contains(text); i++) {
			assertTrue(process.isAlive(), Files.readString(log));
			Thread.sleep(100);
		}
	}

	/** runs the CI command line in the folder ci; returns its exit code, its output in output */
	static int runCi(StringBuilder output, String... args) throws Exception {
		Process process = java(CContinuousIntegrationMain.class, "ci", args).start();
		int code = process.waitFor();
		// ci.log was replaced when this run started, so output gets only this run's lines.
		output.append(Files.readString(folder.resolve("ci/ci.log")));
		return code;
	}

	/**
	 * Columns are joined with : and rows with a space, so three rows of two columns give for
	 * example 9501:1 9502:2 9503:2; a NULL column appears as null.
	 */
	static String values(String query) throws SQLException {
		StringBuilder values = new StringBuilder();
		try (Statement statement = database.createStatement(); ResultSet result = statement.executeQuery(query)) {
			while (result.next()) {
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					values.append((i > 1) ? ":" : (values.length() > 0) ? " " : "").append(result.getString(i));
				}
			}
		}
		return values.toString();
	}

	/**
	 * The newest session of campaign 9500; before any session exists, MAX gives NULL and this
	 * returns null.
	 */
	static String lastSession() throws SQLException {
		return values("SELECT MAX(campaign_session_id) FROM table_sess WHERE campaign_id=9500");
	}

	@Test
	void createsArmsAndWaitsForTheSessionThenWritesItsReport() throws Exception {
		StringBuilder console = new StringBuilder();
		// Runs synchronously with a 60-second timeout, overloads attribute 7 of test 9500 and asks
		// for an HTML summary named nightly in folder.
		assertEquals(0, runCi(console, "--campaignId", "9500", "--agents", "9500:1:0", "--sutId", "9500", "--configurations", "9500:9500", "--checkAgentOnline",
				"--overloadStringAttributes", "9500[7:say \"hi\"]",
				"--synchronous", "--synchronousTimeout", "60", "--generateReport", "--reportTransform", "HTML_summary", "--reportOutputPath", folder.toString(), "--reportName", "nightly"),
				console.toString());
		// Read after the run, so this is the session the run created.
		String session = lastSession();
		assertTrue(console.toString().contains("> Status [AG_9500]: online and free"), console.toString());
		assertTrue(console.toString().contains("[CS_" + session + "] completed"), console.toString());
		// Without --operatorId the session's user is 10; the run with --operatorId 9500 gets user
		// 9500 instead.
		assertEquals("4:9500:10", values("SELECT campaign_session_status, sut_id, user_id FROM table_sess WHERE campaign_session_id=" + session));
		// Testcase 9501 gets 1, and 9502 and 9503 get 2, matching one pass and two fails.
		assertEquals("9501:1 9502:2 9503:2", values("SELECT case_id, testcase_exec_result FROM table_exec WHERE campaign_session_id=" + session + " ORDER BY case_id"));
		assertEquals("6*7 = 42", values("SELECT step_comments FROM table_exec_step WHERE campaign_session_id=" + session + " AND case_id=9501 AND step_index=2"));
		assertEquals("say \"hi\"", values("SELECT attribute_value FROM table_sess_attribute WHERE campaign_session_id=" + session));
		// The report lands in reportOutputPath as a zip named after reportName, holding
		// nightly.html and the style sheet.
		try (ZipFile zip = new ZipFile(folder.resolve("nightly.zip").toFile())) {
			String html = new String(zip.getInputStream(zip.getEntry("nightly.html")).readAllBytes(), "UTF-8");
			assertTrue(html.contains("<th>Campaign</th><td>Nightly checks</td>"), html);
			assertTrue(html.contains("<td>generic_test</td><td></td><td>computes</td><td>success</td>"), html);
			assertTrue(html.contains("<td>generic_test</td><td></td><td>writes_no_result</td><td>failure</td>"), html);
			assertTrue(zip.getEntry("css/ZenraNo.css") != null);
		}
	}

	@Test
	void refusesACampaignThatDoesNotExist() throws Exception {
		// Taken before the run, so the check at the end proves that no session was added.
		String before = lastSession();
		StringBuilder console = new StringBuilder();
		assertEquals(1, runCi(console, "--campaignId", "9999", "--agents", "9500:1:0", "--sutId", "9500", "--configurations", "9500:9500", "--synchronous"));
		assertTrue(console.toString().contains("insertCampaignSession: the campaign 9999 does not exist"), console.toString());
		assertTrue(console.toString().contains("insertCampaignSession() failed!"), console.toString());
		assertEquals(before, lastSession());
	}

	@Test
	void stopsBeforeTheSessionWhenAnAgentIsOffline() throws Exception {
		String before = lastSession();
		StringBuilder console = new StringBuilder();
		// No agent process runs as 9501, so the agent check reports it offline and the command
		// line exits with 1 before any session starts.
		assertEquals(1, runCi(console, "--campaignId", "9500", "--agents", "9500:1:0,9501:1:0", "--sutId", "9500", "--configurations", "9500:9500", "--checkAgentOnline"));
		assertTrue(console.toString().contains("> Status [AG_9501]: offline"), console.toString());
		assertTrue(console.toString().contains("At least one of the agents selected is offline"), console.toString());
		assertEquals(before, lastSession());
	}

	@Test
	void runsTheInstancesInARowAndKeepsTheOverloadsAndFollowers() throws Exception {
		StringBuilder console = new StringBuilder();
		// --overloadIntegerParams 3:12,4:5 becomes params 3 and 4 with values 12 and 5, and two
		// instances are expected.
		assertEquals(0, runCi(console, "--campaignId", "9500", "--agents", "9500:2:3", "--sutId", "9500", "--configurations", "9500:9500", "--operatorId", "9500",
				"--ccEmailUserIds", "9500", "--overloadStringAttributes", "9500[7:fast]", "--overloadIntegerParams", "3:12,4:5", "--synchronous"), console.toString());
		String session = lastSession();
		assertEquals("4:9500", values("SELECT campaign_session_status, user_id FROM table_sess WHERE campaign_session_id=" + session));
		assertEquals("0:3:2 1:3:2", values("SELECT instance_index, synchronization, instance_flag FROM table_instance WHERE campaign_session_id=" + session + " ORDER BY instance_index"));
		// Counts the distinct testcases per instance: each of the two instances ran all three.
		assertEquals("0:3 1:3", values("SELECT instance_index, COUNT(DISTINCT case_id) FROM table_exec_step JOIN table_instance ON table_exec_step.instance_id=table_instance.instance_id"
				+ " WHERE table_exec_step.campaign_session_id=" + session + " GROUP BY instance_index ORDER BY instance_index"));
		assertEquals("9500:7:string:fast", values("SELECT test_id, attribute_id, attribute_type, attribute_value FROM table_sess_attribute WHERE campaign_session_id=" + session));
		assertEquals("3:integer:12 4:integer:5", values("SELECT param_id, param_type, param_value FROM table_sess_param WHERE campaign_session_id=" + session + " ORDER BY param_id"));
		// The id given to --ccEmailUserIds comes back as the session's only follower.
		assertEquals("9500", values("SELECT user_id FROM table_sess_follower WHERE campaign_session_id=" + session));
	}

	@Test
	void xciLauncherRunsTheCommandLineAndReadsTheSessionsJUnitReport() throws Exception {
		Path engine = folder.resolve("xci/xcontinuousintegration.sh");
		// @CLASSPATH@ in the script becomes the tests' class path; the script must then be made
		// executable for the launcher to run it.
		Files.writeString(engine, Files.readString(Paths.get("src/test/resources/ci/xcontinuousintegration.sh")).replace("@CLASSPATH@", System.getProperty("java.class.path")));
		assertTrue(engine.toFile().setExecutable(true));
		Path conf = folder.resolve("xci.conf");
		// @XCI@ becomes the xci folder, which holds the script and the xstudio.conf written at
		// setup.
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/ci/xci.conf")).replace("@XCI@", folder.resolve("xci").toString()));
		CLauncher launcher = new com.zenrano.xlauncher.xci.CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));

		// Runs test 9500 with the sections of xci_test.ini; exactly one status is expected back.
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 9500, "Calculator", "1.0", CAgentExample.readSections("src/test/resources/ci/xci_test.ini"));

		assertEquals(1, results.size());
		String steps = results.get(0).getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
		// With 1 of 3 testcases passing, the result is 1; the step messages, joined by newlines,
		// serve as the failure message.
		assertEquals(1, results.get(0).getResult(), steps);
		assertTrue(steps.contains("Summary line is : <testsuite tests=\"3\" skipped=\"0\" failures=\"2\""), steps);
		assertTrue(steps.contains("Got over  30% successes"), steps);
		assertTrue(steps.contains("Got less than   70% failures"), steps);
		// The JUnit report is left under xci/reports.
		assertTrue(new File(folder.toFile(), "xci/reports/nightly_checks/nightly_checks.xml").isFile());
	}
}
