package acme;

/**
 * The item panel of a test category (test tree): the category the delete and scan-physical-tests actions take, and
 * its configurations (the launcher's parameters its tests run with), which the configuration dialogs create, copy
 * and delete.
 */
public class SutReportData extends ItemPanel implements ConfOwner {

	public SutReportData(TreeNode node, TreeContainer container) {
		super(node, container);
		table.load(new String[] { AppContext.terms.getTerm("label.Configuration") },
				"SELECT configuration_id, 0, configuration_name FROM table_conf WHERE category_id=? ORDER BY configuration_name", getId());
		showTable(AppContext.terms.getTerm("label.Configurations"));
	}

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public ProgressCharts getProgressCharts() {
		return new ProgressCharts(this);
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

	public SutOverview getSutOverview() {
		return new SutOverview(this);
	}
}
