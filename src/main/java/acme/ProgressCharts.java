package acme;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.jfree.chart.ChartPanel;

/**
 * The results of an item's tests and testcases: the latest (a pie), their progress day by day (the latest results
 * as they stood at the end of each day of executions) and their breakout by session (the latest results in each session).
 */
public class ProgressCharts extends ItemCharts {

	static final String[] SERIES = { "label.Success", "label.Failure", "label.Indefinite", "label.Not_executed", "label.Not_executable" };

	public ProgressCharts(CampaignSessionContext context) {
		super(context);
	}

	/** @return the counts by result in the order of SERIES */
	static int[] series(int[] counts) {
		return new int[] { counts[1], counts[2], counts[3], counts[0], counts[4] };
	}

	public ChartPanel getTestResultsLatestChart() {
		return resultsChart(latestCounts(scope(), true));
	}

	public ChartPanel getTestcaseResultsLatestChart() {
		return resultsChart(latestCounts(scope(), false));
	}

	public ChartPanel getTestResultsProgressChart() {
		return progress(true);
	}

	public ChartPanel getTestcaseResultsProgressChart() {
		return progress(false);
	}

	private ChartPanel progress(boolean tests) {
		LinkedHashMap<Object, Object[]> latest = new LinkedHashMap<Object, Object[]>();
		LinkedHashMap<String, int[]> days = new LinkedHashMap<String, int[]>();
		for (Object[] execution : executions(scope(), "")) {
			latest.put(execution[1], execution);
			days.put(DbAccess.toText(execution[3]).substring(0, 10), series(counts(latest, tests)));
		}
		return seriesChart(days, SERIES, false);
	}

	public ChartPanel getTestResultsBreakoutChart() {
		return breakout(true);
	}

	public ChartPanel getTestcaseResultsBreakoutChart() {
		return breakout(false);
	}

	private ChartPanel breakout(boolean tests) {
		LinkedHashMap<String, int[]> sessions = new LinkedHashMap<String, int[]>();
		for (Object[] session : DbAccess.query("SELECT DISTINCT S.campaign_session_id, S.campaign_session_name" + EXECUTIONS + scope() + " ORDER BY S.campaign_session_id")) {
			Vector<Object[]> executions = executions(scope(), " AND S.campaign_session_id=" + DbAccess.toInt(session[0]));
			sessions.put(DbAccess.toText(session[1]) + " [CS_" + session[0] + "]", series(counts(latest(executions), tests)));
		}
		return seriesChart(sessions, SERIES, true);
	}
}
