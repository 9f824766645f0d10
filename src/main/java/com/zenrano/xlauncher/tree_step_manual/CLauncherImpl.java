package com.zenrano.xlauncher.tree_step_manual;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xagent.launcher.CManualLauncher;

import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Manual launcher showing the session's tests, their testcases and the testcases' steps (the lines of their
 * descriptions) in a tree (CGuiBuilder): the tester selects each step, enters its result and a comment, then submits.
 * The window is shown once for the whole session (at the first test's preRun). A testcase fails when one of its steps
 * failed (see CManualLauncher.getStepsStatus).
 */
public class CLauncherImpl extends CManualLauncher {

	static final String TRACE_HEADER = "{tree_step_manual}  ";

	/**
	 * the status of each test and testcase of the session when the window opens: not executable (4) for the
	 * testcases not to be run and the tests with none to run, else not executed (0)
	 */
	public LinkedHashMap<Integer, Short> hashmapTestInitialStatus = new LinkedHashMap<Integer, Short>();
	public LinkedHashMap<Integer, Short> hashmapTestcaseInitialStatus = new LinkedHashMap<Integer, Short>();

	private CGuiBuilder guiBuilder;

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	protected JComponent buildResultsPanel(int testId, String testName) {
		for (Object test : getTestExecutionVector()) {
			Vector<Short> testcaseStatuses = new Vector<Short>();
			for (CTestcaseExecution testcase : ((CTestExecution) test).getTestcaseExecutionVector()) {
				short status = getNotExecutableTestcaseIdVector().contains(testcase.getId()) ? RESULT_NOT_EXECUTABLE : RESULT_NOT_EXECUTED;
				hashmapTestcaseInitialStatus.put(testcase.getId(), status);
				testcaseStatuses.add(status);
			}
			hashmapTestInitialStatus.put(((CTestExecution) test).getId(), CLauncherUtils.testcasesResultsToTestResult(testcaseStatuses.iterator(), false));
		}
		guiBuilder = new CGuiBuilder(this, testId, testName);
		return guiBuilder.getCore();
	}

	protected int[] getSelectedLine() {
		return guiBuilder.getSelectedLine();
	}

	protected void readResults() {
		LinkedHashMap<Integer, Vector<CExecutionStep>> testcaseSteps = guiBuilder.getTestcaseSteps();
		for (Integer testcaseId : testcaseSteps.keySet()) {
			testcaseResults.put(testcaseId, getStepsStatus(testcaseSteps.get(testcaseId)));
		}
	}
}
