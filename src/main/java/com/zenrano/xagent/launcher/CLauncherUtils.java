package com.zenrano.xagent.launcher;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Helpers shared by the launchers and the agent.
 */
public class CLauncherUtils {

	/**
	 * Derives a test's result from the results of its testcases: 2 (failure) as soon as one failed, else the result they
	 * all share (1 success, 0 not executed, 4 not executable), else 3 (partially tested); 0 when there is none.
	 * @param notExecutableSignificant when false, not executable testcases count only if no other testcase has a result
	 */
	public static short testcasesResultsToTestResult(Iterator<Short> testcasesResults, boolean notExecutableSignificant) {
		TreeSet<Short> results = new TreeSet<Short>();
		while (testcasesResults.hasNext()) {
			short result = testcasesResults.next();
			if (result == 2) {
				return 2;
			}
			results.add((result == 0) || (result == 1) || (result == 4) ? result : 3);
		}
		if (!notExecutableSignificant && (results.size() > 1)) {
			results.remove((short) 4);
		}
		if (results.isEmpty()) {
			return 0;
		}
		return (results.size() == 1) ? results.first() : 3;
	}

	/** the result of a test from the results of its testcases (see above) */
	public static short testcasesResultsToTestResult(com.zenrano.xcommon.CCoverageStats coverage, boolean notExecutableSignificant) {
		return testcasesResultsToTestResult(coverage.iterator(), notExecutableSignificant);
	}
}
