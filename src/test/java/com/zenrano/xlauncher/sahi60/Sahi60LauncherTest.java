/*
 * Runs the Sahi 6 launcher one script at a time in a temporary install folder, with testrunner.sh
 * linked in from stubs/sahi and a configuration rewritten to name that folder, then checks the
 * verdicts and the summary steps of the report. runScript does all setup on every call and builds
 * a fresh launcher, so the link creation is guarded for the second call in the same folder.
 */
package com.zenrano.xlauncher.sahi60;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Sahi 6 launcher's testrunner command line on the stand-in testrunner of stubs/sahi, linked into a Sahi
 * install folder of its own.
 */
class Sahi60LauncherTest {

	static final Path DATA = Paths.get("src/test/resources/sahi");

	@TempDir
	Path sahi;

	private CReturnStatus runScript(String name) throws IOException {
		Files.createDirectories(sahi.resolve("userdata/bin"));
		// Files.createSymbolicLink throws when the link already exists, and the pass-and-fail test
		// calls runScript twice on the same temporary folder.
		if (!Files.exists(sahi.resolve("userdata/bin/testrunner.sh"))) {
			Files.createSymbolicLink(sahi.resolve("userdata/bin/testrunner.sh"), Paths.get("stubs/sahi/userdata/bin/testrunner.sh").toAbsolutePath());
		}
		Path conf = sahi.resolve("sahi60.conf");
		// The full install path line is swapped before the bare placeholder, since the reverse
		// order would leave the first replace nothing to match.
		Files.writeString(conf, Files.readString(DATA.resolve("sahi60.conf")).replace("Sahi install path = @PWD@/stubs/sahi", "Sahi install path = " + sahi)
				.replace("@PWD@", Paths.get("").toAbsolutePath().toString()));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		Path test = Files.writeString(sahi.resolve(name + ".ini"), Files.readString(DATA.resolve("shop_test.ini")).replace("name = shop", "name = " + name));
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);
	}

	@Test
	void readsTheSummaryTableOfEachScriptsReport() throws IOException {
		CReturnStatus passed = runScript("shop");
		CReturnStatus failed = runScript("basket");

		assertEquals(1, passed.getResult());
		// Step 1, right after the opening step, holds the total step count from the summary table.
		assertEquals("total steps=3", passed.getExecutionSteps().get(1).getMessage());
		assertEquals(2, failed.getResult());
		// The failing report's last step joins the failure and error counts.
		assertEquals("failures=1/errors=0", failed.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void missingScriptFailsItsInterpretation() throws IOException {
		CReturnStatus status = runScript("nosuch");

		assertEquals(2, status.getResult());
		// A name with no script behind it ends with result 2 and the interpretation failure
		// message.
		assertEquals("script interpretation failed", status.getExecutionSteps().lastElement().getMessage());
	}
}
