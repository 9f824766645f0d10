package acme;

import java.util.Vector;

/**
 * The item panel of the root of a tree: what the actions on a whole tree take (create a company or a category, search, the defect report of all defects, the tree-view modes of its tree, the filters of the test and requirement trees). The view shows the rows of the tree given last (setMatrix) in the tree mode AppContext.reportTreeMode (1 the
 * whole tree, 2 its leaves).
 */
public class GlobalReportData extends DefectReportContext implements ReportSource {

	private Vector matrix = new Vector();
	private boolean expanded = true;

	public GlobalReportData(TreeNode node, TreeContainer container) {
		super(node, container);
		if ((container != null) && ((container.getTreeFactory().getTreeType() == 4) || (container.getTreeFactory().getTreeType() == 7))) {
			// the filters of the test tree and of the requirement tree
			core.add(new TreeFilterPanel(this, container).getPanel(), java.awt.BorderLayout.SOUTH);
		}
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

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public ProgressCharts getProgressCharts() {
		return new ProgressCharts(this);
	}

	public AllResultsCharts getAllResultsCharts() {
		return new AllResultsCharts(this);
	}

	public DefectCharts getDefectCharts() {
		return new DefectCharts(this);
	}

	public ActiveDefectCharts getActiveDefectCharts() {
		return new ActiveDefectCharts(this);
	}

	public CoverageCharts getCoverageCharts() {
		return new CoverageCharts(this, 2);
	}

	public CoverageCharts getRequirementCoverageCharts() {
		return new CoverageCharts(this, 4);
	}

	public CoverageCharts getSpecificationCoverageCharts() {
		return new CoverageCharts(this, 5);
	}

	public ItemStatistics getRequirementStatistics() {
		return new ItemStatistics(this, ItemStatistics.REQUIREMENTS);
	}

	public ItemStatistics getSpecificationStatistics() {
		return new ItemStatistics(this, ItemStatistics.SPECIFICATIONS);
	}

	public ItemStatistics getTestStatistics() {
		return new ItemStatistics(this, ItemStatistics.TESTS);
	}

	public LatestResults getTestResults() {
		return new LatestResults(this, LatestResults.TESTS);
	}

	public LatestResults getTestcaseResults() {
		return new LatestResults(this, LatestResults.TESTCASES);
	}

	public LatestResults getStepResults() {
		return new LatestResults(this, LatestResults.STEPS);
	}
}
