/*
 * Tests the mocha launcher, which runs mocha once on the copied cart.js and reads every testcase
 * result from its JSON report. The launcher helper copies the example folder and then points the
 * configuration at it, so the test file under the root can only be read after the helper has run.
 * One test checks three testcases with results 1, 2 and 0; the other checks that a missing install
 * folder yields no results.
 */
package com.zenrano.xlauncher.mocha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real mocha (npm) once on cart.js with the JSON reporter and reads each testcase's result from it.
 */
class MochaLauncherTest {

	@TempDir
	Path root;

	/**
	 * Copies the example before reading mocha.conf; because Java evaluates arguments left to
	 * right, calling this first also puts cart_test.ini in place.
	 */
	private CLauncher launcher(String installPath) throws IOException {
		ExampleFolder.copy("mocha", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> conf = ExampleFolder.sections(root.resolve("mocha.conf"));
		conf.get("General").put("Test root path", root.toString());
		// Where the launcher looks for the mocha installation; a folder that does not exist makes
		// initialization fail.
		conf.get("Mocha").put("Mocha install path", installPath);
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);
		return launcher;
	}

	@Test
	void runsTheTestFileOnceAndReadsEachTestcaseFromTheJson() throws IOException {
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher(root.toString()), 1, "sut", "1.0", ExampleFolder.sections(root.resolve("cart_test.ini")));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		// The message starts with the full test title followed by "(", after which the duration
		// varies.
		assertTrue(results.get(0).getExecutionSteps().get(0).getMessage().startsWith("cart adds items ("));
		assertEquals(2, results.get(1).getResult());
		// Step index 1 of the failing testcase carries the assertion text "9 !== 8".
		assertTrue(results.get(1).getExecutionSteps().get(1).getMessage().contains("9 !== 8"));
		assertEquals(0, results.get(2).getResult());
		// The third testcase is expected to get result 0 and a message with duration -1ms.
		assertEquals("cart pays online (-1ms)", results.get(2).getExecutionSteps().get(0).getMessage());
	}

	@Test
	void missingInstallFolderFailsInitialize() throws IOException {
		assertTrue(CAgentExample.runTest(launcher(root.resolve("missing").toString()), 1, "sut", "1.0", ExampleFolder.sections(root.resolve("cart_test.ini"))).isEmpty());
	}
}
