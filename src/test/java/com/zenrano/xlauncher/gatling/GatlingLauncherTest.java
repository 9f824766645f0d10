/*
 * Exercises the Gatling launcher against a loopback HTTP server that answers from files in a JUnit
 * temporary folder. The simulation sources are copied with their port rewritten to the server's
 * port, and the conf is rewritten to point at the folder and the stubs. Runs select a simulation
 * class by test name. The assertions check the result code, the request-count lines in the step
 * messages, and the index.html.zip report that the launcher leaves in the test root.
 */
package com.zenrano.xlauncher.gatling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the simulations through the stand-in stubs/gatling against a file server on 127.0.0.1.
 */
class GatlingLauncherTest {

	@TempDir
	Path root;

	private CLauncher launcherWithSimulations(int port) throws IOException {
		for (String simulation : new String[] {"PassingSimulation.scala", "FailingSimulation.scala"}) {
			// Every ":8181" in the source becomes the server's actual port. The server binds port
			// 0, so the port differs on each run.
			Files.writeString(root.resolve(simulation), Files.readString(Paths.get("src/test/resources/gatling", simulation)).replace(":8181", ":" + port));
		}
		Path conf = root.resolve("gatling.conf");
		Files.writeString(conf, Files.readString(Paths.get("src/test/resources/gatling/gatling.conf"))
				.replace("Test root path = .", "Test root path = " + root)
				.replace("../../../../stubs", Paths.get("stubs").toAbsolutePath().toString()));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	private CReturnStatus runSimulation(CLauncher launcher, String name) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/gatling/gatling_test.ini");
		test.get("Test").put("name", name);
		return CAgentExample.runTest(launcher, 1, "sut", "1.0", test).firstElement();
	}

	@Test
	void runsEachSimulationAndReadsTheSummaryAndTheReport() throws IOException {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The request path without its leading slash is resolved against the test root. The
			// server answers 200 if that file exists and 404 otherwise, and the -1 length means no
			// body.
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
			exchange.sendResponseHeaders(Files.exists(file) ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		try {
			CLauncher launcher = launcherWithSimulations(server.getAddress().getPort());

			CReturnStatus passing = runSimulation(launcher, "demo.PassingSimulation");
			assertEquals(1, passing.getResult());
			// A passing run is expected to report four requests, all OK.
			assertTrue(messages(passing).contains("request count                                   4 (OK=4      KO=0     )"));
			// The report zip lies in the test root and must contain an index.html entry after a
			// passing run.
			try (ZipFile report = new ZipFile(root.resolve("index.html.zip").toFile())) {
				assertTrue(report.getEntry("index.html") != null);
			}
			CReturnStatus failing = runSimulation(launcher, "demo.FailingSimulation");
			assertEquals(2, failing.getResult());
			// Two of the failing simulation's four requests come back KO.
			assertTrue(messages(failing).contains("(OK=2      KO=2     )"));
			// an unknown simulation: no report line, an empty zip
			assertEquals(2, runSimulation(launcher, "demo.MissingSimulation").getResult());
			// The same zip path is rewritten by the unknown-simulation run and then holds no
			// entries.
			try (ZipFile report = new ZipFile(root.resolve("index.html.zip").toFile())) {
				assertEquals(0, report.size());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	void scansTheSimulationClasses() throws IOException {
		// The scan does not reach the server, so the port given here only keeps the ":8181" text
		// unchanged.
		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithSimulations(8181), 1, "sut", "1.0");

		assertEquals("[/demo.FailingSimulation, /demo.PassingSimulation]", tests.stream().map(t -> t.getCanonicalPath() + "/" + t.getName()).sorted().collect(Collectors.toList()).toString());
	}

	private static String messages(CReturnStatus status) {
		return status.getExecutionSteps().stream().map(CExecutionStep::getMessage).collect(Collectors.joining("\n"));
	}
}
