/*
 * Exercises the FitNesse launcher in the project's target folder, which persists between runs,
 * instead of a temporary folder. The pages, properties and plugin file are copied under
 * target/FitNesseRoot/target so that "target" is both the test root and the first page of each
 * page path. One ini then runs three pages, and one status per page is checked in order. A second
 * test checks that initialize without any configuration returns a configuration-error code.
 */
package com.zenrano.xlauncher.fitnesse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Runs the real FitNesse standalone jar (target/tools/fitnesse, from tools/pom.xml). The test root is both a folder
 * of the agent's working folder and the first page of each page path: "target", with its wiki in target/FitNesseRoot.
 */
class FitNesseLauncherTest {

	@Test
	void runsEachPageAndReadsTheTextFormat() throws IOException {
		Path data = Paths.get("src/test/resources/fitnesse");
		// The extra "target" level makes the wiki page path start with the test root's name.
		Path suite = Paths.get("target/FitNesseRoot/target/CalcSuite");
		Files.createDirectories(suite);
		// REPLACE_EXISTING is needed because target keeps these files from earlier runs. Without
		// it, Files.copy would throw FileAlreadyExistsException.
		Files.copy(data.resolve("plugins.properties"), Paths.get("target/plugins.properties"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(data.resolve("FitNesseRoot/properties"), Paths.get("target/FitNesseRoot/properties"), StandardCopyOption.REPLACE_EXISTING);
		for (String page : new String[] {"PassingPage.wiki", "FailingPage.wiki", "BrokenPage.wiki"}) {
			Files.copy(data.resolve("FitNesseRoot/fitnesse/CalcSuite").resolve(page), suite.resolve(page), StandardCopyOption.REPLACE_EXISTING);
		}
		Path conf = Paths.get("target/fitnesse.conf");
		Files.writeString(conf, Files.readString(data.resolve("fitnesse.conf"))
				.replace("Test root path = fitnesse", "Test root path = target")
				.replace("../../../../target", Paths.get("target").toAbsolutePath().toString())
				.replace("/usr/lib/jvm/java-17-openjdk-amd64", System.getProperty("java.home")));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));

		// The ini lists three pages, and the statuses come back in that order: passing, failing,
		// broken.
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(data.resolve("fitnesse_test.ini").toString()));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		// The text format's counts line shows right and wrong counts, for example R:2 W:0 for two
		// passing assertions.
		assertTrue(results.get(0).getExecutionSteps().lastElement().getMessage().contains("R:2    W:0"));
		assertEquals(2, results.get(1).getResult());
		assertTrue(results.get(1).getExecutionSteps().lastElement().getMessage().contains("R:1    W:1"));
		assertEquals(2, results.get(2).getResult());
		// A page that cannot run is reported with result 2 and a last message starting with
		// "Exception: ".
		assertTrue(results.get(2).getExecutionSteps().lastElement().getMessage().startsWith("Exception: "));
	}

	@Test
	void missingParameterIsAConfigurationError() {
		// No setConfiguration call precedes initialize, so required parameters are absent and the
		// test expects code 6.
		assertEquals(6, new CLauncherImpl().initialize(1, "sut", "1.0").getResult());
	}
}
