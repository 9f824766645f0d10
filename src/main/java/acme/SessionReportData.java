package acme;

/**
 * The item panel of a company (the SUT and user trees): the company the delete action takes.
 */
public class SessionReportData extends ItemPanel {

	public SessionReportData(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public CoverageCharts getCoverageCharts() {
		return new CoverageCharts(this, 2);
	}
}
