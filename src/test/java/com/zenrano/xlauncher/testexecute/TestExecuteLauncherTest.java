/*
 * Runs the TestExecute launcher on a temporary copy of the testcomplete example, with the test
 * root set to its Shop.pjs project suite file, stubs/testexecute as install path and the log
 * folder inside the temporary root. Three testcases cover how the exit code is mapped: a pass, a
 * failure with a log attachment, and a case that is not executed.
 */
package com.zenrano.xlauncher.testexecute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestExecuteLauncherTest {

	@TempDir
	Path root;

	@Test
	void runsEachProjectAndMapsTheExitCodeAttachingTheLogOfAFailure() throws Exception {
		ExampleFolder.copy("testcomplete", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections("src/test/resources/testexecute/testexecute.conf");
		// The test root names the .pjs file itself, not its folder.
		configuration.get("General").put("Test root path", root.resolve("Shop.pjs").toString());
		configuration.get("TestExecute").put("TestExecute install path", Paths.get("stubs/testexecute").toAbsolutePath().toString());
		// Keeps the log folder inside the temporary root, so each run starts with its own empty
		// log folder.
		configuration.get("TestExecute").put("TestExecute log directory path", root.resolve("Log").toString());
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);

		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections("src/test/resources/testexecute/testexecute_test.ini"));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		assertEquals("Test failed", results.get(1).getExecutionSteps().get(2).getMessage());
		// Matched by pattern, so any text between TELog and .mht in the log file name is accepted.
		assertTrue(results.get(1).getExecutionSteps().get(3).getMessage().matches("See logfile .*TELog.*\\.mht in attachment!"));
		assertEquals(0, results.get(2).getResult());
		// The not-executed case gets result 0 and its own message at step 2.
		assertEquals("Test not executed", results.get(2).getExecutionSteps().get(2).getMessage());
	}
}
