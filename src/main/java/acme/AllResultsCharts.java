/*
 * Counts results over every execution row that executions(scope(), "") returns, not only the
 * latest, and passes the counts to the inherited resultsChart or seriesChart. Rows are read by
 * position: index 2 is the result, 3 the time as text, 4 the session, and 1 the key under which
 * rows are grouped within a session.
 */
package acme;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.jfree.chart.ChartPanel;

/**
 * All the results of an item's executions (not only the latest): of its tests (a test's in each session) and of its
 * testcases (each execution), and the executions' results by day and by session.
 */
public class AllResultsCharts extends ItemCharts {

	public AllResultsCharts(CampaignSessionContext context) {
		super(context);
	}

	public ChartPanel getAllTestsResultsChart() {
		LinkedHashMap<Object, LinkedHashMap<Object, Object[]>> bySession = new LinkedHashMap<Object, LinkedHashMap<Object, Object[]>>();
		for (Object[] execution : executions(scope(), "")) {
			// put replaces any earlier row with the same index-1 key, so each session keeps only
			// its last row per key before counts tallies it.
			bySession.computeIfAbsent(execution[4], k -> new LinkedHashMap<Object, Object[]>()).put(execution[1], execution);
		}
		int[] counts = new int[5];
		for (LinkedHashMap<Object, Object[]> latest : bySession.values()) {
			// The per-session counts are summed slot by slot, so a key seen in two sessions counts
			// twice.
			int[] sessionCounts = counts(latest, true);
			for (int i = 0; i < counts.length; i++) {
				counts[i] += sessionCounts[i];
			}
		}
		return resultsChart(counts);
	}

	public ChartPanel getAllTestcasesResultsChart() {
		int[] counts = new int[5];
		for (Object[] execution : executions(scope(), "")) {
			int result = DbAccess.toInt(execution[2]);
			// A result outside 0..4, such as 7 or -1, is counted in slot 0, so the five-slot array
			// is never overrun.
			counts[((result >= 0) && (result < 5)) ? result : 0]++;
		}
		return resultsChart(counts);
	}

	public ChartPanel getResultsPerDayChart() {
		return perKey(true);
	}

	public ChartPanel getResultsPerSessionChart() {
		return perKey(false);
	}

	private ChartPanel perKey(boolean byDay) {
		LinkedHashMap<String, int[]> keys = new LinkedHashMap<String, int[]>();
		Vector<Object[]> executions = executions(scope(), "");
		for (Object[] execution : executions) {
			// A day key is the first ten characters of the time text, and a session key is CS_
			// plus the session. Keys keep the order in which their first row arrived.
			int[] counts = keys.computeIfAbsent(byDay ? DbAccess.toText(execution[3]).substring(0, 10) : "CS_" + execution[4], k -> new int[5]);
			int result = DbAccess.toInt(execution[2]);
			counts[((result >= 0) && (result < 5)) ? result : 0]++;
		}
		LinkedHashMap<String, int[]> series = new LinkedHashMap<String, int[]>();
		for (String key : keys.keySet()) {
			series.put(key, ProgressCharts.series(keys.get(key)));
		}
		return seriesChart(series, ProgressCharts.SERIES, !byDay);
	}
}
