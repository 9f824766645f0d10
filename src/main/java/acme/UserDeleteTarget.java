package acme;

import java.util.Vector;

/**
 * The item panel of a user (user tree): the user the move and delete actions take, and the view of the tree its actions show (the tree-view modes). The view shows the rows of the tree given last (setMatrix) in the tree mode AppContext.deleteTreeMode (1 the
 * whole tree, 2 its leaves).
 */
public class UserDeleteTarget extends ItemPanel {

	private Vector matrix = new Vector();
	private boolean expanded = true;

	public UserDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** the rows of the tree the view shows (the nodes in row order) */
	public void setMatrix(Vector matrix) {
		this.matrix = (matrix == null) ? new Vector() : matrix;
	}

	/** shows the rows in the tree mode */
	public void applyTreeMode() {
		showMatrix(matrix, AppContext.deleteTreeMode, expanded);
	}

	/** shows all the rows */
	public void expandView() {
		expanded = true;
		applyTreeMode();
	}

	/** shows the top rows alone */
	public void collapseView() {
		expanded = false;
		applyTreeMode();
	}
}
