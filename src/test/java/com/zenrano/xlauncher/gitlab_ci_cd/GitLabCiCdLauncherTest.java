/*
 * Exercises the GitLab CI/CD launcher against a StandInServer started from stubs/gitlab with a
 * trigger token. The server writes a conf from the sample file and is closed by
 * try-with-resources. The first test runs a testcase ini and then asks the server which variables
 * the started pipeline received. The second runs initialize and terminate on their own, to show
 * that a pipeline start failure appears only in terminate.
 */
package com.zenrano.xlauncher.gitlab_ci_cd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.StandInServer;

import java.nio.file.Path;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitLabCiCdLauncherTest {

	@TempDir
	Path root;

	@Test
	void armsTheExecutableTestcasesThenStartsOnePipelineWithTheirIdsAndTheSession() throws Exception {
		try (StandInServer gitlab = new StandInServer("stubs/gitlab/GitLabStandIn.java", "demo-trigger-token")) {
			CLauncher launcher = new CLauncherImpl();
			// configuration returns the path of a conf built from the sample, "18931" and the
			// temporary folder, and that path is parsed here.
			launcher.setConfiguration(CAgentExample.readSections(gitlab.configuration("src/test/resources/gitlabcicd/gitlabcicd.conf", "18931", root).toString()));

			Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", CAgentExample.readSections("src/test/resources/gitlabcicd/gitlabcicd_test.ini"));

			// Both testcases of the ini are expected to report result code 3.
			assertEquals("[3, 3]", results.stream().map(CReturnStatus::getResult).collect(Collectors.toList()).toString());
			// A single pipeline receives both testcase ids separated by a space, together with the
			// session and instance ids.
			assertEquals("[{\"key\":\"TESTCASE_IDS\",\"value\":\"TC_11 TC_12\"},{\"key\":\"SESSION_ID\",\"value\":\"42\"},{\"key\":\"INSTANCE_ID\",\"value\":\"3\"}]",
					gitlab.get("/api/v4/projects/7/pipelines/1/variables"));
		}
	}

	@Test
	void aPipelineThatCannotBeStartedFailsTerminate() throws Exception {
		try (StandInServer gitlab = new StandInServer("stubs/gitlab/GitLabStandIn.java", "another-trigger-token")) {
			CLauncher launcher = new CLauncherImpl();
			launcher.setConfiguration(CAgentExample.readSections(gitlab.configuration("src/test/resources/gitlabcicd/gitlabcicd.conf", "18931", root).toString()));

			// The server here gets a token the first test does not use, yet initialize still
			// returns 1.
			assertEquals(1, launcher.initialize(1, "sut", "1.0").getResult());
			CReturnStatus status = launcher.terminate();
			// terminate is where the pipeline is started, so the failure is reported there with
			// result 2.
			assertEquals(2, status.getResult());
			assertEquals("Gitlab CI/CD pipeline could not be started", status.getExecutionSteps().lastElement().getMessage());
		}
	}
}
