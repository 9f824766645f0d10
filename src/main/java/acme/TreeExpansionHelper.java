package acme;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands or collapses a subtree of a tree in one go, and selects a path again after that.
 */
public class TreeExpansionHelper {

	/** expands every node of the subtree that has children */
	public static void expandSubtree(JTree tree, AppTreeNode node) {
		if (!node.isLeaf()) {
			tree.expandPath(new TreePath(node.getPath()));
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				expandSubtree(tree, (AppTreeNode) children.nextElement());
			}
		}
	}

	/** collapses every node of the subtree, the deepest first, and leaves the root expanded */
	public static void collapseSubtree(JTree tree, AppTreeNode node) {
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			AppTreeNode child = (AppTreeNode) children.nextElement();
			collapseSubtree(tree, child);
			tree.collapsePath(new TreePath(child.getPath()));
		}
	}

	/** expands the subtree down to the nodes of the types, which stay collapsed */
	public static void expandSubtreeTypes(JTree tree, AppTreeNode node, Vector types) {
		FactNodeData data = (FactNodeData) node.getUserObject();
		if (node.isLeaf() || types.contains(Short.valueOf(data.getType()))) {
			tree.collapsePath(new TreePath(node.getPath()));
			return;
		}
		tree.expandPath(new TreePath(node.getPath()));
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			expandSubtreeTypes(tree, (AppTreeNode) children.nextElement(), types);
		}
	}

	/** selects the path again (none: nothing to select) */
	public static void restoreSelection(FactTreeBase tree, TreePath path) {
		if (path != null) {
			tree.selectPath(path, false);
		}
	}
}
