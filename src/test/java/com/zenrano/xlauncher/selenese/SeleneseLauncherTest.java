/*
 * Copies two HTML testcases into a temporary test root and rewrites selenese.conf so its test
 * root, tools folder, Java home and screenshot folder point at that root, this checkout and the
 * running JVM, then runs and scans through the launcher. launcherWithConfiguration must run first
 * in each test, because it both places the files and configures the launcher. The run test reads
 * the verdict of each testcase, and the scan test adds a nested folder to check canonical paths.
 */
package com.zenrano.xlauncher.selenese;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real Selenese Runner (target/tools/selenese, from tools/pom.xml) with its HtmlUnit driver.
 */
class SeleneseLauncherTest {

	@TempDir
	Path root;

	private CLauncher launcherWithConfiguration() throws IOException {
		// Only these two files are copied; the ini's third testcase has no file in the root.
		for (String test : new String[] {"passing.html", "failing.html"}) {
			Files.copy(Paths.get("src/test/resources/selenese", test), root.resolve(test));
		}
		Path conf = root.resolve("selenese.conf");
		// Each replace targets exact text of the bundled conf; if that text changes,
		// String.replace silently does nothing and the old value stays.
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/selenese/selenese.conf"))
				.replace("Test root path = .", "Test root path = " + root)
				.replace("../../../../target", Paths.get("target").toAbsolutePath().toString())
				.replace("/usr/lib/jvm/java-17-openjdk-amd64", System.getProperty("java.home"))
				.replace("= screenshots", "= " + root.resolve("screenshots")));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	@Test
	void runsEachTestcaseFileAndReadsItsJUnitReport() throws IOException {
		Vector<CReturnStatus> results = CAgentExample.runTest(launcherWithConfiguration(), 1, "sut", "1.0",
				CAgentExample.readSections("src/test/resources/selenese/selenese_test.ini"));

		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals(2, results.get(1).getResult());
		// The failing testcase's last step carries the assertion text with both the actual and the
		// expected value.
		assertTrue(results.get(1).getExecutionSteps().lastElement().getMessage().contains("Assertion failed (Result: [6*7=42] / Expected: [6*7=41])"));
		// no missing.html: the runner writes no report, the emptied one is not read as a result
		assertEquals(2, results.get(2).getResult());
		assertEquals("run: result file not found!", results.get(2).getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheHtmlTestcases() throws IOException {
		CLauncher launcher = launcherWithConfiguration();
		Files.createDirectories(root.resolve("login"));
		// An empty file is enough here, since the expected entry login/logoff comes from the
		// folder and file name alone.
		Files.writeString(root.resolve("login/logoff.html"), "");

		Vector<CScannedTest> tests = CAgentExample.scan(launcher, 1, "sut", "1.0");

		// Top-level files have an empty canonical path and print as /name; sorting makes the order
		// fixed.
		assertEquals("[/failing, /passing, login/logoff]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
