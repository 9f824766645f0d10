package acme;

import java.util.LinkedHashMap;

import org.jfree.chart.ChartPanel;

/**
 * The counts of an item's tests, requirements or specifications (those of the folder and its sub-folders, of the
 * test category, or all of them) by status, priority, risk, type, executability and number of testcases.
 */
public class ItemStatistics extends ItemCharts {

	public static final int TESTS = 7;
	public static final int REQUIREMENTS = 4;
	public static final int SPECIFICATIONS = 5;

	private final int kind;

	public ItemStatistics(CampaignSessionContext context, int kind) {
		super(context);
		this.kind = kind;
	}

	/** @return FROM ... WHERE of the kind's items (I) with their data (D) in the item */
	private String items() {
		String from = (kind == TESTS) ? " FROM table_test I LEFT JOIN table_test_data D ON I.test_id=D.test_id WHERE "
				: (kind == REQUIREMENTS) ? " FROM table_req_int I LEFT JOIN table_req_int_data D ON I.requirement_id=D.requirement_id WHERE "
						: " FROM table_spec I LEFT JOIN table_spec_data D ON I.specification_id=D.specification_id WHERE ";
		switch (type) {
		case 3:
			return from + "I.folder_id IN " + folderList(id);
		case 2:
			return from + ((kind == TESTS) ? "I.category_id=" + id : "1=1");
		default:
			return from + "1=1";
		}
	}

	private ChartPanel per(String column, boolean pie) {
		return chart(countsByName("SELECT COALESCE(" + column + ", 0), COUNT(*)" + items() + " GROUP BY 1 ORDER BY 1"), pie);
	}

	public ChartPanel getPerStatusChart() {
		return per("D.status", true);
	}

	public ChartPanel getPerPriorityChart() {
		return per((kind == TESTS) ? "D.test_priority" : "D.priority", true);
	}

	/** @return the requirements by risk (usage × complexity × maturity × impact) */
	public ChartPanel getPerRiskChart() {
		return per("D.risk_usage*D.risk_complexity*D.risk_maturity*D.risk_impact", false);
	}

	public ChartPanel getTestsPerStatusChart() {
		return getPerStatusChart();
	}

	public ChartPanel getTestsPerPriorityChart() {
		return getPerPriorityChart();
	}

	public ChartPanel getTestsPerTypeChart() {
		LinkedHashMap<String, Integer> types = new LinkedHashMap<String, Integer>();
		for (Object[] row : DbAccess.query("SELECT I.test_type_id, COUNT(*)" + items() + " GROUP BY 1 ORDER BY 1")) {
			String name = AppContext.testTypeIdTestTypeName.get(DbAccess.toInt(row[0]));
			types.merge((name == null) ? DbAccess.toText(row[0]) : name, DbAccess.toInt(row[1]), Integer::sum);
		}
		return chart(types, true);
	}

	/** @return the tests by their number of testcases */
	public ChartPanel getTestsPerTestcaseNumberChart() {
		return chart(countsByName("SELECT N, COUNT(*) FROM (SELECT (SELECT COUNT(*) FROM table_case WHERE table_case.test_id=I.test_id) N" + items() + ") X GROUP BY N ORDER BY N"), false);
	}

	/** @return the tests by executability */
	public ChartPanel getOverviewChart() {
		return per("D.executability", true);
	}

	/** @return the numbers of tests and of their testcases */
	public ChartPanel getSummaryChart() {
		Object[] row = DbAccess.query("SELECT COUNT(*), COALESCE(SUM((SELECT COUNT(*) FROM table_case WHERE table_case.test_id=I.test_id)), 0)" + items()).get(0);
		LinkedHashMap<String, Integer> values = new LinkedHashMap<String, Integer>();
		values.put("label.Tests", DbAccess.toInt(row[0]));
		values.put("label.Testcases", DbAccess.toInt(row[1]));
		return chart(values, false);
	}
}
