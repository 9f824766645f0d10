/*
 * Runs spec files through the launcher with a stub wdio. runSpecs copies the resource folder into
 * a root under the temporary folder and rewrites the placeholder path in the copied configuration.
 * It then loads the configuration and sets the test name in the copied ini. For login, two results
 * come back: a pass with a timed step and a failure typed AssertionError. A second run for logout
 * in the same root, and a run for logout in a fresh root, each give null as the first result.
 */
package com.zenrano.xlauncher.webdriverio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.utils.CFileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs wdio as the launcher does, by its bare name: the build puts its stand-in (stubs/webdriverio) on the PATH.
 */
class WebdriverIOLauncherTest {

	@TempDir
	Path folder;

	private Vector<CReturnStatus> runSpecs(String root, String testName) throws Exception {
		Path rootPath = folder.resolve(root);
		// Each call copies the resources again, so repeating a root name reuses the folder and any
		// report left in it by an earlier run.
		CFileUtils.copyFiles(Paths.get("src/test/resources/webdriverio").toFile(), rootPath.toFile(), true);
		Path conf = rootPath.resolve("webdriverio.conf");
		// The file read and rewritten here is the copy in the root, so the shipped resource keeps
		// its placeholder.
		Files.writeString(conf, Files.readString(conf).replace("/tmp/webdriverio_demo", rootPath.toString()));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections(rootPath.resolve("webdriverio_test.ini").toString());
		test.get("Test").put("name", testName);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test);
	}

	@Test
	void runsEachSpecAndReadsTheJsonReport() throws Exception {
		Vector<CReturnStatus> results = runSpecs("specs", "login");
		assertEquals(2, results.size());
		assertEquals(1, results.get(0).getResult());
		// Only the prefix is compared because the reported duration differs from run to run.
		assertTrue(results.get(0).getExecutionSteps().lastElement().getMessage().startsWith("[Test] greets the user (duration="));
		assertEquals(2, results.get(1).getResult());
		assertEquals("Error Type: AssertionError", results.get(1).getExecutionSteps().lastElement().getMessage());
		// specs that do not exist, in the same root: the earlier run's report is not read as theirs
		assertNull(runSpecs("specs", "logout").get(0));

		// A root that no earlier run used, so no report from another run is present in it.
		Vector<CReturnStatus> noReport = runSpecs("missing", "logout");
		assertEquals(2, noReport.size());
		assertNull(noReport.get(0));
	}
}
