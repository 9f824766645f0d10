package acme;

import com.zenrano.xcommon.CCoverageStats;

import java.util.Hashtable;

import javax.swing.JTabbedPane;

/**
 * The item panel of a SUT (SUT tree): the SUT the move, copy and delete actions take; in the tree, its results
 * below: those of the specifications of the tests run on it (TestResultsPanel) and its test cases' (TestcaseResultsPanel,
 * whose source it is).
 */
public class ExecutableSpecification extends ItemPanel implements ResultsDataSource {

	public ExecutableSpecification(TreeNode node, TreeContainer container) {
		super(node, container);
		if (container != null) {
			JTabbedPane results = new JTabbedPane();
			results.addTab(AppContext.terms.getTerm("element.Specifications"), new javax.swing.JScrollPane(specificationResults().getMainPanel()));
			results.addTab(AppContext.terms.getTerm("element.Testcases"), ResultsUtils.testcaseResults(this));
			showBelow(AppContext.terms.getTerm("label.Results"), results);
		}
	}

	/**
	 * @return the results of the specifications of the tests run on the SUT, in the specification tree: each its test
	 * cases' latest results on the SUT
	 */
	private TestResultsPanel specificationResults() {
		if (AppContext.specRoot == null) {
			new CampaignReportBuilder().loadSpecTree(false);
		}
		AppTreeNode root = FactTreeBase.copyTree((short) 5, AppContext.specRoot);
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		Hashtable results = new Hashtable();
		java.util.Collection<Object[]> latest = ItemCharts.latest(ItemCharts.executions(getResultsScope(), "")).values();
		for (Object[] link : DbAccess.query("SELECT specification_id, test_id FROM table_spec_test ORDER BY specification_id")) {
			for (Object[] execution : latest) {
				if (DbAccess.toInt(execution[0]) == DbAccess.toInt(link[1])) {
					((CCoverageStats) results.computeIfAbsent(DbAccess.toInt(link[0]), k -> new CCoverageStats())).addResult((short) DbAccess.toInt(execution[2]));
				}
			}
		}
		return new TestResultsPanel(new SutResults((AppTreeNode) getTreeTableNode()), AppContext.terms.getTerm("element.Specifications"), root, nodes, names, results);
	}

	/** the dialog of the results of the SUT's tests, which TestResultsPanel words for a SUT */
	static class SutResults extends BaseDialogPanel implements TestsNodeType {

		SutResults(AppTreeNode sut) {
			super(sut);
		}

		public void cleanup() {
		}

		public void cancel() {
		}

		public void submit() {
		}
	}

	/** the SUT's test case results: the executions of the sessions run on it */
	public String getResultsScope() {
		return ItemCharts.scope((short) 11, getId());
	}

	/** the item's defect charts, read when asked (loadDefectCharts) */
	private DefectCharts defectCharts;

	// the charts of the item (its dashboard tracks and reports: TrackReportPanel)

	public AllResultsCharts getAllResultsCharts() {
		return new AllResultsCharts(this);
	}

	public ProgressCharts getProgressCharts() {
		return new ProgressCharts(this);
	}

	public CoverageCharts getCoverageCharts() {
		return new CoverageCharts(this, 2);
	}

	public QualityCharts getQualityCharts() {
		return new QualityCharts(this);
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

	public DefectCharts getDefectCharts() {
		return defectCharts;
	}

	/** reads the item's defect charts */
	public void loadDefectCharts() {
		defectCharts = new DefectCharts(this);
	}

	/** @return the test cases that cover the SUT (TestcaseResultsPanel: the count its results estimate) */
	public Coverage getSpecification() {
		return new Coverage();
	}

	/**
	 * The test cases that cover the SUT: those of the tests of its requirements (getCount), or, with the
	 * specifications in the lifecycle, those of the tests of its requirements' specifications (getLifecycleCount).
	 */
	public class Coverage {

		public int getCount() {
			return DbAccess.toInt(DbAccess.query("SELECT COUNT(DISTINCT C.case_id) FROM table_sut_req L JOIN table_req_test RT ON L.requirement_id=RT.requirement_id"
					+ " JOIN table_case C ON RT.test_id=C.test_id WHERE L.sut_id=?", getId()).get(0)[0]);
		}

		public int getLifecycleCount() {
			return DbAccess.toInt(DbAccess.query("SELECT COUNT(DISTINCT C.case_id) FROM table_sut_req L JOIN table_req_spec RS ON L.requirement_id=RS.requirement_id"
					+ " JOIN table_spec_test ST ON RS.specification_id=ST.specification_id JOIN table_case C ON ST.test_id=C.test_id WHERE L.sut_id=?", getId()).get(0)[0]);
		}
	}
}
