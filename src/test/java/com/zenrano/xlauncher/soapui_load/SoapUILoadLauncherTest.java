/*
 * Configures the soapUI load launcher from the bundled conf with the test root, stubs/soapui as
 * install path and a temporary report folder, then runs the load test ini or scans the project
 * files. launcher drops one soapUI setting by name so a test can check that initialize refuses the
 * run, while the other tests pass "" to keep the full configuration. Each helper call makes a new
 * launcher.
 */
package com.zenrano.xlauncher.soapui_load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoapUILoadLauncherTest {

	@TempDir
	Path reports;

	private CLauncherImpl launcher(String missingParameter) throws Exception {
		// Relative to the working directory, so the tests must run from the project root.
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections("src/test/resources/soapui_load/soapui_load.conf");
		configuration.get("General").put("Test root path", Paths.get("src/test/resources/soapui_load").toAbsolutePath().toString());
		configuration.get("soapUI").put("soapUI install path", Paths.get("stubs/soapui").toAbsolutePath().toString());
		configuration.get("soapUI").put("report path", reports.toString());
		configuration.get("soapUI").remove(missingParameter);
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return launcher;
	}

	private Vector<CReturnStatus> run(CLauncherImpl launcher) throws Exception {
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections("src/test/resources/soapui_load/soapui_load_test.ini"));
	}

	@Test
	void runsTheLoadTestOnEachEndpointAndReadsTheConsoleSummary() throws Exception {
		Vector<CReturnStatus> results = run(launcher(""));

		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		// Finds the summary step by its prefix, not by index, so console lines before it do not
		// shift the check; get throws when no such step exists.
		CExecutionStep testcases = results.get(1).getExecutionSteps().stream().filter(s -> s.getMessage().startsWith("Total TestCases")).findFirst().get();
		assertEquals("Total TestCases: 1 (1 failed)", testcases.getMessage());
		// The summary step itself carries failing result 2, not just the overall status.
		assertEquals(2, testcases.getResult());
		// The report written to the temporary folder holds the staging orders request path.
		assertTrue(Files.readString(reports.resolve("report.xml")).contains("staging/orders/1.xml"));
	}

	@Test
	void missingSoapUIProParameterStopsAtInitialize() throws Exception {
		assertTrue(run(launcher("soapUI Pro")).isEmpty());
	}

	@Test
	void scansTheTestSuitesAndTestCasesOfTheProjectFiles() throws Exception {
		Vector<CScannedTest> tests = CAgentExample.scan(launcher(""), 1, "sut", "1.0");

		// One suite, Orders, whose two test cases are numbered from 1.
		assertEquals("[/Orders {1=Get order, 2=List orders}]",
				tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName() + " " + t.getScannedTestcases()).collect(Collectors.toList()).toString());
	}
}
