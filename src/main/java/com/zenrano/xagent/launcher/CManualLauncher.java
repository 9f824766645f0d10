package com.zenrano.xagent.launcher;

import acme.Actions;
import acme.AppContext;
import acme.DataAccessFacade;
import acme.FactNodeData;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Base of the manual launchers: instead of running a tool, they show a window in which a tester enters the result of
 * each testcase (or of each of its steps) and submits it.<br>
 * preRun() shows the window when results of the test's testcases are still to be entered and waits until the tester
 * submits (setReadyToBeFinalized(true), also on closing the window); run() then returns the result entered for the
 * testcase (not executed when none was entered).<br>
 * Run in a session by the client (which knows its trackers), the window also offers the defect dialogs of Actions for
 * the line selected: create a defect, link defects, edit the defect linked last to the line's test in the session.
 */
public abstract class CManualLauncher extends CLauncher implements IConstantsResults {

	/** the results a tester can enter, in the order of their codes (0 not executed ... 4 not executable) */
	public static final String[] RESULT_CHOICES = {CUtils.resultToUserString((short) 0), CUtils.resultToUserString((short) 1),
			CUtils.resultToUserString((short) 2), CUtils.resultToUserString((short) 3), CUtils.resultToUserString((short) 4)};

	/** the results entered, by testcase id */
	protected LinkedHashMap<Integer, CReturnStatus> testcaseResults = new LinkedHashMap<Integer, CReturnStatus>();

	private boolean readyToBeFinalized = false;
	private JFrame frame;

	public CManualLauncher(String traceHeader) {
		super(traceHeader);
	}

	/**
	 * @return the window's content, in which the tester enters the results of the test's testcases (built on the event
	 *         dispatch thread)
	 */
	protected abstract JComponent buildResultsPanel(int testId, String testName);

	/**
	 * Reads the results entered in the window into testcaseResults, once the tester submitted (on the event dispatch
	 * thread).
	 */
	protected abstract void readResults();

	/**
	 * @return the line selected in the window: its testcase's id, its index and its column; null when none is selected
	 */
	protected int[] getSelectedLine() {
		return null;
	}

	/**
	 * Set when the tester submits the results: preRun() stops waiting.
	 */
	public synchronized void setReadyToBeFinalized(boolean readyToBeFinalized) {
		this.readyToBeFinalized = readyToBeFinalized;
		notifyAll();
	}

	public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
		setSutDetails(sutId, sutName, sutVersion);
		traceln((short) 3, "initialize sutId=" + sutId + " sutName=" + sutName + " sutVersion=" + sutVersion + "...");
		return new CReturnStatus(RESULT_SUCCESS);
	}

	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> testAttributes, String runOptions) {
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
		for (CTestcaseExecution testcase : getExecutableTestcases(testId)) {
			if (!testcaseResults.containsKey(testcase.getId())) {
				try {
					enterResults(testId, testName);
				} catch (Exception e) {
					traceln((short) 1, "cannot show the window of the results: " + e);
					Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
					steps.add(new CExecutionStep(RESULT_FAILURE, "cannot show the window of the results: " + e));
					return new CReturnStatus(RESULT_FAILURE, steps);
				}
				break;
			}
		}
		return new CReturnStatus(RESULT_SUCCESS);
	}

	public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseName, Vector<CTestcaseParam> testcaseParams, String extraInfo) {
		traceln((short) 3, "run testId=" + testId + " testcaseId=" + testcaseId + " [" + testcaseName + "]...");
		CReturnStatus status = testcaseResults.get(testcaseId);
		if (status == null) {
			Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
			steps.add(new CExecutionStep(RESULT_NOT_EXECUTED, "no result entered"));
			status = new CReturnStatus(RESULT_NOT_EXECUTED, steps);
		}
		return status;
	}

	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
		return new CReturnStatus(RESULT_SUCCESS);
	}

	public CReturnStatus terminate() {
		traceln((short) 3, "terminate...");
		return new CReturnStatus(RESULT_SUCCESS);
	}

	/**
	 * Shows the window, waits until the tester submits, then reads the results and closes the window.
	 */
	private void enterResults(int testId, String testName) throws Exception {
		setReadyToBeFinalized(false);
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame(testName);
			frame.getContentPane().add(buildResultsPanel(testId, testName), BorderLayout.CENTER);
			JButton submitButton = new JButton("SUBMIT");
			submitButton.setActionCommand("submit");
			submitButton.addActionListener(e -> setReadyToBeFinalized(true));
			JPanel buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.add(submitButton);
			if ((campaignSessionId > 0) && (AppContext.bugTrackingType != null)) {
				for (String action : new String[] {"Create_defect", "Link_defect", "Edit_defect"}) {
					JButton defectButton = new JButton(AppContext.terms.getTerm("menu." + action));
					defectButton.setActionCommand(action);
					defectButton.addActionListener(e -> showDefectDialog(testId, e.getActionCommand()));
					buttonPanel.add(defectButton);
				}
			}
			frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					setReadyToBeFinalized(true);
				}
			});
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
		try {
			synchronized (this) {
				while (!readyToBeFinalized) {
					wait();
				}
			}
		} catch (InterruptedException e) {
			SwingUtilities.invokeLater(frame::dispose);
			throw e;
		}
		SwingUtilities.invokeAndWait(() -> {
			readResults();
			frame.dispose();
		});
	}

	/**
	 * Opens the defect dialog of the action (Create_defect, Link_defect, Edit_defect) for the line selected (none: nothing),
	 * of the test in the launcher's session: a defect created is described by the line's testcase description and steps.
	 */
	private void showDefectDialog(int testId, String action) {
		int[] line = getSelectedLine();
		if (line == null) {
			return;
		}
		if (action.equals("Link_defect")) {
			Actions.showLinkDefectDialog(campaignSessionId, testId, line[1], line[2]);
		} else if (action.equals("Edit_defect")) {
			int defectId = DataAccessFacade.defects().getLastExecutionDefect(campaignSessionId, testId);
			if (defectId > 0) {
				Actions.showEditDefectDialog(FactNodeData.buildKey((short) 10, defectId), null, this, campaignSessionId, testId, line[1], line[2]);
			}
		} else {
			for (CTestcaseExecution testcase : getExecutableTestcases(testId)) {
				if (testcase.getId() == line[0]) {
					Vector<String> steps = getTestcaseSteps(testcase);
					for (int i = 0; i < steps.size(); i++) {
						steps.set(i, (i + 1) + ". " + steps.get(i));
					}
					Actions.showCreateDefectDialog(this, campaignSessionId, testId, line[1], line[2], getTestcaseDescriptionLinkedHashMap().getOrDefault(line[0], ""),
							String.join("<br/>", steps));
				}
			}
		}
	}

	/**
	 * @return the testcases of the test that are to be run (as the agent handed them)
	 */
	public Vector<CTestcaseExecution> getExecutableTestcases(int testId) {
		Vector<CTestcaseExecution> testcases = new Vector<CTestcaseExecution>();
		for (Object test : getTestExecutionVector()) {
			if (((CTestExecution) test).getId() == testId) {
				for (CTestcaseExecution testcase : ((CTestExecution) test).getTestcaseExecutionVector()) {
					if (!getNotExecutableTestcaseIdVector().contains(testcase.getId())) {
						testcases.add(testcase);
					}
				}
			}
		}
		return testcases;
	}

	/**
	 * @return the steps of the testcase: the lines of its description (HTML tags left out), or the testcase's name when
	 *         its description is empty
	 */
	public Vector<String> getTestcaseSteps(CTestcaseExecution testcase) {
		String description = getTestcaseDescriptionLinkedHashMap().getOrDefault(testcase.getId(), "");
		Vector<String> steps = new Vector<String>();
		for (String line : description.replaceAll("(?i)<br\\s*/?>|</p>|</li>|</div>|</tr>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").split("\n")) {
			if (line.trim().length() > 0) {
				steps.add(line.trim());
			}
		}
		if (steps.isEmpty()) {
			steps.add(testcase.getName());
		}
		return steps;
	}

	/**
	 * @return a table of the rows given, whose two last columns (result and comment) the tester edits
	 */
	protected JTable createResultsTable(String[] columns, Vector<Vector<Object>> rows) {
		Vector<String> columnNames = new Vector<String>(java.util.Arrays.asList(columns));
		JTable table = new JTable(new DefaultTableModel(rows, columnNames) {
			public boolean isCellEditable(int row, int column) {
				return column >= columns.length - 2;
			}
		});
		table.getColumnModel().getColumn(columns.length - 2).setCellEditor(new DefaultCellEditor(new JComboBox<String>(RESULT_CHOICES)));
		return table;
	}

	/**
	 * @return the result code chosen in the row of the results table (its editing ended first)
	 */
	protected short getResult(JTable table, int row) {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		return (short) java.util.Arrays.asList(RESULT_CHOICES).indexOf(table.getValueAt(row, table.getColumnCount() - 2));
	}

	protected String getComment(JTable table, int row) {
		Object comment = table.getValueAt(row, table.getColumnCount() - 1);
		return (comment == null) ? "" : comment.toString().trim();
	}

	/**
	 * @return the status of a testcase of those steps: a failure when one failed, else the result they share, else
	 *         indefinite (CLauncherUtils.testcasesResultsToTestResult)
	 */
	protected CReturnStatus getStepsStatus(Vector<CExecutionStep> steps) {
		Vector<Short> results = new Vector<Short>();
		for (CExecutionStep step : steps) {
			results.add(step.getResult());
		}
		return new CReturnStatus(CLauncherUtils.testcasesResultsToTestResult(results.iterator(), false), steps);
	}
}
