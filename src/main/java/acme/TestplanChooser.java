package acme;

import java.io.File;

/**
 * The test plan (report templates "testplan"): the test, those of the folder and its sub-folders, of the test
 * category, or all of them, with their status, priority and testcases; in Excel, the tests of the folder and its
 * sub-folders (all of them for another item) with their testcases (CampaignReportBuilder.exportTestExcelReport).
 */
public class TestplanChooser extends ItemReportChooser {

	public TestplanChooser(CampaignSessionContext context) {
		super(context, "testplan", "Complete (HTML)");
	}

	@Override
	protected String buildXml(FactNodeData item) {
		String condition = (item.getType() == 6) ? "T.test_id=" + item.getId() : (item.getType() == 2) ? "T.category_id=" + item.getId() : inFolder("T.folder_id", item);
		return itemsXml("SELECT T.test_id, T.test_name, F.folder_name, D.status, D.test_priority FROM table_test T LEFT JOIN table_folder F ON T.folder_id=F.folder_id"
				+ " LEFT JOIN table_test_data D ON T.test_id=D.test_id WHERE " + condition + " ORDER BY T.test_name",
				"SELECT 'testcase', case_id, testcase_name FROM table_case WHERE test_id=? ORDER BY testcase_index, case_id");
	}

	@Override
	protected boolean exportsExcel() {
		return true;
	}

	@Override
	protected File exportToExcel(File file, FactNodeData item) {
		return new CampaignReportBuilder().exportTestExcelReport(file, item, AppContext.terms, "" + AppContext.currentRevision);
	}

	@Override
	protected void dispose() {
		Actions.disposeTestplanChooser();
	}
}
