/*
 * Points the SOAtest launcher at stubs/soatest as install path and at src/test/resources/soatest
 * as workspace, then runs soatest_test.ini or scans the workspace. The run test checks the
 * verdicts, the steps read from the report for the failing scenario, and the batch script the
 * launcher wrote, located again through the path CFileUtils.createTmpFile gives for its name.
 * launcher removes one SOATest setting by name so that initialize can be shown to refuse the run.
 */
package com.zenrano.xlauncher.soatest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.utils.CFileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SoatestLauncherTest {

	private CLauncherImpl launcher(String missingParameter) throws Exception {
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections("src/test/resources/soatest/soatest.conf");
		configuration.get("SOATest").put("SOATest install path", Paths.get("stubs/soatest").toAbsolutePath().toString());
		configuration.get("SOATest").put("SOATest workspace path", Paths.get("src/test/resources/soatest").toAbsolutePath().toString());
		configuration.get("SOATest").remove(missingParameter);
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return launcher;
	}

	private Vector<CReturnStatus> run(CLauncherImpl launcher) throws Exception {
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections("src/test/resources/soatest/soatest_test.ini"));
	}

	@Test
	void runsTheExecutableScenariosOfTheTestAndReadsEachInTheReport() throws Exception {
		Vector<CReturnStatus> results = run(launcher(""));

		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		// Steps of the failing testcase: the result file notice, the statistics lines, then the
		// inner suite, test and testcase of the failed row, with their [b] tags kept.
		assertEquals("[run: result file found, Statistics:, [b]0[/b] row success, [b]1[/b] row failed, Inner Test Suite: [b]Refund payment[/b], "
				+ "- Inner Test: [b]refund[/b], ---> Inner TestCase: [b]amount=10[/b]]",
				results.get(1).getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.toList()).toString());
		// Reads back the soaRunTest.bat of this run through the path createTmpFile gives for that
		// name.
		String script = Files.readString(CFileUtils.createTmpFile("soaRunTest.bat").toPath());
		// Both scenarios of the test are passed as -testName options in this order, and Chargeback
		// is left out of the script.
		assertTrue(script.contains("-testName \"Pay by card\" -testName \"Refund\""));
		assertFalse(script.contains("Chargeback"));
	}

	@Test
	void missingOptionsParameterStopsAtInitialize() throws Exception {
		assertTrue(run(launcher("SOATest options")).isEmpty());
	}

	@Test
	void scansTheWorkspaceForTestSuiteFiles() throws Exception {
		Vector<CScannedTest> tests = CAgentExample.scan(launcher(""), 1, "sut", "1.0");

		// The workspace yields one suite file, payments, at the top level.
		assertEquals("[/payments]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).collect(Collectors.toList()).toString());
	}
}
