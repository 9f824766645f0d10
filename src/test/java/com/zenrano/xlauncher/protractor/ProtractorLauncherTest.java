/*
 * Tests the protractor launcher with real protractor, a Selenium server the launcher starts, and
 * headless Chromium, against a local page. Before each test the page and the e2e configuration and
 * spec files are copied into a temporary root. Each launcher gets a configuration rewritten for
 * that root, the global npm prefix, the running Java home and a free Selenium port. The tests
 * cover a passing and a failing configuration, a missing one, and a scan for configuration files.
 */
package com.zenrano.xlauncher.protractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real protractor through the Selenium server jar that the launcher starts, with Debian's headless Chromium
 * (all installed by .ci/run), on a local page.
 */
class ProtractorLauncherTest {

	static final Path DATA = Paths.get("src/test/resources/protractor");

	@TempDir
	Path root;

	@BeforeEach
	void copyTests() throws IOException {
		// The passing and failing configurations each come with their own spec file.
		for (String file : new String[] {"site/index.html", "e2e/passing.js", "e2e/spec_passing.js", "e2e/failing.js", "e2e/spec_failing.js"}) {
			Files.createDirectories(root.resolve(file).getParent());
			Files.copy(DATA.resolve(file), root.resolve(file));
		}
	}

	private CLauncher launcherWithConfiguration() throws IOException {
		int port;
		// Opens a socket on port 0 to learn a free port, then closes it so the Selenium server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// "npm prefix -g" prints the global install prefix; trim drops its trailing newline.
		Process npm = new ProcessBuilder("npm", "prefix", "-g").start();
		String npmPrefix = new String(npm.getInputStream().readAllBytes()).trim();
		Path conf = root.resolve("protractor.conf");
		// Rewrites four settings: the test root, the npm and Selenium paths from /usr to the npm
		// prefix ($1 keeps whichever key matched), the whole Java Home line, and the Selenium
		// port.
		Files.writeString(conf, Files.readString(DATA.resolve("protractor.conf")).replace("Test root path = .", "Test root path = " + root).replaceAll("(Npm install path|Selenium server path) = /usr", "$1 = " + npmPrefix)
				.replaceAll("Java Home = .*", "Java Home = " + System.getProperty("java.home")).replace("Selenium port = 4444", "Selenium port = " + port));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	/**
	 * Writes a test file in e2e named after the configuration, with one testcase; each call builds
	 * a new launcher on a new port.
	 */
	private CReturnStatus runConf(String name) throws IOException {
		Path test = Files.writeString(root.resolve(name + "_test.ini"), "[Test]\nid = 1\npath = e2e\nname = " + name + "\n[Testcase 1]\nname = all specs\n");
		return CAgentExample.runTest(launcherWithConfiguration(), 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);
	}

	/**
	 * Keeps only the per-spec steps (messages starting " > ") and puts the step result before
	 * each; e.g. result 2 with " > Passed: false" gives "2 > Passed: false".
	 */
	private static String stepsOf(CReturnStatus status) {
		return status.getExecutionSteps().stream().filter(step -> step.getMessage().startsWith(" > ")).map(step -> step.getResult() + step.getMessage())
				.collect(Collectors.joining(","));
	}

	@Test
	void runsThePassingAndTheFailingConfiguration() throws IOException {
		CReturnStatus passed = runConf("passing");
		CReturnStatus failed = runConf("failing");

		assertEquals(1, passed.getResult());
		assertEquals("1 > Passed: true,1 > Passed: true", stepsOf(passed));
		assertEquals(2, failed.getResult());
		assertEquals("1 > Passed: true,2 > Passed: false", stepsOf(failed));
	}

	@Test
	void missingConfigurationFileFailsTheTest() throws IOException {
		CReturnStatus status = runConf("nosuch");

		assertEquals(2, status.getResult());
		// With no such configuration, protractor writes no JSON report, so the last step reports
		// it missing.
		assertEquals("run: JSON report file not found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheProtractorConfigurationFiles() throws IOException {
		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithConfiguration(), 1, "sut", "1.0");

		// Sorted before comparing, so the order in which the scan lists files does not matter.
		assertEquals("[e2e/failing, e2e/passing]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}
}
