/*
 * Drives the Sahi launcher against a fresh temporary install folder whose configuration is
 * rewritten to name that folder, then checks the run verdicts, the report steps and the scan.
 * runScript builds a new launcher on each call and an ini named after the script, so scripts share
 * the install folder but not the launcher. steps skips the first execution step and renders the
 * rest as result and message, one per line, for a whole-string comparison.
 */
package com.zenrano.xlauncher.sahi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Sahi launcher's proxy and TestRunner command lines through the stand-in java of stubs/sahi, in a Sahi
 * install folder of its own.
 */
class SahiLauncherTest {

	static final Path DATA = Paths.get("src/test/resources/sahi");

	@TempDir
	Path sahi;

	private CLauncher launcherWithConfiguration() throws IOException {
		Files.createDirectories(sahi.resolve("userdata/bin"));
		Path conf = sahi.resolve("sahi.conf");
		// The full install path line is replaced before the bare placeholder, or the first replace
		// would no longer find its text and the install path would stay on stubs/sahi.
		Files.writeString(conf, Files.readString(DATA.resolve("sahi.conf")).replace("Sahi install path = @PWD@/stubs/sahi", "Sahi install path = " + sahi)
				.replace("@PWD@", Paths.get("").toAbsolutePath().toString()));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	private CReturnStatus runScript(String name) throws IOException {
		// Only the name key of shop_test.ini changes, so shop, basket and nosuch share all its
		// other settings.
		Path test = Files.writeString(sahi.resolve(name + ".ini"), Files.readString(DATA.resolve("shop_test.ini")).replace("name = shop", "name = " + name));
		return CAgentExample.runTest(launcherWithConfiguration(), 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);
	}

	private static String steps(CReturnStatus status) {
		// skip(1) drops the opening step, leaving only the steps read from the report.
		return status.getExecutionSteps().stream().skip(1).map(step -> step.getResult() + " " + step.getMessage()).collect(Collectors.joining("\n"));
	}

	@Test
	void runsEachScriptAndReadsTheStepsOfItsReport() throws IOException {
		CReturnStatus passed = runScript("shop");
		CReturnStatus failed = runScript("basket");

		assertEquals(1, passed.getResult());
		// Five report steps follow the opening step for the shop script.
		assertEquals(5, passed.getExecutionSteps().size() - 1);
		assertEquals(2, failed.getResult());
		// The failing script keeps result 6 on its navigation step, 1 on the passing assert and 2
		// on the failing one.
		assertEquals("6 _navigateTo " + DATA.toAbsolutePath().toUri() + "site/basket.html\n1 _assert basket shown\n2 _assert one item in the basket", steps(failed));
	}

	@Test
	void missingScriptFailsItsInterpretation() throws IOException {
		CReturnStatus status = runScript("nosuch");

		assertEquals(2, status.getResult());
		assertEquals("script interpretation failed", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheSahScripts() throws IOException {
		// Sorting makes the check independent of scan order; both scripts sit at the top, hence
		// the empty canonical path.
		assertEquals("[/basket, /shop]",
				CAgentExample.scan(launcherWithConfiguration(), 1, "sut", "1.0").stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
