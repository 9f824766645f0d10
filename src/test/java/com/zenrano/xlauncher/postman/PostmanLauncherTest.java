/*
 * Tests the Postman launcher, which runs the real newman on a copied collection whose requests go
 * to a local HTTP server. Before each test a server is started on a free port and the collection
 * is copied into suite/. An environment file is also written whose baseUrl points at that port;
 * after each test the server is stopped. The tests run the collection's testcase folders, cover a
 * missing collection and a test left without a report, and scan for collections.
 */
package com.zenrano.xlauncher.postman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real newman (installed by .ci/run) on a collection whose requests go to a small HTTP server on 127.0.0.1.
 */
class PostmanLauncherTest {

	static final Path DATA = Paths.get("src/test/resources/postman");

	@TempDir
	Path root;

	/**
	 * Set in the before-each method and stopped in the after-each method, so each test gets its
	 * own server.
	 */
	HttpServer server;

	@BeforeEach
	void startServerAndCopyCollection() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only /hello.txt returns 200 with "hello\n"; every other path returns 404 with a
			// short body.
			byte[] body = exchange.getRequestURI().getPath().equals("/hello.txt") ? "hello\n".getBytes(StandardCharsets.UTF_8) : "no such file".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/hello.txt") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange sends the response; the stream is not closed separately.
			exchange.close();
		});
		server.start();
		Files.createDirectories(root.resolve("suite"));
		Files.copy(DATA.resolve("suite/api.postman_collection.json"), root.resolve("suite/api.postman_collection.json"));
		// Newman resolves baseUrl from this environment file, so requests reach the server on its
		// chosen port.
		Files.writeString(root.resolve("suite/local.postman_environment.json"),
				"{\"name\": \"local\", \"values\": [{\"key\": \"baseUrl\", \"value\": \"http://127.0.0.1:" + server.getAddress().getPort() + "\", \"enabled\": true}]}");
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private CLauncher launcherWithConfiguration() throws IOException {
		Path conf = root.resolve("postman.conf");
		// The literal "Test root path = ." in the resource configuration is replaced by the
		// temporary root; if that text changes, the launcher will look in the wrong folder.
		Files.writeString(conf, Files.readString(DATA.resolve("postman.conf")).replace("Test root path = .", "Test root path = " + root));
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(conf.toString()));
		return launcher;
	}

	@Test
	void runsEachTestcaseFolderOfTheCollectionWithNewman() throws IOException {
		CLauncher launcher = launcherWithConfiguration();
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(DATA.resolve("api_test.ini").toString()));

		assertEquals(2, results.get(0).getResult());
		// The second-to-last step carries the failed assertion for the first testcase.
		assertEquals("postman Test case failed : status is 200", results.get(0).getExecutionSteps().get(results.get(0).getExecutionSteps().size() - 2).getMessage());
		assertEquals(1, results.get(1).getResult());
		// Step index 3 names the folder and request that passed.
		assertEquals("Folder / test is : passing / get hello", results.get(1).getExecutionSteps().get(3).getMessage());

		// a later test (in another folder) that leaves no report is not given the earlier test's report
		Path test = Files.writeString(root.resolve("test.ini"), "[Test]\nid = 2\npath =\nname = nosuch\n[Testcase 1]\nname = all\n");
		CReturnStatus status = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);
		assertEquals(2, status.getResult());
		assertEquals("Junit file from postman test suite execution not found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void missingCollectionLeavesNoJUnitReport() throws IOException {
		// Path "suite" exists but holds no collection named nosuch, so newman leaves no JUnit
		// report.
		Path test = Files.writeString(root.resolve("test.ini"), "[Test]\nid = 1\npath = suite\nname = nosuch\n[Testcase 1]\nname = all\n");

		CReturnStatus status = CAgentExample.runTest(launcherWithConfiguration(), 1, "sut", "1.0", CAgentExample.readSections(test.toString())).get(0);

		assertEquals(2, status.getResult());
		assertEquals("Junit file from postman test suite execution not found!", status.getExecutionSteps().lastElement().getMessage());
	}

	@Test
	void scansTheCollections() throws IOException {
		// Only the copied collection is expected, reported as "suite/api"; the environment file
		// beside it is not counted.
		Vector<CScannedTest> tests = CAgentExample.scan(launcherWithConfiguration(), 1, "sut", "1.0");

		assertEquals(1, tests.size());
		assertEquals("suite/api", tests.get(0).getCanonicalPath() + "/" + tests.get(0).getName());
	}
}
