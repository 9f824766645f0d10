/*
 * Runs the agilitest launcher end to end on a temporary ATS project: two copied scripts and an
 * agilitest.conf rewritten to point at that project, the repository's target folder and the
 * running JVM. The launcher is set up once per test and then driven through CAgentExample, either
 * to run one test class or to scan for runnable tests. Results are checked through the result
 * codes and the messages of the execution steps.
 */
package com.zenrano.xlauncher.agilitest;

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
 * Runs the real ATS generator (-comp) and TestNG (copied under target/tools/ats by tools/pom.xml) on ATS scripts.
 */
class AgilitestLauncherTest {

	@TempDir
	Path root;

	private CLauncher launcherWithProject() throws IOException {
		Files.createDirectories(root.resolve("src/main/ats/demo"));
		for (String script : new String[] {"passing.ats", "failing.ats"}) {
			Files.copy(Paths.get("src/test/resources/agilitest/src/main/ats/demo", script), root.resolve("src/main/ats/demo").resolve(script));
		}
		Path conf = root.resolve("agilitest.conf");
		// The three replacements point the configuration at the temporary root, turn the relative
		// target path into an absolute one, and swap the fixed JDK path for this JVM's home.
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/agilitest/agilitest.conf"))
				.replace("Test root path = .", "Test root path = " + root)
				.replace("../../../../target", Paths.get("target").toAbsolutePath().toString())
				.replace("/usr/lib/jvm/java-17-openjdk-amd64", System.getProperty("java.home")));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	private CReturnStatus runTestClass(CLauncher launcher, String name) throws IOException {
		// The shared test description is read anew on each call, and only the name in its [Test]
		// section is replaced.
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/agilitest/agilitest_test.ini");
		test.get("Test").put("name", name);
		// A single test yields a vector of statuses, and only the first one is checked.
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test).firstElement();
	}

	@Test
	void compilesTheScriptsThenRunsTheirTestNGClassesAndReadsTestNGResults() throws IOException {
		CLauncher launcher = launcherWithProject();

		CReturnStatus passing = runTestClass(launcher, "passing.class");
		// Result 1 stands for the passing script and 2 for the failing one, as the second check
		// shows.
		assertEquals(1, passing.getResult());
		assertTrue(messages(passing).contains("[PASS] testMain"));

		CReturnStatus failing = runTestClass(launcher, "failing.class");
		assertEquals(2, failing.getResult());
		assertTrue(messages(failing).contains("[FAIL] testMain: "));

		// TestNG does not start without its class: the emptied result file is reported, not a crash
		CReturnStatus missing = runTestClass(launcher, "missing.class");
		assertEquals(2, missing.getResult());
		// The failure shows up as the message of the last execution step.
		assertEquals("run: invalid result file!", missing.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheCompiledClassesAndTheSuites() throws IOException {
		CLauncher launcher = launcherWithProject();
		Files.createDirectories(root.resolve("src/exec"));
		// A minimal suite file in src/exec is enough for the scan to list it next to the compiled
		// classes.
		Files.writeString(root.resolve("src/exec/all.xml"), "<suite name=\"all\"/>");

		Vector<CScannedTest> tests = CAgentExample.scan(launcher, 1, "sut", "1.0");

		// Suites have an empty canonical path, hence "/all.xml". Sorting makes the check
		// independent of scan order.
		assertEquals("[/all.xml, demo/failing.class, demo/passing.class]",
				tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}
}
