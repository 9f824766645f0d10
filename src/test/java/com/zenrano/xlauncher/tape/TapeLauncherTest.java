/*
 * Runs the tape launcher directly on src/test/resources/tape, which needs its node_modules
 * installed, and checks three testcases: a pass, a failing assertion and a script that cannot load
 * a module. Only the test root is overridden in tape.conf.
 */
package com.zenrano.xlauncher.tape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class TapeLauncherTest {

	@Test
	void runsEachTestcaseScriptWithNodeAndReadsItsTapOutput() throws Exception {
		Path root = Paths.get("src/test/resources/tape").toAbsolutePath();
		// Fails early with a pointer to the install step rather than letting every testcase fail
		// on the missing module.
		assertTrue(Files.isDirectory(root.resolve("node_modules/tape")), "tape is missing: .ci/run installs it (npm install in " + root + ")");
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections(root.resolve("tape.conf").toString());
		configuration.get("General").put("Test root path", root.toString());
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);

		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(root.resolve("tape_test.ini").toString()));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		// Step 2 holds the fail count line from the TAP summary with result 2, and step 3 holds
		// the failing assertion line.
		CExecutionStep failures = results.get(1).getExecutionSteps().get(2);
		assertEquals("Failure(s) detected: # fail  1", failures.getMessage());
		assertEquals(2, failures.getResult());
		assertEquals("not ok 2 integer part of -7 / 2 is -4", results.get(1).getExecutionSteps().get(3).getMessage());
		assertEquals(2, results.get(2).getResult());
		// The third testcase's steps include Node's module loading error text.
		assertTrue(results.get(2).getExecutionSteps().stream().anyMatch(s -> s.getMessage().startsWith("Error: Cannot find module")));
	}
}
