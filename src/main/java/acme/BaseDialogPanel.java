package acme;

import javax.swing.JPanel;

/**
 * The content of a dialog (its core panel, with its buttons: ButtonBar) about a node of a tree table: what the
 * dialog does when submitted or cancelled, and the cleanup of its components when it closes.
 */
public abstract class BaseDialogPanel implements TreeTableHost {

	protected JPanel core;
	protected AppTreeNode treeTableNode;

	public BaseDialogPanel(AppTreeNode treeTableNode) {
		this.treeTableNode = treeTableNode;
	}

	public AppTreeNode getTreeTableNode() {
		return treeTableNode;
	}

	public JPanel getCore() {
		return core;
	}

	public abstract void cleanup();

	public abstract void cancel();

	public abstract void submit();
}
