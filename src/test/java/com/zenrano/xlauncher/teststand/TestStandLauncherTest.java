/*
 * Lays out a temporary test root like the one the launcher's configuration expects: a sequence
 * folder holding two .seq files and an empty Reports folder, plus a TestStand folder. Links whose
 * names contain backslashes join these folders to the paths the launcher builds. The configuration
 * is written with the shipped fixed folder replaced by this root and loaded before each test. One
 * test runs every testcase of the ini and a prefix-named one, and checks results and step
 * messages. The other test scans the root for sequences.
 */
package com.zenrano.xlauncher.teststand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher builds its runner and report paths with "\": links named so (as README's run command makes them)
 * lead them to the runner stand-in and the sequence folder.
 */
class TestStandLauncherTest {

	@TempDir
	Path demo;

	CLauncher launcher = new CLauncherImpl();

	@BeforeEach
	void layOutTheTestRootAndTheRunner() throws Exception {
		// Creating tests/sequences/Reports also creates tests/sequences, and getParent returns
		// that folder, which becomes the sequence folder.
		Path sequences = Files.createDirectories(demo.resolve("tests/sequences/Reports")).getParent();
		Files.createDirectories(demo.resolve("TestStand"));
		Files.copy(Paths.get("src/test/resources/teststand/PowerSupply.seq"), sequences.resolve("PowerSupply.seq"));
		Files.copy(Paths.get("src/test/resources/teststand/Overload.seq"), sequences.resolve("Overload.seq"));
		// On a Unix file system a backslash is an ordinary name character, so each of these links
		// is a single entry directly in the parent folder. That entry matches the string the
		// launcher joins with backslashes.
		Files.createSymbolicLink(demo.resolve("TestStand\\SeqEdit"), Paths.get("stubs/teststand/SeqEdit").toAbsolutePath());
		Files.createSymbolicLink(demo.resolve("tests\\sequences"), sequences);
		Files.createSymbolicLink(demo.resolve("tests\\sequences\\Reports"), sequences.resolve("Reports"));
		Path conf = demo.resolve("teststand.conf");
		// Every occurrence of the shipped folder in the configuration is replaced, so all paths it
		// names lead into this test's root.
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/teststand/teststand.conf")).replace("/tmp/teststand_demo", demo.toString()));
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
	}

	@Test
	void runsEachSequenceAndReadsItsNewXmlReport() throws Exception {
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections("src/test/resources/teststand/teststand_test.ini"));

		assertEquals(3, results.size());
		// Steps 11 and 13 are fixed positions in the launcher's step list, so adding or removing a
		// step before them breaks these assertions.
		assertEquals(1, results.get(0).getResult());
		assertEquals("Archived Report: [a]file%3A%2F%2F%2Farchive%2FCS_42%2FT_6%2FPowerSupply.xml[/a]", results.get(0).getExecutionSteps().get(11).getMessage());
		assertEquals(2, results.get(1).getResult());
		assertEquals("Status: [firebrick][b][u]Failed[/u][/b][/firebrick]", results.get(1).getExecutionSteps().get(13).getMessage());
		assertEquals(2, results.get(2).getResult());
		// The third testcase of the ini finds no report, so its last step says so and its result
		// is 2.
		assertEquals("No result file found!", results.get(2).getExecutionSteps().lastElement().getMessage());

		// a testcase whose name begins another's (no Power.seq) does not take PowerSupply's report
		Path power = Files.writeString(demo.resolve("power.ini"), "[Session]\nid = 42\n[Test]\nid = 7\npath = sequences\nname = power\n[Testcase 1]\nid = 71\nname = Power\n");
		// This ini has session 42, test 7 with path sequences, and one testcase named Power, which
		// has no .seq file of its own.
		CReturnStatus status = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(power.toString())).get(0);
		assertEquals(2, status.getResult());
		assertEquals("No result file found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheSequenceFiles() {
		Vector<CScannedTest> tests = CAgentExample.scan(launcher, 1, "sut", "1.0");

		// Each entry is the canonical path joined to the name, and the list is sorted, so the
		// check does not depend on the order in which scan returns files.
		assertEquals("[sequences/Overload, sequences/PowerSupply]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
