/*
 * Tests the NeoLoad launcher against a small HTTP server on the loopback address that serves the
 * files under the copied site folder. The project file's fixed port is rewritten to the server's
 * actual port before the launcher is configured. The test then checks three scenarios: one with
 * result 1 and the expected statistics, one with a request error and result 2, and one whose
 * process fails. The server is stopped in a finally block whatever the outcome.
 */
package com.zenrano.xlauncher.neoload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.ExampleFolder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the scenarios of the project shop with the NeoLoad stand-in (stubs/neoload) against the pages of site/,
 * served on 127.0.0.1, and reads its XML report.
 */
class NeoLoadLauncherTest {

	@TempDir
	Path root;

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void runsEachScenarioAndReadsTheReport() throws IOException {
		ExampleFolder.copy("neoload", root);
		// Port 0 lets the OS choose a free port, so parallel runs do not collide.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/", exchange -> {
			// substring(1) drops the leading "/" so the request path resolves inside the site
			// folder, e.g. "/index.html" becomes site/index.html.
			Path page = root.resolve("site").resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] content = Files.isRegularFile(page) ? Files.readAllBytes(page) : new byte[0];
			// A missing file gets 404; -1 as length tells the server there is no body, whereas 0
			// would mean a chunked body.
			exchange.sendResponseHeaders(Files.isRegularFile(page) ? 200 : 404, content.length > 0 ? content.length : -1);
			// Closing the body stream completes the exchange.
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(content);
			}
		});
		site.start();
		try {
			Path project = root.resolve("shop.nlp");
			// The project file refers to port 48766; it is rewritten in place so its requests
			// reach this server.
			Files.writeString(project, Files.readString(project).replace("127.0.0.1:48766", "127.0.0.1:" + site.getAddress().getPort()));
			CLauncher launcher = new CLauncherImpl();
			launcher.setConfiguration(ExampleFolder.sections(root.resolve("neoload.conf")));

			Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", ExampleFolder.sections(root.resolve("shop_test.ini")));

			assertEquals(1, results.get(0).getResult());
			assertTrue(messages(results.get(0)).contains("Total pages: 8\nTotal requests: 8\nTotal users launched: 2\nTotal iteration completed: 4"), messages(results.get(0)));
			assertEquals(2, results.get(1).getResult());
			// The error count appears wrapped in the colour markup the launcher writes into its
			// messages.
			assertTrue(messages(results.get(1)).contains("Total request errors: [firebrick]1[/firebrick]"), messages(results.get(1)));
			assertEquals(2, results.get(2).getResult());
			assertEquals("execution process failed", results.get(2).getExecutionSteps().get(0).getMessage());
		} finally {
			site.stop(0);
		}
	}
}
