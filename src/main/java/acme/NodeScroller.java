package acme;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Scrolls a tree's table to a node (queued on the Swing thread by Actions.expandAndSelectNode, once its selection is
 * set), and expands the node when asked.
 */
public class NodeScroller implements Runnable {

	private final TreeNode node;
	private final FactTreeBase tree;
	private final boolean expand;

	public NodeScroller(TreeNode node, FactTreeBase tree, boolean expand) {
		this.node = node;
		this.tree = tree;
		this.expand = expand;
	}

	public void run() {
		JTree view = tree.getTable().getTree();
		TreePath path = new TreePath(node.getPath());
		if (expand) {
			view.expandPath(path);
		}
		int row = view.getRowForPath(path);
		if (row >= 0) {
			tree.getTable().scrollRectToVisible(tree.getTable().getCellRect(row, 0, true));
		}
	}
}
