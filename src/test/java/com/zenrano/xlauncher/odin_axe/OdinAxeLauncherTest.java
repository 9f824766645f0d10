/*
 * Tests the Axe launcher on the copied shop project, with the SUT name "web" used as the suite.
 * Each call builds a new launcher from odinaxe.conf and runs the same test file with its [Test]
 * name replaced. This covers a passing test, a failing one with a known-issue note, and one whose
 * script fails or is missing.
 */
package com.zenrano.xlauncher.odin_axe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tests of the suite web (the SUT name) of the project shop, each through its .exe, the Axe stand-in
 * (stubs/odinaxe), and reads results.xml.
 */
class OdinAxeLauncherTest {

	@TempDir
	Path root;

	/**
	 * The launcher and test file are re-read on each call, so the three runs do not share launcher
	 * state.
	 */
	private CReturnStatus runTest(String testName) throws IOException {
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(ExampleFolder.sections(root.resolve("odinaxe.conf")));
		LinkedHashMap<String, LinkedHashMap<String, String>> test = ExampleFolder.sections(root.resolve("login_test.ini"));
		test.get("Test").put("name", testName);
		return CAgentExample.runTest(launcher, 1, "web", "1.0", test).get(0);
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void runsTheTestScriptAndReadsItsResults() throws IOException {
		// Must precede the runs, since the configuration and test file are read from the copied
		// folder.
		ExampleFolder.copy("odinaxe", root);

		CReturnStatus login = runTest("Login");
		CReturnStatus checkout = runTest("Checkout");
		CReturnStatus search = runTest("Search");

		assertEquals(1, login.getResult());
		assertTrue(messages(login).contains("Sub-tests: 1 | Passed: 1 | Failed: 0"), messages(login));
		assertEquals(2, checkout.getResult());
		assertTrue(messages(checkout).contains("Sub-tests: 2 | Passed: 1 | Failed: 1\n"), messages(checkout));
		// The failing run's messages contain the known-issue line directly followed by the
		// description of the failing sub-test.
		assertTrue(messages(checkout).contains("4711 [Known Issue]\n2 - Sub-test: discount"), messages(checkout));
		assertEquals(0, search.getResult());
		// "Search" is expected to get result 0 with a first message starting "script failed or
		// missing".
		assertTrue(search.getExecutionSteps().get(0).getMessage().startsWith("script failed or missing"));
	}
}
