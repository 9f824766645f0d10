/*
 * Exercises the Ant launcher end to end from a JUnit temporary folder. Each test copies the sample
 * build file and conf into that folder and gives the parsed conf sections to a fresh
 * CLauncherImpl. The conf is first rewritten to point at the folder, the stubs folder and the
 * running JVM. Running picks an Ant target by editing the test name of the sample test ini, while
 * scanning lists the targets of every build file under the project path.
 */
package com.zenrano.xlauncher.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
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
 * Runs Debian's Ant through the stand-in stubs/ant/bin/ant.sh.
 */
class AntLauncherTest {

	@TempDir
	Path root;

	/**
	 * The conf is edited as plain text with three literal replacements. If a placeholder in the
	 * resource stops matching exactly, replace leaves it unchanged and the launcher silently keeps
	 * the resource's own path.
	 */
	private CLauncher launcherWithProject() throws IOException {
		Files.copy(Paths.get("src/test/resources/ant/build.xml"), root.resolve("build.xml"));
		Path conf = root.resolve("ant.conf");
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/ant/ant.conf"))
				.replace("Project path = .", "Project path = " + root)
				.replace("../../../../stubs", Paths.get("stubs").toAbsolutePath().toString())
				.replace("/usr/lib/jvm/java-17-openjdk-amd64", System.getProperty("java.home")));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	private CReturnStatus runTarget(CLauncher launcher, String target) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/ant/ant_test.ini");
		// The name carries both the target and the project name, as in "build target:passes
		// for:calculator". Only the first returned status is checked.
		test.get("Test").put("name", "build target:" + target + " for:calculator");
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test).firstElement();
	}

	@Test
	void runsTheTargetOfEachTestAndReadsTheAntLog() throws IOException {
		CLauncher launcher = launcherWithProject();

		CReturnStatus passes = runTarget(launcher, "passes");
		// These tests read 1 as a passed result and 2 as a failed one. The last execution step
		// holds the closing line of Ant's log.
		assertEquals(1, passes.getResult());
		assertEquals("BUILD SUCCESSFUL", passes.getExecutionSteps().lastElement().getMessage());
		CReturnStatus fails = runTarget(launcher, "fails");
		assertEquals(2, fails.getResult());
		assertEquals("BUILD FAILED", fails.getExecutionSteps().lastElement().getMessage());
		// A target that the build file does not define is also reported as 2.
		assertEquals(2, runTarget(launcher, "missing").getResult());
	}

	@Test
	void scansTheTargetsOfEachBuildFile() throws IOException {
		CLauncher launcher = launcherWithProject();
		Files.createDirectories(root.resolve("sub"));
		// A second build file, with project name "sub" and one target "clean", checks that the
		// scan goes into subfolders and takes the project name from each file.
		Files.writeString(root.resolve("sub/build.xml"), "<project name=\"sub\">\n<target name=\"clean\">\n</target>\n</project>\n");

		Vector<CScannedTest> tests = CAgentExample.scan(launcher, 1, "sut", "1.0");

		// Sorting makes the assertion independent of scan order. The top-level build file has an
		// empty canonical path, which gives the leading slash.
		assertEquals("[/build target:fails for:calculator, /build target:passes for:calculator, sub/build target:clean for:sub]",
				tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
