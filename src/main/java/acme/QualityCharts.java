/*
 * Turns the executions of the context's scope into a success rate in percent. quality() divides
 * the successes of a set of latest testcase results by their total. The progress chart applies it
 * to the results as they stand after each day, and the radar chart to the latest results split by
 * the category of their test.
 */
package acme;

import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * The quality of a SUT (or of any item): the share of its testcases whose latest result is a success, day by day
 * (progress), and by test category (a radar).
 */
public class QualityCharts extends ItemCharts {

	public QualityCharts(CampaignSessionContext context) {
		super(context);
	}

	/**
	 * counts[1] is the successes; with {2,6,1,1,2} the total is 12 and the quality 100*6/12=50, or
	 * 60 when the preference drops the 2 not executable. Integer division rounds down, and an
	 * empty set gives 0.
	 */
	private static int quality(int[] counts) {
		int total = counts[0] + counts[1] + counts[2] + counts[3]
				+ (((AppContext.userPreferences != null) && AppContext.userPreferences.doesIgnoreNotExecutableInProgressAndQuality()) ? 0 : counts[4]);
		return (total == 0) ? 0 : 100 * counts[1] / total;
	}

	public ChartPanel getProgressChart() {
		LinkedHashMap<Object, Object[]> latest = new LinkedHashMap<Object, Object[]>();
		LinkedHashMap<String, Integer> days = new LinkedHashMap<String, Integer>();
		// Executions come in order, and each replaces the earlier one of the same key
		// (execution[1]). Each later one of the same day overwrites that day's entry, so a day
		// keeps its state after its last execution.
		for (Object[] execution : executions(scope(), "")) {
			latest.put(execution[1], execution);
			days.put(DbAccess.toText(execution[3]).substring(0, 10), quality(counts(latest, false)));
		}
		return chart(days, false);
	}

	public ChartPanel getRadarChart() {
		TreeMap<String, Vector<Object[]>> categories = new TreeMap<String, Vector<Object[]>>();
		// Tests without a category fall under '-'.
		Vector<Object[]> names = DbAccess.query("SELECT T.test_id, COALESCE(G.category_name, '-') FROM table_test T LEFT JOIN table_category G ON T.category_id=G.category_id");
		LinkedHashMap<Object, String> categoryOfTest = new LinkedHashMap<Object, String>();
		for (Object[] row : names) {
			categoryOfTest.put(row[0], DbAccess.toText(row[1]));
		}
		for (Object[] execution : latest(executions(scope(), "")).values()) {
			// A TreeMap keeps the radar's categories sorted by name.
			categories.computeIfAbsent(categoryOfTest.get(execution[0]), k -> new Vector<Object[]>()).add(execution);
		}
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (String category : categories.keySet()) {
			// Each category's executions are keyed again by execution[1], so counts sees one
			// result per key.
			LinkedHashMap<Object, Object[]> latest = new LinkedHashMap<Object, Object[]>();
			for (Object[] execution : categories.get(category)) {
				latest.put(execution[1], execution);
			}
			dataset.addValue(quality(counts(latest, false)), AppContext.terms.getTerm("label.Success"), category);
		}
		ChartPanel chart = new ChartPanel(new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, new SpiderWebPlot(dataset), false));
		ChartBuilder.setChartSize(chart, (int) (WIDTH * AppContext.scale), (int) (HEIGHT * AppContext.scale));
		return chart;
	}
}
