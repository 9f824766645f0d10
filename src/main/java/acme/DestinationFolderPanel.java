/*
 * Holds a defect tree, loaded in mode 4 with type 3 as the only type passed, from which a folder
 * is chosen for a new defect being created.
 */
package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The defect tree of a defect's creation, whose chosen node (a folder: 3) is where the defect goes.
 */
public class DestinationFolderPanel implements TreeContainer {

	final CreateDefectPanel owner;
	private final DefectTree tree;

	public DestinationFolderPanel(CreateDefectPanel owner, AppTreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		this.owner = owner;
		tree = new DefectTree(this);
		tree.setAllowNodeChange(true);
		Vector types = new Vector();
		types.add(Short.valueOf((short) 3));
		tree.loadTree((short) 4, types, root, nodesById, nodesByName);
		// The whole tree is expanded only when it has fewer nodes than the user's auto-expand
		// limit, so large trees start collapsed.
		if (nodesById.size() < AppContext.userPreferences.getMaxNumberSelectedNodesAutoExpanded()) {
			tree.expandAll();
		}
	}

	public JPanel getPanel() {
		return tree.getPanel();
	}

	public FactTreeBase getTreeFactory() {
		return tree;
	}

	/**
	 * This tree offers neither column choice nor a selected-only view, so these setters ignore
	 * their argument.
	 */
	public void setSelectedColumns(Vector selectedColumns) {
	}

	public boolean getShowingOnlySelectedNodes() {
		return false;
	}

	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
	}
}
