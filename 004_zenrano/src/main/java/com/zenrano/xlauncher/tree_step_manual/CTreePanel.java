package com.zenrano.xlauncher.tree_step_manual;

import acme.TestTreeFactory;
import acme.AppContext;
import acme.ITreePanel;
import acme.EntityNode;
import acme.TreeFactory;
import acme.BaseFrame;
import acme.TreePanelRegistry;
import acme.NodeKeys;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The Class CTreePanel.
 */
public class CTreePanel implements ITreePanel {
	/** The Gui builder. */
	private final CGuiBuilder guiBuilder;

	/** The Core panel. */
	private final JPanel corePanel;

	/** The tree factory. */
	protected TestTreeFactory testTreeFactory;

	/** The showing only selected nodes. */
	private boolean showingOnlySelectedNodes = false;

	/**
	 * Gets the selected node.
	 * 
	 * @return the selected node
	 */
	public EntityNode getSelectedNode() {
		// Always returns null; this panel does not report a selected node.
		return null;
	}

	/**
	 * Instantiates a new tree panel.
	 * 
	 * @param grandparentFrame
	 *            the grandparent frame
	 * @param viewMode
	 *            the view mode
	 * @param guiBuilder
	 *            the gui builder
	 * @param selectedRootNode
	 *            the selected root node
	 * @param nodePaths
	 *            the node paths
	 * @param nodeTooltips
	 *            the node tooltips
	 * @param nodes
	 *            the ids of the nodes to select
	 * @param selectedColumns
	 *            the selected columns
	 */
	public CTreePanel(BaseFrame grandparentFrame, final String viewMode, final CGuiBuilder guiBuilder,
			EntityNode selectedRootNode, Hashtable nodePaths, Hashtable nodeTooltips, final Vector nodes,
			Vector selectedColumns) {
		super();
		this.guiBuilder = guiBuilder;

		// The tree must be built before the lookups below, because they read the node map that
		// buildTree fills.
		testTreeFactory = new TestTreeFactory(this);
		testTreeFactory.setSelectable(true);
		testTreeFactory.buildTree((short) 15,
				(short) -1, (short) -1,
				selectedRootNode, nodePaths, nodeTooltips);

		Vector selectedNodes = new Vector();
		// Ids in nodes must be Integers. An id with no node in the built tree is skipped silently,
		// so the selection can be smaller than the input.
		for (int i = 0; i < nodes.size(); i++) {
			String key = NodeKeys
					.buildKey((short) 6, ((Integer) nodes.get(i)).intValue());
			EntityNode node = (EntityNode) testTreeFactory.getNodeMap()
					.get(key);
			if (node != null) {
				selectedNodes.add(node);
			}
		}
		// Selection is applied only after all matching nodes are collected, in one call.
		testTreeFactory.selectNodes(selectedNodes, (short) 2);
		TreePanelRegistry.register(this, true);

		// register tests initial status
		LinkedHashMap testsInitialStatus = guiBuilder.testData.hashmapTestInitialStatus;
		// The status maps are re-keyed from ids to tree nodes. Ids absent from the tree are
		// dropped. A null status would make Hashtable.put throw NullPointerException.
		Hashtable testsInitialStatusWithKey = new Hashtable();
		for (Iterator iterator = testsInitialStatus.keySet().iterator(); iterator.hasNext();) {
			Integer testId = (Integer) iterator.next();

			String key = NodeKeys
					.buildKey((short) 6, testId.intValue());
			Short testStatus = (Short) testsInitialStatus.get(testId);

			EntityNode entity = (EntityNode) testTreeFactory
					.getNodeMap().get(key);
			if (entity != null) {
				testsInitialStatusWithKey.put(entity, testStatus);
			}
		}
		testTreeFactory.setTestsInitialStatus(testsInitialStatusWithKey);

		// register testcases initial status
		LinkedHashMap testcasesInitialStatus = guiBuilder.testData.hashmapTestcaseInitialStatus;
		// Testcase keys are built with 7 rather than the 6 used for tests, so each id is looked up
		// under its own key.
		Hashtable testcasesInitialStatusWithKey = new Hashtable();
		for (Iterator iterator = testcasesInitialStatus.keySet().iterator(); iterator.hasNext();) {
			Integer testcaseId = (Integer) iterator.next();

			String key = NodeKeys
					.buildKey((short) 7, testcaseId.intValue());
			Short testcaseStatus = (Short) testcasesInitialStatus.get(testcaseId);

			EntityNode entity = (EntityNode) testTreeFactory
					.getNodeMap().get(key);
			if (entity != null) {
				testcasesInitialStatusWithKey.put(entity, testcaseStatus);
			}
		}
		testTreeFactory.setTestcasesInitialStatus(testcasesInitialStatusWithKey);

		// Expands only when strictly below the configured maximum. For example, with a maximum of
		// 20, 19 selected nodes expand and 20 do not.
		if (selectedNodes.size() < AppContext.applicationConfProperties
				.getMaxNumberSelectedNodesAutoExpanded()) {
			testTreeFactory.expandSelectedNodes();
		}

		// The panel wraps the tree component only after selection, statuses and expansion are all
		// set.
		this.corePanel = new JPanel(new BorderLayout());
		this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
		this.corePanel.add(testTreeFactory.getTreeComponent(),
				BorderLayout.CENTER);
	}

	/**
	 * Gets the core panel.
	 * 
	 * @return the panel
	 */
	public JPanel getCore() {
		return this.corePanel;
	}

	/**
	 * Gets the gui builder.
	 * 
	 * @return the gui builder
	 */
	public CGuiBuilder getGuiBuilder() {
		return this.guiBuilder;
	}

	/**
	 * @see acme.ITreePanel#getShowingOnlySelectedNodes()
	 */
	@Override
	public boolean getShowingOnlySelectedNodes() {
		return this.showingOnlySelectedNodes;
	}

	/**
	 * @see acme.ITreePanel#getTreeFactory()
	 */
	@Override
	public TreeFactory getTreeFactory() {
		return this.testTreeFactory;
	}

	/**
	 * @see acme.ITreePanel#setSelectedColumns(java.util.Vector)
	 */
	@Override
	public void setSelectedColumns(final Vector selectedColumns) {
		// nothing here
	}

	/**
	 * Sets the showing only selected nodes.
	 * 
	 * @param value
	 *            the new showing only selected nodes
	 */
	@Override
	public void setShowingOnlySelectedNodes(boolean value) {
		this.showingOnlySelectedNodes = value;
	}
}
