package com.zenrano.xcommon.utils.network;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The Comet server's projects, their test cycles and the test results of a cycle. Each call answers the
 * server's JSON, null when it fails.
 */
public class CCometRestBackend {

	private final CCometRestConnectionManager connectionManager;

	public CCometRestBackend(CCometRestConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	private static String encode(String name) {
		return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** @return the project, null when there is none of the name */
	public String getProject(String project) {
		return connectionManager.send("projects/" + encode(project), null);
	}

	public String createProject(String json) {
		return connectionManager.send("projects", json);
	}

	public String createTestCycle(String project, String json) {
		return connectionManager.send("projects/" + encode(project) + "/testCycles", json);
	}

	public String createOrUpdateTestResult(String project, String testCycle, String json) {
		return connectionManager.send("projects/" + encode(project) + "/testCycles/" + encode(testCycle) + "/testResults", json);
	}
}
