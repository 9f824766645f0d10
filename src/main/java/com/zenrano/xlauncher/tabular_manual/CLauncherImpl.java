/*
 * Builds a Swing table with one row per executable testcase of a test, prefilled with its name,
 * its steps joined by spaces, a not-executed result and an empty comment. buildResultsPanel stores
 * each row's testcase id in testcaseIds in row order. getSelectedLine and readResults both look up
 * that list by table row, so buildResultsPanel must run before either. readResults turns each row
 * into a one-step status stored in testcaseResults under that testcase's id.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CManualLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Manual launcher showing a table with one line per testcase of the test: the tester enters each testcase's result and
 * a comment, then submits.
 */
public class CLauncherImpl extends CManualLauncher {

	static final String TRACE_HEADER = "{tabular_manual  }  ";

	/**
	 * Index i holds the testcase id of table row i. The list is replaced on each buildResultsPanel
	 * call.
	 */
	private Vector<Integer> testcaseIds;
	private JTable table;

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	protected JComponent buildResultsPanel(int testId, String testName) {
		testcaseIds = new Vector<Integer>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (CTestcaseExecution testcase : getExecutableTestcases(testId)) {
			testcaseIds.add(testcase.getId());
			Vector<Object> row = new Vector<Object>();
			row.add(testcase.getName());
			row.add(String.join(" ", getTestcaseSteps(testcase)));
			row.add(RESULT_CHOICES[RESULT_NOT_EXECUTED]);
			row.add("");
			rows.add(row);
		}
		table = createResultsTable(new String[] {"Testcase", "Description", "Result", "Comment"}, rows);
		return new JScrollPane(table);
	}

	protected int[] getSelectedLine() {
		int row = table.getSelectedRow();
		// JTable reports no selection as -1, which gives null here. Otherwise the array holds the
		// testcase id, the row and the selected column.
		return (row < 0) ? null : new int[] {testcaseIds.get(row), row, table.getSelectedColumn()};
	}

	protected void readResults() {
		for (int row = 0; row < testcaseIds.size(); row++) {
			short result = getResult(table, row);
			String comment = getComment(table, row);
			Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
			// An empty comment is replaced by a fixed text, so the single step always has a
			// message.
			steps.add(new CExecutionStep(result, (comment.length() > 0) ? comment : "result entered by the tester"));
			testcaseResults.put(testcaseIds.get(row), new CReturnStatus(result, steps));
		}
	}
}
