package acme;

/**
 * The item panel of a requirement of the integrated requirement module: the requirement the copy action takes.
 */
public class RequirementSource extends RequirementDeleteTarget implements SigningSource {

	public RequirementSource(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public CoverageCharts getRequirementCoverageCharts() {
		return new CoverageCharts(this, 4);
	}
}
