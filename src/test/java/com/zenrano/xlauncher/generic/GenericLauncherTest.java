/*
 * Exercises the generic launcher with /bin/sh as interpreter and ".sh" as the test extension. The
 * conf is written directly into a JUnit temporary folder whose path serves as the test root. One
 * test runs a sample shell testcase through the ini and checks three statuses with their last
 * messages. Another checks that an unconfigured launcher gives no statuses, and a third checks
 * which files the scan picks up.
 */
package com.zenrano.xlauncher.generic;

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

class GenericLauncherTest {

	@TempDir
	Path root;

	private CLauncher launcherWithConfiguration() throws IOException {
		Path conf = root.resolve("generic.conf");
		// The conf has a single General section with the interpreter folder and file name, the
		// test root and the extension.
		Files.writeString(conf, "[General]\nInterpreter root path = /bin\nInterpreter file name = sh\nTest root name = " + root + "\nextension = .sh\n");
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	@Test
	void runsTestcasesThroughTheInterpreterAndReadsTheirResultFiles() throws IOException {
		Files.createDirectories(root.resolve("suite"));
		Files.copy(Paths.get("src/test/resources/generic/generic_test.sh"), root.resolve("suite/generic_test.sh"));
		Path test = root.resolve("test.ini");
		Files.copy(Paths.get("src/test/resources/generic/generic_test.ini"), test);
		// This fills in every occurrence of "path =" in the copied ini, so the testcases resolve
		// inside root/suite.
		Files.writeString(test, Files.readString(test).replace("path =", "path = suite"));

		Vector<CReturnStatus> results = CAgentExample.runTest(launcherWithConfiguration(), 1, "sut", "1.0", CAgentExample.readSections(test.toString()));

		// The ini yields three statuses, in order: one passing, one that is missing an expected
		// file, and one whose result file is absent.
		assertEquals(3, results.size());
		assertEquals(1, results.get(0).getResult());
		assertEquals("6*7 = 42", results.get(0).getExecutionSteps().lastElement().getMessage());
		assertEquals(2, results.get(1).getResult());
		assertEquals("expected_file.txt not found", results.get(1).getExecutionSteps().lastElement().getMessage());
		assertEquals(2, results.get(2).getResult());
		assertEquals("run: result file not found!", results.get(2).getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void missingParameterFailsInitialize() {
		// With no configuration and an empty test map, runTest returns an empty vector instead of
		// any status.
		assertTrue(CAgentExample.runTest(new CLauncherImpl(), 1, "sut", "1.0", new java.util.LinkedHashMap<>()).isEmpty());
	}

	@Test
	void scansTheTestRootForFilesWithTheExtension() throws IOException {
		Files.createDirectories(root.resolve("sub/deeper"));
		Files.writeString(root.resolve("a.sh"), "");
		Files.writeString(root.resolve("sub/deeper/b.sh"), "");
		Files.writeString(root.resolve("sub/c.txt"), "");

		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithConfiguration(), 1, "sut", "1.0");

		// Only files ending in the extension are listed, with the extension dropped, so c.txt is
		// left out. A file at the root gets an empty canonical path, while nested files keep their
		// relative folder, such as sub/deeper.
		assertEquals("[/a, sub/deeper/b]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
