/*
 * Tests the launcher that reads an existing results.xml for a project named "demo" without running
 * anything. runAxeTest writes a minimal configuration pointing at the temporary project folder,
 * then runs a test file from the test resources with the given suite as SUT name. Depending on how
 * the tests lay out results/<suite>, the launcher should report pass or fail with attached image
 * paths, fail a run whose results.xml is missing, or fail initialization when the suite folder is
 * missing.
 */
package com.zenrano.xlauncher.odin_axe_results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdinAxeResultsLauncherTest {

	@TempDir
	Path project;

	/**
	 * Results are looked up relative to the project path, under results/<suite>; the trailing "/"
	 * after the project path is part of the written value.
	 */
	private Vector<CReturnStatus> runAxeTest(String suite, String testName) throws IOException {
		Path conf = project.resolve("axe.conf");
		Files.writeString(conf, "[Axe Project]\nProject name = demo\nProject path = " + project + "/\nResults path = results\n");
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return CAgentExample.runTest(launcher, 1, suite, "1.0", CAgentExample.readSections("src/test/resources/odinaxeresults/" + testName + "_test.ini"));
	}

	@Test
	void readsThePassedAndTheFailedTestFromResultsXmlAndAttachesTheirImages() throws IOException {
		// Creates results/demo with an images folder; the image file only needs to exist, so its
		// content is the text "png".
		Files.createDirectories(project.resolve("results/demo/images"));
		Files.copy(Paths.get("src/test/resources/odinaxeresults/results/demo/results.xml"), project.resolve("results/demo/results.xml"));
		Files.writeString(project.resolve("results/demo/images/t2_failure.png"), "png");

		CReturnStatus passed = runAxeTest("demo", "t1").get(0);
		CReturnStatus failed = runAxeTest("demo", "t2").get(0);

		assertEquals(1, passed.getResult());
		assertEquals("Test Finish", passed.getExecutionSteps().lastElement().getMessage());
		assertEquals(2, failed.getResult());
		assertTrue(failed.getExecutionSteps().stream().anyMatch(step -> step.getMessage().equals("4711 [Known Issue]")));
		// The failure message ends with the image's absolute path, separated by "   |  ".
		assertTrue(failed.getExecutionSteps().stream().anyMatch(step -> step.getMessage().endsWith("object not enabled   |  " + project + "/results/demo/images/t2_failure.png")));
		// Running the failed test must leave a prefixed copy of the failure image next to the
		// original.
		assertTrue(Files.exists(project.resolve("results/demo/images/xStudio_t2_failure.png")));
	}

	@Test
	void missingResultsFileFailsTheRun() throws IOException {
		// The suite folder exists but holds no results.xml, so initialization succeeds and the run
		// itself fails with result 2.
		Files.createDirectories(project.resolve("results/nosuite"));
		CReturnStatus status = runAxeTest("nosuite", "t1").get(0);

		assertEquals(2, status.getResult());
		assertEquals("results.xml file not found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void missingSuiteFolderFailsInitialize() throws IOException {
		// Without results/nosuite, initialization fails and no status is returned.
		assertTrue(runAxeTest("nosuite", "t1").isEmpty());
	}
}
