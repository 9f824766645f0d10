/*
 * Exercises the git launcher with real git. Sample files are copied into a JUnit temporary folder,
 * make_repo.sh builds a repository there, and GitHttpServer serves its "served" subfolder on a
 * free loopback port. A helper overwrites the git executor path, export destination and repository
 * URL in the parsed conf before setting it on a fresh CLauncherImpl. A first run clones the
 * configured revision into the export folder; a second run asks for a branch that does not exist.
 */
package com.zenrano.xlauncher.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Clones, with the real git, a repository made by make_repo.sh and served over HTTP on 127.0.0.1.
 */
class GitLauncherTest {

	@TempDir
	Path root;

	/**
	 * The given conf map is changed in place, so each call is passed a freshly parsed copy of
	 * git.conf.
	 */
	private CLauncher launcher(LinkedHashMap<String, LinkedHashMap<String, String>> conf, int port) {
		conf.get("git").put("GIT executor path (no ending slash)", root.resolve("bin").toString());
		conf.get("git").put("Export destination path (no ending slash)", root.resolve("export").toString());
		conf.get("git").put("GIT repo URL (no ending slash)", "http://127.0.0.1:" + port + "/shop.git");
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);
		return launcher;
	}

	@Test
	void clonesTheRevisionIntoTheExportFolder() throws Exception {
		ExampleFolder.copy("git", root);
		// The script gets the test root as its argument and must exit with 0 before any clone is
		// attempted.
		assertEquals(0, new ProcessBuilder("sh", root.resolve("make_repo.sh").toString(), root.toString()).inheritIO().start().waitFor());
		HttpServer server = GitHttpServer.start(root.resolve("served"), 0);
		try {
			int port = server.getAddress().getPort();
			LinkedHashMap<String, LinkedHashMap<String, String>> test = ExampleFolder.sections(root.resolve("shop_test.ini"));
			Vector<CReturnStatus> results = CAgentExample.runTest(launcher(ExampleFolder.sections(root.resolve("git.conf")), port), 1, "sut", "1.0", test);

			assertEquals(1, results.get(0).getResult());
			Path export = root.resolve("export\\");
			assertEquals("shop program\n", Files.readString(export.resolve("app/shop.exe")));
			// The export folder must hold the checked-out files without a .git folder.
			assertFalse(Files.exists(export.resolve(".git")));

			// Only the revision attribute changes, so the second run differs from the first in the
			// requested branch alone.
			test.get("Attributes").put("com.zenrano.git.revision", "no-such-branch");
			results = CAgentExample.runTest(launcher(ExampleFolder.sections(root.resolve("git.conf")), port), 1, "sut", "1.0", test);

			assertEquals(2, results.get(0).getResult());
			assertEquals("execution failed", results.get(0).getExecutionSteps().lastElement().getMessage());
			// After the failed clone, the earlier export is expected under export.old, still
			// holding its README.txt.
			assertTrue(Files.exists(root.resolve("export.old\\").resolve("README.txt")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void missingParameterFailsInitialize() throws IOException {
		ExampleFolder.copy("git", root);
		LinkedHashMap<String, LinkedHashMap<String, String>> conf = ExampleFolder.sections(root.resolve("git.conf"));
		conf.get("git").remove("GIT repo URL (no ending slash)");
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(conf);

		// Without the repository URL, runTest returns no statuses at all.
		assertTrue(CAgentExample.runTest(launcher, 1, "sut", "1.0", ExampleFolder.sections(root.resolve("shop_test.ini"))).isEmpty());
	}
}
