package acme;

import javax.swing.tree.TreePath;

/**
 * Selecting again in the client's trees (FactTreeBase): the node moved or looked for, shown with the nodes above it.
 */
public class TreeBuilder {

	/**
	 * Selects the node of the path in the tree just reloaded, the nodes above it expanded.
	 */
	public static void refreshAndSelect(FactTreeBase tree, TreePath path) {
		tree.expandPathWithParents(path.getParentPath());
		tree.selectPath(path, true);
	}

	/**
	 * Selects the node of the key (FactNodeData.buildKey) in the tree; expand opens the node as well.
	 */
	public static void selectNodeById(FactTreeBase tree, String nodeKey, boolean expand, boolean traceChange) {
		tree.selectNode(nodeKey, traceChange);
		if (expand) {
			tree.expandNode(tree.getNodeById(nodeKey));
		}
	}
}
