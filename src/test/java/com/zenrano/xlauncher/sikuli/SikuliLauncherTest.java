/*
 * Copies the sikuli example folder into a temporary root, overrides the Java, test root and
 * install paths in its configuration, and runs the launcher over sikuli_test.ini. configuration
 * must run before run, since run reads the ini from the copied folder; the run test also needs
 * make-jar.sh to build into the root first. Removing one setting from the configuration shows that
 * initialize then yields no results.
 */
package com.zenrano.xlauncher.sikuli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SikuliLauncherTest {

	@TempDir
	Path root;

	/**
	 * Builds a fresh launcher on each call, so a configuration the caller has changed takes full
	 * effect.
	 */
	private Vector<CReturnStatus> run(LinkedHashMap<String, LinkedHashMap<String, String>> configuration) throws Exception {
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(root.resolve("sikuli_test.ini").toString()));
	}

	private LinkedHashMap<String, LinkedHashMap<String, String>> configuration() throws Exception {
		ExampleFolder.copy("sikuli", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections(root.resolve("sikuli.conf").toString());
		// The General and Sikuli sections must exist in sikuli.conf, or get returns null and put
		// throws.
		configuration.get("General").put("Java install path", System.getProperty("java.home"));
		configuration.get("General").put("Test root path", root.toString());
		configuration.get("Sikuli").put("Install path", root.toString());
		return configuration;
	}

	@Test
	void runsEachScriptWithTheJarAndTakesItsExitCodeAsVerdict() throws Exception {
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = configuration();
		// The jar script must exit with 0 before the run; it takes the root and the Java home as
		// its arguments.
		assertEquals(0, new ProcessBuilder("sh", "stubs/sikuli/make-jar.sh", root.toString(), System.getProperty("java.home")).inheritIO().start().waitFor());

		Vector<CReturnStatus> results = run(configuration);

		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		// The second script fails as a failed JAR execution, and its detail is found in
		// sikuli_traces.txt.
		assertEquals("JAR execution process failed", results.get(1).getExecutionSteps().lastElement().getMessage());
		assertTrue(Files.readString(root.resolve("sikuli_traces.txt")).contains("[error] FindFailed: can not find confirmation.png"));
	}

	@Test
	void missingGeneratedFilePathStopsAtInitialize() throws Exception {
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = configuration();
		configuration.get("Sikuli").remove("Generated file path");

		// Without Generated file path the run stops before any testcase, so no status comes back.
		assertTrue(run(configuration).isEmpty());
	}
}
