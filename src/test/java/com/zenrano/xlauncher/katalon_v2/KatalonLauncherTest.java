/*
 * Exercises the Katalon launcher on the sample project shop, copied into a JUnit temporary folder
 * together with its conf and test ini. Runs override the test name to choose a suite and return
 * one status per testcase, which are checked against the JUnit report text. The other tests check
 * that removing a required parameter leaves no statuses, and which suites the scan finds.
 */
package com.zenrano.xlauncher.katalon_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the test suites of the project shop through the stand-ins for cmd and Katalon (stubs/katalon) and reads the
 * JUnit report.
 */
class KatalonLauncherTest {

	@TempDir
	Path root;

	/**
	 * The sample folder is copied again on each call, so one test must call this only once before
	 * it edits files.
	 */
	private CLauncher launcher() throws IOException {
		ExampleFolder.copy("katalon", root);
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(ExampleFolder.sections(root.resolve("katalon.conf")));
		return launcher;
	}

	/**
	 * The suite name replaces the name in smoke_test.ini, and the same launcher can run several
	 * suites in turn.
	 */
	private Vector<CReturnStatus> runSuite(CLauncher launcher, String suite) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> test = ExampleFolder.sections(root.resolve("smoke_test.ini"));
		test.get("Test").put("name", suite);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test);
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void runsTheSuiteAndReadsItsJUnitReport() throws IOException {
		CLauncher launcher = launcher();

		Vector<CReturnStatus> smoke = runSuite(launcher, "smoke");
		Vector<CReturnStatus> regression = runSuite(launcher, "regression");

		// The smoke suite gives two statuses, one per testcase, and both pass.
		assertEquals(2, smoke.size());
		assertEquals(1, smoke.get(0).getResult());
		assertEquals(1, smoke.get(1).getResult());
		assertTrue(messages(smoke.get(0)).contains("status=\"PASSED\""));
		assertEquals(2, regression.get(0).getResult());
		// The report summary line is part of the messages when the regression suite fails.
		assertTrue(messages(regression.get(0)).contains("Failed : 1 , Errors :0 Katalon test case(s)"), messages(regression.get(0)));
	}

	@Test
	void missingParameterFailsPreRun() throws IOException {
		CLauncher launcher = launcher();
		LinkedHashMap<String, LinkedHashMap<String, String>> conf = ExampleFolder.sections(root.resolve("katalon.conf"));
		conf.get("katalon").remove("Number of retries");
		// setConfiguration is called a second time, with "Number of retries" removed, on a
		// launcher that was already configured.
		launcher.setConfiguration(conf);

		// The missing parameter stops the run before any testcase runs, so no status comes back.
		assertTrue(runSuite(launcher, "smoke").isEmpty());
	}

	@Test
	void scansTheTestRootForSuites() throws IOException {
		Vector<CScannedTest> tests = CAgentExample.scan(launcher(), 1, "sut", "1.0");

		// Suites are found under the Suites folder of the test root and listed by name without a
		// file extension.
		assertEquals("[Suites/regression, Suites/smoke]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
