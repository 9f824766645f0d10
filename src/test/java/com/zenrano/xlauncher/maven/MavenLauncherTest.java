/*
 * Tests the Maven launcher by running the real mvn on an example project copied into a temporary
 * folder. Each test builds a launcher from the copied maven.conf with the project root pointed at
 * that folder, then drives it through the agent example. The tests cover a run of two testcases
 * whose step messages carry the build console, initialization failing when a configuration key is
 * missing, and a scan for pom files.
 */
package com.zenrano.xlauncher.maven;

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
 * Runs the real mvn on the example project calc (CalcTest#adds passes, CalcTest#divides fails).
 */
class MavenLauncherTest {

	@TempDir
	Path root;

	/**
	 * Writes the temporary folder into the caller's configuration map before handing it over, so
	 * the map must contain a "General" section.
	 */
	private CLauncher launcher(LinkedHashMap<String, LinkedHashMap<String, String>> conf) {
		conf.get("General").put("Project root path", root.toString());
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);
		return launcher;
	}

	/**
	 * Joins all step messages with newlines so one contains-check can search the whole console
	 * output.
	 */
	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void runsEachTestcaseWithMvnAndReadsItsConsole() throws IOException {
		ExampleFolder.copy("maven", root);

		// The configuration and test file are read from the copied folder, so the copy above must
		// happen first.
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher(ExampleFolder.sections(root.resolve("maven.conf"))), 1, "sut", "1.0",
				ExampleFolder.sections(root.resolve("calc_test.ini")));

		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		assertTrue(messages(results.get(0)).contains("BUILD SUCCESS"), messages(results.get(0)));
		// The second testcase is expected to return 2 and to show the assertion message from the
		// failing JUnit test.
		assertEquals(2, results.get(1).getResult());
		assertTrue(messages(results.get(1)).contains("expected: <3> but was: <2>"), messages(results.get(1)));
		assertTrue(messages(results.get(1)).contains("BUILD FAILURE"));
	}

	@Test
	void missingParameterFailsInitialize() throws IOException {
		ExampleFolder.copy("maven", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> conf = ExampleFolder.sections(root.resolve("maven.conf"));
		// Dropping this key must make initialization fail, which the agent example reports as an
		// empty result list.
		conf.get("General").remove("Command Executor");

		assertTrue(CAgentExample.runTest(launcher(conf), 1, "sut", "1.0", ExampleFolder.sections(root.resolve("calc_test.ini"))).isEmpty());
	}

	@Test
	void scansTheProjectRootForPomFiles() throws IOException {
		ExampleFolder.copy("maven", root);

		Vector<CScannedTest> tests = CAgentExample.scan(launcher(ExampleFolder.sections(root.resolve("maven.conf"))), 1, "sut", "1.0");

		// Exactly one pom is expected, reported as canonical path "calc" and name "pom".
		assertEquals("[calc/pom]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).collect(Collectors.toList()).toString());
	}
}
