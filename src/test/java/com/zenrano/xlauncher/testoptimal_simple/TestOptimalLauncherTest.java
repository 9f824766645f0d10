package com.zenrano.xlauncher.testoptimal_simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenrano.xagent.CAgentExample;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xlauncher.StandInServer;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestOptimalLauncherTest {

	@TempDir
	Path root;

	private CReturnStatus runModel(StandInServer testOptimal, String model, String mCase) throws Exception {
		CLauncher launcher = new CLauncherImpl();
		launcher.setConfiguration(CAgentExample.readSections(testOptimal.configuration("src/test/resources/testoptimal/testoptimal.conf", "18933", root).toString()));
		LinkedHashMap<String, LinkedHashMap<String, String>> test = CAgentExample.readSections("src/test/resources/testoptimal/testoptimal_test.ini");
		// Both the case and the model are overwritten in the parsed ini, so a single resource file
		// serves every run in this class.
		test.get("Test").put("name", mCase);
		test.get("Attributes").put("testoptimal.modelname", model);
		Vector<CReturnStatus> results = CAgentExample.runTest(launcher, 1, "sut", "1.0", test);
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	void runsTheTestAsAnMCaseOfTheModelAndReadsItsStats() throws Exception {
		try (StandInServer testOptimal = new StandInServer("stubs/testoptimal/TestOptimalStandIn.java", "src/test/resources/testoptimal/models")) {
			CReturnStatus passed = runModel(testOptimal, "VendingMachine.mbt", "BuyDrink");
			assertEquals(1, passed.getResult());
			assertEquals("- step[DrinkServed]: passed", passed.getExecutionSteps().lastElement().getMessage());

			CReturnStatus failed = runModel(testOptimal, "VendingMachine.mbt", "GiveChange");
			assertEquals(2, failed.getResult());
			assertEquals("- step[ChangeGiven]: failed", failed.getExecutionSteps().lastElement().getMessage());

			// An unknown model still produces a one-element vector, so runModel's size check
			// passes; the single element it returns is null.
			assertNull(runModel(testOptimal, "Missing.mbt", "BuyDrink"));
		}
	}
}
