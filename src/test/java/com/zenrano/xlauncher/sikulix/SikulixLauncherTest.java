/*
 * Sets up a temporary copy of the sikulix example, points its configuration at that copy, at
 * stubs/sikulix as install path and at two log files in the root, then runs or scans through a
 * fresh launcher. launcher takes the name of one SikuliX setting to drop, and the tests that need
 * the whole configuration pass "". run reads the ini from the copied root, so launcher must be
 * called first.
 */
package com.zenrano.xlauncher.sikulix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SikulixLauncherTest {

	@TempDir
	Path root;

	private CLauncherImpl launcher(String missingParameter) throws Exception {
		ExampleFolder.copy("sikulix", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> configuration = CAgentExample.readSections(root.resolve("sikulix.conf").toString());
		configuration.get("General").put("Test root path", root.toString());
		configuration.get("SikuliX").put("Install path", Paths.get("stubs/sikulix").toAbsolutePath().toString());
		configuration.get("SikuliX").put("Sikuli Log file path", root.resolve("sikulix_log.txt").toString());
		configuration.get("SikuliX").put("User Log file path", root.resolve("sikulix_user_log.txt").toString());
		// Runs after the puts, so a dropped key stays dropped even when it is one of the settings
		// just set.
		configuration.get("SikuliX").remove(missingParameter);
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return launcher;
	}

	private Vector<CReturnStatus> run(CLauncherImpl launcher) throws Exception {
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(root.resolve("sikulix_test.ini").toString()));
	}

	@Test
	void runsEachScriptAndReadsTheLogLinesOfTheConsole() throws Exception {
		Vector<CReturnStatus> results = run(launcher(""));

		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		// The first step reports the process outcome, and the rest are the console log lines of
		// the passing script, in order.
		assertEquals("[Sikuli execution process succeeded, CLICK on catalog.png, DOUBLECLICK on book.png, found cart.png]",
				results.get(0).getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.toList()).toString());
		assertEquals(2, results.get(1).getResult());
		// The failing script's detail is read from the Sikuli log file named in the configuration.
		assertTrue(Files.readString(root.resolve("sikulix_log.txt")).contains("[error] FindFailed: can not find receipt.png"));
	}

	@Test
	void missingScriptExtensionStopsAtInitialize() throws Exception {
		// Without Script extension the run stops at initialize and returns no status.
		assertTrue(run(launcher("Script extension")).isEmpty());
	}

	@Test
	void scansEachFolderOfScriptsAsATest() throws Exception {
		Vector<CScannedTest> tests = CAgentExample.scan(launcher(""), 1, "sut", "1.0");

		// The checkout folder becomes one test, and its scripts become testcases numbered from 1.
		assertEquals("[/checkout {1=adds_item, 2=pays}]",
				tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName() + " " + t.getScannedTestcases()).collect(Collectors.toList()).toString());
	}
}
