package com.zenrano.xlauncher.tabular_step_manual;

import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CManualLauncher;

import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Manual launcher showing a table with one line per step of each testcase of the test (the lines of the testcase's
 * description): the tester enters each step's result and a comment, then submits. A testcase fails when one of its
 * steps failed (see CManualLauncher.getStepsStatus).
 */
public class CLauncherImpl extends CManualLauncher {

	static final String TRACE_HEADER = "{tabular_step_man}  ";

	/** the testcase id and the text of each line of the table */
	private Vector<Integer> lineTestcaseIds;
	private Vector<String> lineSteps;
	private JTable table;

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	protected JComponent buildResultsPanel(int testId, String testName) {
		lineTestcaseIds = new Vector<Integer>();
		lineSteps = new Vector<String>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (CTestcaseExecution testcase : getExecutableTestcases(testId)) {
			Vector<String> steps = getTestcaseSteps(testcase);
			for (int i = 0; i < steps.size(); i++) {
				lineTestcaseIds.add(testcase.getId());
				lineSteps.add(steps.get(i));
				Vector<Object> row = new Vector<Object>();
				row.add(testcase.getName());
				row.add((i + 1) + ". " + steps.get(i));
				row.add(RESULT_CHOICES[RESULT_NOT_EXECUTED]);
				row.add("");
				rows.add(row);
			}
		}
		table = createResultsTable(new String[] {"Testcase", "Step", "Result", "Comment"}, rows);
		return new JScrollPane(table);
	}

	protected int[] getSelectedLine() {
		int row = table.getSelectedRow();
		return (row < 0) ? null : new int[] {lineTestcaseIds.get(row), row, table.getSelectedColumn()};
	}

	protected void readResults() {
		LinkedHashMap<Integer, Vector<CExecutionStep>> testcaseSteps = new LinkedHashMap<Integer, Vector<CExecutionStep>>();
		for (int line = 0; line < lineTestcaseIds.size(); line++) {
			String comment = getComment(table, line);
			testcaseSteps.computeIfAbsent(lineTestcaseIds.get(line), id -> new Vector<CExecutionStep>())
					.add(new CExecutionStep(getResult(table, line), lineSteps.get(line) + ((comment.length() > 0) ? ": " + comment : "")));
		}
		for (Integer testcaseId : testcaseSteps.keySet()) {
			testcaseResults.put(testcaseId, getStepsStatus(testcaseSteps.get(testcaseId)));
		}
	}
}
