/*
 * Configures the TestComplete launcher with a chosen install path and a project suite file inside
 * a temporary root, then runs the copied testcomplete example or scans an install folder. messages
 * renders each step as result and message and drops those starting with "8 Executed by", so the
 * expected lists do not depend on that line. The run test covers a pass, a failure and a test that
 * cannot be executed.
 */
package com.zenrano.xlauncher.testcomplete_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestCompleteLauncherTest {

	@TempDir
	Path root;

	private CLauncherImpl launcher(String installPath) throws Exception {
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections("src/test/resources/testcomplete/testcomplete.conf");
		// Callers choose the install path: the run test uses stubs/testcomplete and the scan test
		// the relative folder src.
		configuration.get("TestComplete").put("TestComplete install path", installPath);
		// The path is set before the file exists; the run test copies the example into the root
		// before it builds the launcher.
		configuration.get("TestComplete").put("Project suite file path (only with 'Selected project and tests')", root.resolve("Shop.pjs").toString());
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return launcher;
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(s -> s.getResult() + " " + s.getMessage())
				.filter(m -> !m.startsWith("8 Executed by")).collect(Collectors.toList()).toString();
	}

	@Test
	void runsEachTestOfTheProjectAndReadsTheExitCodeAndTheExportedLog() throws Exception {
		ExampleFolder.copy("testcomplete", root);

		Vector<CReturnStatus> results = CAgentExample.runTest(launcher(Paths.get("stubs/testcomplete").toAbsolutePath().toString()), 1, "sut", "1.0",
				CAgentExample.readSections(root.resolve("testcomplete_test.ini").toString()));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals("[8 TestComplete Global Execution: no error or warning, 8 Test statistics: <b>1</b> success, <b>0</b> warnings and <b>0</b> errors, 1 <b>Login</b>]",
				messages(results.get(0)));
		assertEquals(2, results.get(1).getResult());
		assertEquals("[8 TestComplete Global Execution: errors, 8 Test statistics: <b>0</b> success, <b>0</b> warnings and <b>1</b> errors, 2 <b>Pay</b>]",
				messages(results.get(1)));
		assertEquals(0, results.get(2).getResult());
		// The case that cannot be executed gets result 0: a global line, then a missing tcLogX
		// step with result 2, and no statistics.
		assertEquals("[8 TestComplete Global Execution: cannot be executed, 2 run: tcLogX file not found!]", messages(results.get(2)));
	}

	@Test
	void scansTheInstallFolderForProjectSuites() throws Exception {
		// the scan turns each "/" of the install path into "\": here only a path without "/" names a folder
		Vector<CScannedTest> tests = CAgentExample.scan(launcher("src"), 1, "sut", "1.0");

		// The canonical path is relative to the install folder src, and the project suite's one
		// entry is testcase 1, Shop.
		assertEquals("[test/resources/testcomplete {1=Shop}]",
				tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName() + " " + t.getScannedTestcases()).collect(Collectors.toList()).toString());
	}
}
