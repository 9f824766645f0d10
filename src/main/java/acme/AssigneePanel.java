/*
 * Adapts a ListTreeFactory, loaded from the caller's root and lookup tables, to TreeContainer so a
 * defect's creation can show it; the selected-column and show-only-selected hooks are ignored.
 */
package acme;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The user tree of a defect's creation, whose checked users (12) the defect is assigned to.
 */
public class AssigneePanel implements TreeContainer {

	final CreateDefectPanel owner;
	private final ListTreeFactory tree;

	public AssigneePanel(CreateDefectPanel owner, AppTreeNode root, Hashtable nodesById, Hashtable nodesByName) {
		this.owner = owner;
		tree = new ListTreeFactory(this);
		tree.setAllowNodeChange(true);
		Vector types = new Vector();
		types.add(Short.valueOf((short) 12));
		tree.loadTree((short) 4, types, root, nodesById, nodesByName);
		// The tree auto-expands only while the loaded node count stays under the preference; with
		// a limit of 50, 49 nodes expand and 50 stay collapsed.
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

	public void setSelectedColumns(Vector selectedColumns) {
	}

	/**
	 * Always false, since the setter below stores nothing.
	 */
	public boolean getShowingOnlySelectedNodes() {
		return false;
	}

	public void setShowingOnlySelectedNodes(boolean showingOnlySelectedNodes) {
	}
}
