package acme;

/**
 * The item panel of a SUT (SUT tree): the SUT the move, copy and delete actions take.
 */
public class ExecutableSpecification extends ItemPanel {

	public ExecutableSpecification(TreeNode node, TreeContainer container) {
		super(node, container);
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
