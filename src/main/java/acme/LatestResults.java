/*
 * Builds one results pie for the kind chosen at construction, with getLatestChart switching on
 * that kind. Tests and testcases come straight from latestCounts over the item's scope. Steps are
 * tallied from raw step rows, and requirements or specifications from their linked tests' latest
 * executions.
 */
package acme;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.jfree.chart.ChartPanel;

/**
 * The latest results (a pie) of an item's tests, testcases, steps (table_exec_step), or of the requirements or
 * specifications linked to its tests (the worst of their tests' results).
 */
public class LatestResults extends ItemCharts {

	public static final int TESTS = 1;
	public static final int TESTCASES = 2;
	public static final int STEPS = 3;
	public static final int REQUIREMENTS = 4;
	public static final int SPECIFICATIONS = 5;

	private final int kind;

	public LatestResults(CampaignSessionContext context, int kind) {
		super(context);
		this.kind = kind;
	}

	public ChartPanel getLatestChart() {
		switch (kind) {
		case TESTS:
			return resultsChart(latestCounts(scope(), true));
		case TESTCASES:
			return resultsChart(latestCounts(scope(), false));
		case STEPS:
			LinkedHashMap<String, Integer> steps = new LinkedHashMap<String, Integer>();
			for (Object[] step : DbAccess.query("SELECT X.case_id, X.step_index, X.step_status FROM table_exec_step X JOIN table_sess S ON X.campaign_session_id=S.campaign_session_id"
					+ " JOIN table_case C ON X.case_id=C.case_id JOIN table_test T ON C.test_id=T.test_id WHERE " + scope() + " ORDER BY X.step_timestamp")) {
				// Rows come oldest first, so a later row for the same case and step index replaces
				// the earlier status: each step counts once, with its latest status.
				steps.put(step[0] + "_" + step[1], DbAccess.toInt(step[2]));
			}
			int[] counts = new int[5];
			for (int status : steps.values()) {
				// A status outside 0..4 is counted in slot 0; for example, status 7 adds to
				// counts[0].
				counts[((status >= 0) && (status < 5)) ? status : 0]++;
			}
			return resultsChart(counts);
		default:
			String link = (kind == REQUIREMENTS) ? "SELECT requirement_id, test_id FROM table_req_test" : "SELECT specification_id, test_id FROM table_spec_test";
			Map<Object, Object[]> latest = latest(executions(scope(), ""));
			LinkedHashMap<Object, Vector<Integer>> testResults = new LinkedHashMap<Object, Vector<Integer>>();
			for (Object[] execution : latest.values()) {
				// The results are keyed by execution[0], the value that each link row's test_id
				// (row[1]) is matched against below.
				testResults.computeIfAbsent(execution[0], k -> new Vector<Integer>()).add(DbAccess.toInt(execution[2]));
			}
			LinkedHashMap<Object, Vector<Integer>> items = new LinkedHashMap<Object, Vector<Integer>>();
			for (Object[] row : DbAccess.query(link + " ORDER BY 1")) {
				// A link whose test has no latest execution is skipped, so an item with no
				// executed tests is not counted.
				if (testResults.containsKey(row[1])) {
					items.computeIfAbsent(row[0], k -> new Vector<Integer>()).add(testResult(testResults.get(row[1])));
				}
			}
			int[] itemCounts = new int[5];
			for (Vector<Integer> results : items.values()) {
				// Each item adds exactly one to the slot that testResult picks from its tests'
				// results.
				itemCounts[testResult(results)]++;
			}
			return resultsChart(itemCounts);
		}
	}

	public ChartPanel getLatestStepChart() {
		return getLatestChart();
	}

	public ChartPanel getLatestResultsChart() {
		return getLatestChart();
	}
}
