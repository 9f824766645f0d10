package acme;

import javax.swing.tree.TreePath;

/**
 * Selects a path of a tree on the Swing thread (FactTreeBase.selectPath): the row is selected and shown, and
 * its node becomes the tree's chosen node.
 */
public class PathSelectionTask implements Runnable {

	private final FactTreeBase tree;
	private final TreePath path;
	private final boolean traceChoice;

	public PathSelectionTask(FactTreeBase tree, TreePath path, boolean traceChoice) {
		this.tree = tree;
		this.path = path;
		this.traceChoice = traceChoice;
	}

	public void run() {
		if (tree.getTable() == null) {
			return;
		}
		if (!traceChoice) {
			EventSuppressor.setSuppressed(true);
		}
		tree.getTable().selectPath(path);
		tree.setChosenNode((AppTreeNode) path.getLastPathComponent());
		if (!traceChoice) {
			EventSuppressor.setSuppressed(false);
		}
	}
}
