package acme;

import java.util.LinkedHashMap;

import org.jfree.chart.ChartPanel;

/**
 * The results of a campaign session (the latest of its tests and testcases), and those of its campaign's sessions by
 * SUT (the latest on each SUT).
 */
public class SessionCharts extends ItemCharts {

	public SessionCharts(CampaignSessionContext context) {
		super(context);
	}

	public ChartPanel getTestResultsChart() {
		return resultsChart(latestCounts(scope(), true));
	}

	public ChartPanel getTestcaseResultsChart() {
		return resultsChart(latestCounts(scope(), false));
	}

	public ChartPanel getTestResultsPerSutChart() {
		return perSut(true);
	}

	public ChartPanel getTestcaseResultsPerSutChart() {
		return perSut(false);
	}

	private ChartPanel perSut(boolean tests) {
		LinkedHashMap<String, int[]> suts = new LinkedHashMap<String, int[]>();
		for (Object[] sut : DbAccess.query("SELECT DISTINCT table_sut.sut_id, sut_name, sut_version FROM table_sess JOIN table_sut ON table_sess.sut_id=table_sut.sut_id"
				+ " WHERE campaign_id=(SELECT campaign_id FROM table_sess WHERE campaign_session_id=?) ORDER BY sut_name", id)) {
			String campaignScope = "S.campaign_id=(SELECT campaign_id FROM table_sess WHERE campaign_session_id=" + id + ") AND S.sut_id=" + DbAccess.toInt(sut[0]);
			suts.put(DbAccess.toText(sut[1]) + " " + DbAccess.toText(sut[2]), ProgressCharts.series(latestCounts(campaignScope, tests)));
		}
		return seriesChart(suts, ProgressCharts.SERIES, true);
	}
}
