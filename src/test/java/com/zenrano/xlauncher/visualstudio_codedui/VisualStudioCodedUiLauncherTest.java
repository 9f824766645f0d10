/*
 * Checks the coded UI launcher against a stub runner. Each run gets a fresh root folder holding a
 * copied library file and a configuration that names the root, a library file, the stub
 * vstest.console and the /InIsolation option. The test name is set in a shared ini, and exactly
 * one result is expected. A passing test reports its pass counts at step 3, and a failing test
 * reports the failure counts. A library name with no matching file gives result 2 with a folder
 * message.
 */
package com.zenrano.xlauncher.visualstudio_codedui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisualStudioCodedUiLauncherTest {

	@TempDir
	Path folder;

	private CReturnStatus runTests(String root, String library, String testName) throws Exception {
		// Each case passes a different root name, so the three runs share no folder and see no
		// files from one another.
		Path rootPath = Files.createDirectories(folder.resolve(root));
		Files.copy(Paths.get("src/test/resources/visualstudio/CodedUITests.txt"), rootPath.resolve("CodedUITests.txt"));
		Path conf = rootPath.resolve("visualstudio.conf");
		// The configuration is written inline rather than copied, so the runner path can be the
		// absolute path of the stub in this checkout.
		Files.writeString(conf, "[General]\nTest root path = " + rootPath + "\nLibrary name = " + library + "\n[VisualStudio]\nRunner path = "
				+ Paths.get("stubs/visualstudio/vstest.console").toAbsolutePath() + "\nOptions = /InIsolation\n");
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/visualstudio/visualstudio_test.ini");
		test.get("Test").put("name", testName);
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", test);
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	void runsTheTestThroughTheRunnerAndReadsTheTrxReport() throws Exception {
		CReturnStatus passed = runTests("passing", "CodedUITests.txt", "LoginOk");
		assertEquals(1, passed.getResult());
		assertEquals("Passed:1 Completed:0", passed.getExecutionSteps().get(3).getMessage());

		CReturnStatus failed = runTests("failing", "CodedUITests.txt", "LoginFails");
		assertEquals(2, failed.getResult());
		assertEquals("nbTestsError:0 Failed:1 Timeout:0 Aborted:0 Inconclusive:0 PassedButRunAborted:0 NotRunnable:0 Disconnected:0 Warning:0",
				failed.getExecutionSteps().get(3).getMessage());

		// Here CodedUITests.txt is still copied into the root, but the configuration names
		// Missing.txt, which is absent.
		CReturnStatus noLibrary = runTests("missing", "Missing.txt", "LoginOk");
		assertEquals(2, noLibrary.getResult());
		assertEquals("couldn't find the folder", noLibrary.getExecutionSteps().lastElement().getMessage());
	}
}
