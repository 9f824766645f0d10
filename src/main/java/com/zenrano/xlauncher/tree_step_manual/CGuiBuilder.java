package com.zenrano.xlauncher.tree_step_manual;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncherUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds the window's content of the tree-step manual launcher: a tree of the session's tests, their testcases and the
 * testcases' steps, each shown with its status. The tester selects a step and chooses its result (and writes a
 * comment) under the tree; the statuses of its testcase and test follow (CLauncherUtils.testcasesResultsToTestResult).
 */
public class CGuiBuilder {

	/** the launcher: its testcases and steps, and the initial status of each test and testcase */
	public final CLauncherImpl launchParameters;

	private final JPanel core = new JPanel(new BorderLayout());
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree stepTree = new JTree(model);
	private final JComboBox<String> resultChoice = new JComboBox<String>(CLauncherImpl.RESULT_CHOICES);
	private final JTextField commentField = new JTextField();
	private DefaultMutableTreeNode selectedStepNode;

	/**
	 * A test, testcase or step of the tree, with its status (and, for a step, the tester's comment).
	 */
	static class CItem {
		final int id;
		final String name;
		short status;
		String comment = "";

		CItem(int id, String name, short status) {
			this.id = id;
			this.name = name;
			this.status = status;
		}

		public String toString() {
			return "[" + CUtils.resultToUserString(status) + "] " + name;
		}
	}

	public CGuiBuilder(CLauncherImpl launchParameters, int testId, String testName) {
		this.launchParameters = launchParameters;
		for (Object each : launchParameters.getTestExecutionVector()) {
			CTestExecution test = (CTestExecution) each;
			DefaultMutableTreeNode testNode = new DefaultMutableTreeNode(new CItem(test.getId(), (test.getId() == testId) ? testName : "test " + test.getId(),
					launchParameters.hashmapTestInitialStatus.get(test.getId())));
			root.add(testNode);
			for (CTestcaseExecution testcase : test.getTestcaseExecutionVector()) {
				DefaultMutableTreeNode testcaseNode = new DefaultMutableTreeNode(new CItem(testcase.getId(), testcase.getName(),
						launchParameters.hashmapTestcaseInitialStatus.get(testcase.getId())));
				testNode.add(testcaseNode);
				if (launchParameters.getNotExecutableTestcaseIdVector().contains(testcase.getId())) {
					continue;
				}
				Vector<String> steps = launchParameters.getTestcaseSteps(testcase);
				for (int i = 0; i < steps.size(); i++) {
					testcaseNode.add(new DefaultMutableTreeNode(new CItem(i + 1, steps.get(i), CLauncherImpl.RESULT_NOT_EXECUTED)));
				}
			}
		}
		model.reload();
		stepTree.setRootVisible(false);
		stepTree.setShowsRootHandles(true);
		stepTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		for (int row = 0; row < stepTree.getRowCount(); row++) {
			stepTree.expandRow(row);
		}
		stepTree.addTreeSelectionListener(e -> selectStep());
		resultChoice.addActionListener(e -> {
			if (selectedStepNode != null) {
				((CItem) selectedStepNode.getUserObject()).status = (short) resultChoice.getSelectedIndex();
				updateStatuses(selectedStepNode);
			}
		});
		commentField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				if (selectedStepNode != null) {
					((CItem) selectedStepNode.getUserObject()).comment = commentField.getText().trim();
				}
			}
		});
		selectStep();

		JPanel stepPanel = new JPanel(new BorderLayout(5, 5));
		stepPanel.add(new JLabel("Result"), BorderLayout.WEST);
		stepPanel.add(resultChoice, BorderLayout.CENTER);
		JPanel commentPanel = new JPanel(new BorderLayout(5, 5));
		commentPanel.add(new JLabel("Comment"), BorderLayout.WEST);
		commentPanel.add(commentField, BorderLayout.CENTER);
		stepPanel.add(commentPanel, BorderLayout.SOUTH);
		JScrollPane treeScrollPane = new JScrollPane(stepTree);
		treeScrollPane.setPreferredSize(new Dimension(500, 400));
		core.add(treeScrollPane, BorderLayout.CENTER);
		core.add(stepPanel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the selected step's result and comment, to be changed (nothing to change when no step is selected).
	 */
	private void selectStep() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) stepTree.getLastSelectedPathComponent();
		selectedStepNode = null;
		boolean isStep = (node != null) && (node.getLevel() == 3);
		if (isStep) {
			resultChoice.setSelectedIndex(((CItem) node.getUserObject()).status);
			commentField.setText(((CItem) node.getUserObject()).comment);
			selectedStepNode = node;
		}
		resultChoice.setEnabled(isStep);
		commentField.setEnabled(isStep);
	}

	/**
	 * @return the line selected (a testcase or one of its steps): its testcase's id, its row and column 0; null when none
	 *         (or a test) is selected
	 */
	public int[] getSelectedLine() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) stepTree.getLastSelectedPathComponent();
		if ((node == null) || (node.getLevel() < 2)) {
			return null;
		}
		DefaultMutableTreeNode testcaseNode = (node.getLevel() == 3) ? (DefaultMutableTreeNode) node.getParent() : node;
		return new int[] {((CItem) testcaseNode.getUserObject()).id, stepTree.getLeadSelectionRow(), 0};
	}

	/**
	 * Derives the status of the step's testcase from its steps, and the status of its test from its testcases.
	 */
	private void updateStatuses(DefaultMutableTreeNode stepNode) {
		DefaultMutableTreeNode node = stepNode;
		while (node.getLevel() > 1) {
			node = (DefaultMutableTreeNode) node.getParent();
			Vector<Short> statuses = new Vector<Short>();
			for (int i = 0; i < node.getChildCount(); i++) {
				statuses.add(((CItem) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).status);
			}
			((CItem) node.getUserObject()).status = CLauncherUtils.testcasesResultsToTestResult(statuses.iterator(), false);
			model.nodeChanged(node);
		}
		model.nodeChanged(stepNode);
	}

	/**
	 * @return the steps entered (result, and text with the tester's comment), by testcase id, of the testcases to run
	 */
	public LinkedHashMap<Integer, Vector<CExecutionStep>> getTestcaseSteps() {
		LinkedHashMap<Integer, Vector<CExecutionStep>> testcaseSteps = new LinkedHashMap<Integer, Vector<CExecutionStep>>();
		for (int t = 0; t < root.getChildCount(); t++) {
			for (int c = 0; c < root.getChildAt(t).getChildCount(); c++) {
				DefaultMutableTreeNode testcaseNode = (DefaultMutableTreeNode) root.getChildAt(t).getChildAt(c);
				if (testcaseNode.getChildCount() == 0) {
					continue;
				}
				Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
				for (int s = 0; s < testcaseNode.getChildCount(); s++) {
					CItem step = (CItem) ((DefaultMutableTreeNode) testcaseNode.getChildAt(s)).getUserObject();
					steps.add(new CExecutionStep(step.status, step.name + ((step.comment.length() > 0) ? ": " + step.comment : "")));
				}
				testcaseSteps.put(((CItem) testcaseNode.getUserObject()).id, steps);
			}
		}
		return testcaseSteps;
	}

	public JPanel getCore() {
		return core;
	}
}
