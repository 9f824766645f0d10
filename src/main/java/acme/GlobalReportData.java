package acme;

import java.util.Vector;

/**
 * The item panel of the root of a tree: what the actions on a whole tree take (create a company or a category, search, the defect report of all defects, the tree-view modes of its tree). The view shows the rows of the tree given last (setMatrix) in the tree mode AppContext.reportTreeMode (1 the
 * whole tree, 2 its leaves).
 */
public class GlobalReportData extends DefectReportContext implements ReportSource {

	private Vector matrix = new Vector();
	private boolean expanded = true;

	public GlobalReportData(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** the rows of the tree the view shows (the nodes in row order) */
	public void setMatrix(Vector matrix) {
		this.matrix = (matrix == null) ? new Vector() : matrix;
	}

	/** shows the rows in the tree mode */
	public void applyTreeMode() {
		showMatrix(matrix, AppContext.reportTreeMode, expanded);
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
