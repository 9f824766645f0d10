package acme;

import java.util.LinkedHashMap;

import org.jfree.chart.ChartPanel;

/**
 * The coverage of an item's requirements or specifications (pies: covered, not covered). In the SUT tree (2) the
 * requirements are those of the item's SUTs: covered by tests (primary), their specifications covered by tests
 * (secondary), their tests executed on the SUTs (tertiary). In the requirement tree (4) the item's requirements are
 * covered by specifications (primary, the coverage) or by tests (secondary, the test coverage); in the specification
 * tree (5) the item's specifications are covered by tests.
 */
public class CoverageCharts extends ItemCharts {

	private final int tree;

	public CoverageCharts(CampaignSessionContext context, int tree) {
		super(context);
		this.tree = tree;
	}

	/** @return the condition on table_req_int R (requirements) or table_spec P (specifications) of the item */
	private String items(String table) {
		String column = table.equals("R") ? "requirement_id" : "specification_id";
		if (((type == 4) && table.equals("R")) || ((type == 5) && table.equals("P"))) {
			return table + "." + column + "=" + id;
		}
		return (type == 3) ? table + ".folder_id IN " + folderList(id) : "1=1";
	}

	/** @return the condition on the SUT links (table_sut_req L) of the item's SUTs */
	private String suts() {
		switch (type) {
		case 11:
			return "L.sut_id=" + id;
		case 3:
			return "L.sut_id IN (SELECT sut_id FROM table_sut WHERE folder_id IN " + folderList(id) + ")";
		case 13:
			return "L.sut_id IN (SELECT sut_id FROM table_sut JOIN table_folder ON table_sut.folder_id=table_folder.folder_id WHERE company_id=" + id + ")";
		default:
			return "1=1";
		}
	}

	private static ChartPanel coverage(String sql) {
		Object[] row = DbAccess.query(sql).get(0);
		LinkedHashMap<String, Integer> values = new LinkedHashMap<String, Integer>();
		values.put("label.Covered", DbAccess.toInt(row[1]));
		values.put("label.Not_covered", DbAccess.toInt(row[0]) - DbAccess.toInt(row[1]));
		return chart(values, true);
	}

	public ChartPanel getPrimaryCoverageChart() {
		switch (tree) {
		case 2:
			return coverage("SELECT COUNT(DISTINCT L.requirement_id), COUNT(DISTINCT RT.requirement_id) FROM table_sut_req L LEFT JOIN table_req_test RT ON L.requirement_id=RT.requirement_id WHERE " + suts());
		case 4:
			return coverage("SELECT COUNT(DISTINCT R.requirement_id), COUNT(DISTINCT RS.requirement_id) FROM table_req_int R LEFT JOIN table_req_spec RS ON R.requirement_id=RS.requirement_id WHERE " + items("R"));
		default:
			return coverage("SELECT COUNT(DISTINCT P.specification_id), COUNT(DISTINCT ST.specification_id) FROM table_spec P LEFT JOIN table_spec_test ST ON P.specification_id=ST.specification_id WHERE " + items("P"));
		}
	}

	public ChartPanel getSecondaryCoverageChart() {
		if (tree == 2) {
			return coverage("SELECT COUNT(DISTINCT RS.specification_id), COUNT(DISTINCT ST.specification_id) FROM table_sut_req L JOIN table_req_spec RS ON L.requirement_id=RS.requirement_id"
					+ " LEFT JOIN table_spec_test ST ON RS.specification_id=ST.specification_id WHERE " + suts());
		}
		return coverage("SELECT COUNT(DISTINCT R.requirement_id), COUNT(DISTINCT RT.requirement_id) FROM table_req_int R LEFT JOIN table_req_test RT ON R.requirement_id=RT.requirement_id WHERE " + items("R"));
	}

	public ChartPanel getTertiaryCoverageChart() {
		return coverage("SELECT COUNT(DISTINCT RT.test_id), COUNT(DISTINCT T.test_id) FROM table_sut_req L JOIN table_req_test RT ON L.requirement_id=RT.requirement_id"
				+ " LEFT JOIN (table_exec E JOIN table_sess S ON E.campaign_session_id=S.campaign_session_id JOIN table_case C ON E.case_id=C.case_id JOIN table_test T ON C.test_id=T.test_id)"
				+ " ON T.test_id=RT.test_id AND S.sut_id=L.sut_id WHERE " + suts());
	}

	public ChartPanel getCoverageChart() {
		return getPrimaryCoverageChart();
	}

	public ChartPanel getTestCoverageChart() {
		return getSecondaryCoverageChart();
	}
}
