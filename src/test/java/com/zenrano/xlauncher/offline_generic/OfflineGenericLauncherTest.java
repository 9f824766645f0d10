/*
 * Tests the offline launcher, which optionally runs a script and then reads a result file in one
 * of several report formats. Each run writes a fresh configuration naming the format, the result
 * path and any extra sections, then runs a test file given as a path. Test files come from the
 * resources or are generated by testFile. The results helper turns the returned statuses into a
 * comma-separated string of result codes, so each check compares one short string.
 */
package com.zenrano.xlauncher.offline_generic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineGenericLauncherTest {

	/**
	 * Resource folder holding the sample reports and their matching test files.
	 */
	static final Path DATA = Paths.get("src/test/resources/offlinegeneric");

	@TempDir
	Path folder;

	/** runs the test file through the launcher configured with that format and result file (or folder) */
	private Vector<CReturnStatus> run(String format, String resultPath, String extraConfiguration, Path test) throws IOException {
		Path conf = folder.resolve("offline.conf");
		// extraConfiguration is appended as-is, so it must carry its own section header, e.g.
		// "[Post-processing]\n...".
		Files.writeString(conf, "[General]\nScript path (opt.) = " + folder.resolve("init_junit.sh") + "\nResult file path = " + resultPath
				+ "\nResult file format = " + format + "\n" + extraConfiguration);
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return CAgentExample.runTest(launcher, 1, "demo", "1.0", CAgentExample.readSections(test.toString()));
	}

	/**
	 * Writes <name>.ini with an empty test path, and testcases numbered from 1; for example
	 * ("orders", "checkout", "refund") gives Testcase 1 "checkout" with id 1 and Testcase 2
	 * "refund" with id 2.
	 */
	private Path testFile(String name, String... testcases) throws IOException {
		StringBuilder text = new StringBuilder("[Test]\nid = 1\npath =\nname = " + name + "\n");
		for (int i = 0; i < testcases.length; i++) {
			text.append("[Testcase " + (i + 1) + "]\nid = " + (i + 1) + "\nname = " + testcases[i] + "\n");
		}
		return Files.writeString(folder.resolve(name + ".ini"), text);
	}

	/**
	 * Example: two statuses with results 1 and 2 give "1,2"; no statuses give "".
	 */
	private static String results(Vector<CReturnStatus> statuses) {
		return statuses.stream().map(status -> "" + status.getResult()).collect(Collectors.joining(","));
	}

	@Test
	void runsTheInitScriptThenReadsItsJUnitReportAndPostProcessesTheResults() throws IOException {
		Path init = Files.copy(DATA.resolve("init_junit.sh"), folder.resolve("init_junit.sh"));
		// The copied script must be executable for the launcher to run it.
		init.toFile().setExecutable(true);
		// The post-processing script copies the file it gets as first argument to
		// post_results.txt, so the test can read what was handed to it.
		Path post = Files.writeString(folder.resolve("post.sh"), "#!/bin/sh\ncp \"$1\" " + folder.resolve("post_results.txt") + "\n");

		// The script is configured as a file: URI, built from its path.
		Vector<CReturnStatus> statuses = run("JUnit", folder.resolve("junit.xml").toString(), "[Post-processing]\nEnabled = true\nScript URL = " + post.toUri() + "\n",
				DATA.resolve("junit_test.ini"));

		assertEquals("1,2", results(statuses));
		assertEquals("[b]failure[/b]: at com.example.CalculatorTest.divides(CalculatorTest.java:21)", statuses.get(1).getExecutionSteps().lastElement().getMessage());
		// The handed-over file lists the test and each testcase id (101, 102) with their result
		// codes.
		assertEquals("test 1 2\ntestcase 101 1\ntestcase 102 2\n", Files.readString(folder.resolve("post_results.txt")));
	}

	@Test
	void readsTestNgMethodsPassedFailedAndSkipped() throws IOException {
		Vector<CReturnStatus> statuses = run("testng", DATA.resolve("testng-results.xml").toString(), "", DATA.resolve("testng_test.ini"));

		assertEquals("1,2,0", results(statuses));
		assertEquals("2026-01-05T10:00:00Z", statuses.get(1).getExecutionSteps().get(0).getTime());
	}

	@Test
	void readsTheTestReportOfAMockitoFolder() throws IOException {
		Vector<CReturnStatus> statuses = run("Mockito", DATA.resolve("mockito").toString(), "", DATA.resolve("mockito_test.ini"));

		// The third Mockito testcase is expected to get result 4, unlike the TestNG skip, which
		// gets 0.
		assertEquals("1,2,4", results(statuses));
		assertEquals("2026-01-05T10:00:00", statuses.get(1).getExecutionSteps().lastElement().getTime());
		assertEquals("Testcase failed: output=at com.example.AccountTest.notifiesTheOwner(AccountTest.java:31)", statuses.get(1).getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void readsBothGitLabNamingsOfTestcases() throws IOException {
		// The two GitLab variants name testcases differently but use the same test file, and both
		// must give the same results.
		assertEquals("1,2", results(run("GitLab (alt.1)", DATA.resolve("gitlab_alt1.xml").toString(), "", DATA.resolve("gitlab_test.ini"))));
		Vector<CReturnStatus> statuses = run("GitLab (alt.2)", DATA.resolve("gitlab_alt2.xml").toString(), "", DATA.resolve("gitlab_test.ini"));
		assertEquals("1,2", results(statuses));
		assertEquals("Testcase errored: output=lint crashed", statuses.get(1).getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void readsVerdictsAndErrorCountsOfTheTabularFormats() throws IOException {
		String tabular = DATA.resolve("tabular.txt").toString();
		// One tabular file serves all four formats; each run uses a different test name, or
		// testcase names, so a different row is selected.
		assertEquals("1", results(run("Tabular (test-result)", tabular, "", testFile("login", "default"))));
		assertEquals("2", results(run("Tabular (test-result)", tabular, "", testFile("logout", "default"))));
		assertEquals("1,2", results(run("Tabular (test-testcase-result)", tabular, "", testFile("orders", "checkout", "refund"))));
		assertEquals("1", results(run("Tabular (test-error#)", tabular, "", testFile("stock", "default"))));
		assertEquals("2", results(run("Tabular (test-error#)", tabular, "", testFile("prices", "default"))));
		assertEquals("1,2", results(run("Tabular (test-testcase-error#)", tabular, "", testFile("cart", "add", "remove"))));
	}

	@Test
	void readsATestcaseNamedWithAQuoteAndAnErrorWithoutMessage() throws IOException {
		// One testcase name contains an apostrophe and the error element has no message attribute,
		// both cases the parser must cope with.
		Files.writeString(folder.resolve("TEST-demo.xml"), "<testsuite name=\"demo\" tests=\"2\" errors=\"1\" failures=\"0\" skipped=\"0\">\n<testcase name=\"it's fine\" time=\"0.1\"/>\n"
				+ "<testcase name=\"crashes\" time=\"0.2\"><error>boom</error></testcase>\n</testsuite>\n");
		Path test = testFile("demo", "it's fine", "crashes");

		// Mockito is given the folder holding TEST-demo.xml, JUnit the file itself; both must
		// yield the same results.
		assertEquals("1,2", results(run("Mockito", folder.toString(), "", test)));
		assertEquals("1,2", results(run("JUnit", folder.resolve("TEST-demo.xml").toString(), "", test)));
	}

	@Test
	void missingResultFileFailsInitialize() throws IOException {
		// A missing result file makes initialization fail, so no statuses come back and the joined
		// string is empty.
		assertEquals("", results(run("JUnit", folder.resolve("nothing.xml").toString(), "", DATA.resolve("junit_test.ini"))));
	}
}
