/*
 * Exercises the Gradle launcher on the sample project calc, copied into a JUnit temporary folder.
 * Each run parses gradle.conf and points the install path at a fresh copy of stubs/gradle. It may
 * also override the report path, then runs one test of calc_test.ini chosen by name. The
 * assertions check the result code and the messages taken from the JUnit XML report, including a
 * run whose report path does not exist.
 */
package com.zenrano.xlauncher.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Gradle stand-in (stubs/gradle) on the project calc in initialize, then reads each test's result from its
 * JUnit XML report (format "nose").
 */
class GradleLauncherTest {

	@TempDir
	Path root;

	/**
	 * outputFile is relative to the test root, and null keeps the report path from gradle.conf.
	 */
	private Vector<CReturnStatus> runTest(String testName, String outputFile) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> conf = ExampleFolder.sections(root.resolve("gradle.conf"));
		// a copy of the stand-in, since the launcher writes its report extracts into the install folder
		conf.get("Gradle").put("Gradle install path", ExampleFolder.copy(Paths.get("stubs/gradle"), root.resolve("gradle")).toString());
		// The override replaces the conf's output file, which lets a test point the launcher at a
		// report that is never written.
		if (outputFile != null) {
			conf.get("Gradle").put("Output file path", root.resolve(outputFile).toString());
		}
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);
		LinkedHashMap<String, LinkedHashMap<String, String>> test = ExampleFolder.sections(root.resolve("calc_test.ini"));
		test.get("Test").put("name", testName);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test);
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void runsGradleOnceAndReadsEachTestFromTheReport() throws IOException {
		ExampleFolder.copy("gradle", root);

		// Each call builds its own launcher, so Gradle runs again for every test name.
		CReturnStatus passed = runTest("testAdds", null).get(0);
		CReturnStatus failed = runTest("testDivides", null).get(0);
		CReturnStatus wrongReport = runTest("testAdds", "calc/build/report.xml").get(0);

		assertEquals(1, passed.getResult());
		assertTrue(messages(passed).contains("CalcTest/testAdds"), messages(passed));
		assertEquals(2, failed.getResult());
		// A failed test's message contains the assertion text taken from the report.
		assertTrue(messages(failed).contains("[b]message[/b]: expected: <3> but was: <2>"), messages(failed));
		assertEquals(2, wrongReport.getResult());
		// A report path with no file behind it gives result 2 with this fixed message.
		assertEquals("run: result file not found!", wrongReport.getExecutionSteps().lastElement().getMessage());
	}
}
