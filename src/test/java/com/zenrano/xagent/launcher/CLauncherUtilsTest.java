/*
 * Checks how CLauncherUtils folds an iterator of testcase results into one test result.
 */
package com.zenrano.xagent.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CLauncherUtilsTest {

	/**
	 * Turns the Integer arguments into shorts, as the method reads them.
	 */
	private static short testResult(boolean notExecutableSignificant, Integer... testcaseResults) {
		return CLauncherUtils.testcasesResultsToTestResult(List.of(testcaseResults).stream().map(Integer::shortValue).iterator(), notExecutableSignificant);
	}

	@Test
	void aTestTakesTheResultItsTestcasesShareOrIsPartiallyTested() {
		assertEquals(0, testResult(true));
		assertEquals(1, testResult(true, 1, 1));
		assertEquals(2, testResult(true, 1, 4, 2, 0));
		assertEquals(3, testResult(true, 1, 0));
		assertEquals(4, testResult(false, 4, 4));
		assertEquals(3, testResult(true, 1, 4));
		// The same results 1 and 4 give 3 with the flag true but 1 with it false.
		assertEquals(1, testResult(false, 1, 4));
	}
}
