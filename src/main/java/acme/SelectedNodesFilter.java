package acme;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps the selected nodes of a tree (FilterableTreeModel): a node is kept when it is checked or partly checked, by the
 * user (its select state) or by a preset filter (its filter state); the root is always kept.
 */
public class SelectedNodesFilter {

	public boolean accept(Object node) {
		if (!(node instanceof DefaultMutableTreeNode) || ((DefaultMutableTreeNode) node).isRoot()) {
			return true;
		}
		Object data = ((DefaultMutableTreeNode) node).getUserObject();
		return !(data instanceof FactNodeData) || (((FactNodeData) data).getSelectState() != 1) || (((FactNodeData) data).getFilterState() != 1);
	}
}
