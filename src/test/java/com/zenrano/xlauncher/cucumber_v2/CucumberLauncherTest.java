/*
 * Exercises the Cucumber launcher against real feature files placed under a "math" folder of a
 * JUnit temporary folder. The sample conf is rewritten to point at that folder, the absolute
 * target folder and the running JVM. It is then parsed and set on a fresh CLauncherImpl. Each run
 * takes the sample test ini and overrides its path and name to choose one feature. The assertions
 * check the pass/fail code and the console lines that the step definitions print.
 */
package com.zenrano.xlauncher.cucumber_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real Cucumber-JVM (target/tools/cucumber, from tools/pom.xml) with the step definitions of
 * com.zenrano.xlauncher.cucumber_v2.glue.
 */
class CucumberLauncherTest {

	@TempDir
	Path root;

	private CLauncher launcherWithFeatures() throws IOException {
		Files.createDirectories(root.resolve("math"));
		// Only these two features are copied, so "missing" in the run test names a feature that
		// does not exist.
		for (String feature : new String[] {"passing.feature", "failing.feature"}) {
			Files.copy(Paths.get("src/test/resources/cucumber", feature), root.resolve("math").resolve(feature));
		}
		Path conf = root.resolve("cucumber.conf");
		// The placeholders must match the resource text exactly, because String.replace leaves
		// non-matching text as it is.
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/cucumber/cucumber.conf"))
				.replace("Test root path = .", "Test root path = " + root)
				.replace("../../../../target", Paths.get("target").toAbsolutePath().toString())
				.replace("/usr/lib/jvm/java-17-openjdk-amd64", System.getProperty("java.home")));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	private CReturnStatus runFeature(CLauncher launcher, String name) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/cucumber/cucumber_test.ini");
		// The path is relative to the test root, so "math" plus a name such as "passing" selects
		// root/math/passing.feature.
		test.get("Test").put("path", "math");
		test.get("Test").put("name", name);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test).firstElement();
	}

	@Test
	void runsEachFeatureAndReadsTheConsole() throws IOException {
		CLauncher launcher = launcherWithFeatures();

		CReturnStatus passing = runFeature(launcher, "passing");
		assertEquals(1, passing.getResult());
		// On a pass, the last step is the text of the final [Success] line, without its tag.
		assertEquals("the result is 42", passing.getExecutionSteps().lastElement().getMessage());
		CReturnStatus failing = runFeature(launcher, "failing");
		assertEquals(2, failing.getResult());
		// Messages are joined because the failure text need not be the last step. It comes from
		// the [Failure] line printed for 6 times 7 checked against 41.
		assertTrue(messages(failing).contains("the result is 42, not 41"));
		CReturnStatus missing = runFeature(launcher, "missing");
		assertEquals(2, missing.getResult());
		// An unknown feature makes the JVM print its uncaught-exception header, and the launcher
		// passes that on as a step message with result 2.
		assertTrue(messages(missing).contains("Exception in thread \"main\""));
	}

	@Test
	void scansTheFeaturesWithTheirContent() throws IOException {
		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithFeatures(), 1, "sut", "1.0");

		assertEquals("[math/failing, math/passing]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
		// This reads the unsorted first element, so it holds only while both features give the
		// same testcase map or the scan order stays fixed.
		assertEquals("{10=default}", tests.firstElement().getScannedTestcases().toString());
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}
}
