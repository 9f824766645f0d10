package acme;

/**
 * The item panel of a specification (specification tree): the specification the move, copy and delete actions take.
 */
public class RequirementReportData extends ItemPanel implements SigningSource {

	public RequirementReportData(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public CoverageCharts getSpecificationCoverageCharts() {
		return new CoverageCharts(this, 5);
	}
}
