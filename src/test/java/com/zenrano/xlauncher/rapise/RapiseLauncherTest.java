/*
 * Builds a Rapise launcher from a configuration rewritten to point at a temporary copy of the calc
 * suite, then drives it through the runTest and scan helpers of CAgentExample.
 * launcherWithConfiguration has to run before any run or scan, because it both copies the suite
 * files into the temporary root and hands the rewritten configuration to setConfiguration. The run
 * test checks the verdict and last step message of each testcase, then adds a script that quits
 * early to reach the missing-result path.
 */
package com.zenrano.xlauncher.rapise;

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
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Rapise launcher's Windows command line through the stand-ins of stubs/rapise (cmd, cscript and the engine).
 */
class RapiseLauncherTest {

	/**
	 * Relative to the working directory, so these tests expect to run from the project root.
	 */
	static final Path DATA = Paths.get("src/test/resources/rapise");

	@TempDir
	Path root;

	private CLauncher launcherWithConfiguration() throws IOException {
		Files.createDirectories(root.resolve("suite"));
		Files.copy(DATA.resolve("suite/calc.sstest"), root.resolve("suite/calc.sstest"));
		Files.copy(DATA.resolve("suite/calc.js"), root.resolve("suite/calc.js"));
		Path conf = root.resolve("rapise.conf");
		// The longer placeholder is replaced first: replacing the bare @PWD@ first would turn it
		// into a real path that the first replace no longer matches, leaving the suite pointing at
		// the resources folder instead of the copy.
		Files.writeString(conf, Files.readString(DATA.resolve("rapise.conf")).replace("@PWD@/src/test/resources/rapise", root.toString())
				.replace("@PWD@", Paths.get("").toAbsolutePath().toString()));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	@Test
	void runsTheTestScriptWithEachTestcasesParametersAndReadsLastTrp() throws IOException {
		CLauncher launcher = launcherWithConfiguration();
		// Testcase 0 passes with result 1 and testcase 1 fails with result 2, and the last step of
		// each carries the type and message taken from the result file.
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(DATA.resolve("calc_test.ini").toString()));

		assertEquals(1, results.get(0).getResult());
		assertEquals("type=\"Pass\" message=\"the product is 42\"", results.get(0).getExecutionSteps().lastElement().getMessage());
		assertEquals(2, results.get(1).getResult());
		assertEquals("type=\"Fail\" message=\"the product is 41\"", results.get(1).getExecutionSteps().lastElement().getMessage());
		assertTrue(Files.readString(root.resolve("suite/last.tap")).contains("not ok 1 - the product is 41"));

		// a script that ends without the engine writing last.trp or last.tap fails
		Files.writeString(root.resolve("suite/quit.sstest"), "<Test Name=\"quit\" Script=\"quit.js\"/>\n");
		Files.writeString(root.resolve("suite/quit.js"), "function Test(params) { process.exit(0); }\n");
		// The ini names path suite and test quit, so the launcher resolves the quit.sstest written
		// just above.
		Path test = Files.writeString(root.resolve("quit_test.ini"), "[Test]\nid = 2\npath = suite\nname = quit\n[Testcase 1]\nname = quits\n");
		CReturnStatus status = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);
		assertEquals(2, status.getResult());
		assertEquals("run: result file not found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void missingParameterFailsInitialize() {
		// No configuration and no test sections give an empty result vector.
		assertTrue(CAgentExample.runTest(new CLauncherImpl(), 1, "sut", "1.0", new LinkedHashMap<>()).isEmpty());
	}

	@Test
	void scansTheSstestFiles() throws IOException {
		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithConfiguration(), 1, "sut", "1.0");

		assertEquals(1, tests.size());
		// Only calc.sstest sits in this test's copied suite, so one test comes back, with
		// canonical path suite and the file name without its extension.
		assertEquals("suite/calc", tests.get(0).getCanonicalPath() + "/" + tests.get(0).getName());
	}
}
