package acme;

/**
 * The item panel of a campaign (campaign tree): the campaign the session, schedule, move, copy and delete actions take.
 */
public class CampaignDeleteTarget extends ItemPanel {

	public CampaignDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public AllResultsCharts getAllResultsCharts() {
		return new AllResultsCharts(this);
	}

	public ProgressCharts getProgressCharts() {
		return new ProgressCharts(this);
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

	public LatestResults getRequirementResults() {
		return new LatestResults(this, LatestResults.REQUIREMENTS);
	}

	public LatestResults getSpecificationResults() {
		return new LatestResults(this, LatestResults.SPECIFICATIONS);
	}
}
