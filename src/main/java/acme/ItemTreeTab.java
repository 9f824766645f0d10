package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A copy of one of the client's trees (by tree type: 1 users, 2 SUTs, 3 agents, 4 requirements, 5
 * specifications, 6 projects, 7 tests, 8 campaigns, 9 defects, 10 documents, 11 SQL reports, 12 assets) in a
 * dialog, to choose a node in (a destination folder, an item) or to check nodes of some types.
 */
public class ItemTreeTab implements TreeContainer {

	private final FactTreeBase tree;

	/**
	 * @param checkableTypes the types of the nodes that can be checked, none to choose one node
	 */
	public ItemTreeTab(short treeType, Vector checkableTypes) {
		if (rootOf(treeType) == null) {
			// the tree's tab was never opened: the tree is read as the tab reads it
			AppContext.mainFrame.getContainer(treeType);
		}
		AppTreeNode root = FactTreeBase.copyTree(treeType, rootOf(treeType));
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		tree = newTree(treeType);
		tree.loadTree(treeType, checkableTypes, root, nodes, names);
		tree.expandAll(false);
	}

	private AppTreeNode rootOf(short treeType) {
		switch (treeType) {
		case 1: return AppContext.userTreeRoot;
		case 2: return AppContext.sutTreeRoot;
		case 3: return AppContext.agentRoot;
		case 4: return AppContext.requirementRoot;
		case 5: return AppContext.specRoot;
		case 6: return AppContext.projectTreeRoot;
		case 7: return AppContext.testTreeRoot;
		case 8: return AppContext.campaignTreeRoot;
		case 9: return AppContext.defectTreeRoot;
		case 10: return AppContext.documentRoot;
		case 11: return AppContext.sqlReportRoot;
		default: return AppContext.assetRoot;
		}
	}

	private FactTreeBase newTree(short treeType) {
		switch (treeType) {
		case 1: return new ListTreeFactory(this);
		case 2: return new SutTree(this);
		case 3: return new AgentTree(this);
		case 4: return new RequirementTree(this);
		case 5: return new ObjectTreeController(this);
		case 6: return new ProjectTree(this);
		case 7: return new TestTree(this);
		case 8: return new CampaignTree(this);
		case 9: return new DefectTree(this);
		case 10: return new DocumentTree(this);
		case 11: return new SqlReportTree(this);
		default: return new AssetTree(this);
		}
	}

	public JPanel getPanel() {
		return tree.getPanel();
	}

	/** @return the data of the node chosen, null when none is */
	public FactNodeData getSelectedData() {
		if (tree.getTable().getSelectedRow() < 0) {
			return null;
		}
		return (FactNodeData) tree.getSelectedNode().getUserObject();
	}

	/** @return the ids of the checked nodes of the type */
	public Vector<Integer> getCheckedIds(short type) {
		return tree.getCheckedNodeIds(type);
	}

	/** checks the nodes of the type and ids */
	public void check(short type, Vector ids) {
		tree.setSelectAndFilterState(type, ids, (short) 2);
	}

	@Override
	public FactTreeBase getTreeFactory() {
		return tree;
	}

	@Override
	public void setSelectedColumns(Vector selectedColumns) {
	}

	@Override
	public boolean getShowingOnlySelectedNodes() {
		return false;
	}

	@Override
	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
	}
}
