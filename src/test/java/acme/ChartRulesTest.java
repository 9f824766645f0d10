/*
 * Checks, against a live database, the rules that the progress charts, dashboard tracks and defect
 * statistics follow. Each test writes its own rows under fixed ids, and clean() deletes those ids
 * before and after every test. The results are read either from the charts' datasets or back from
 * the tables.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.sql.SQLException;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the charts and the dashboards rest on: a testcase counts with its latest result, a test with the worst
 * of its testcases'; a track deleted leaves no gap in its dashboard's order, where a track's neighbours are found; a
 * folder's defects are its sub-folders' too, the root's all of them.
 */
class ChartRulesTest {

	@BeforeEach
	void database() throws SQLException {
		// The configuration has to be loaded before the first connection.
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			// The connection is opened here so that a missing database is caught before any row is
			// touched.
			DbAccess.getConnection();
		} catch (SQLException e) {
			// Outside CI (the CI variable not "true") the test is skipped. In CI, the assumption
			// holds and the throw below fails the test instead.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// This removes rows that an interrupted earlier run may have left behind.
		clean();
	}

	@AfterEach
	void clean() throws SQLException {
		// Deletes reach only the fixed ids and the 'rules' report, so other rows survive.
		DbAccess.execute("DELETE FROM table_test WHERE test_id IN (9511, 9512)");
		DbAccess.execute("DELETE FROM table_case WHERE case_id BETWEEN 9521 AND 9524");
		DbAccess.execute("DELETE FROM table_sess WHERE campaign_session_id=9541");
		DbAccess.execute("DELETE FROM table_exec WHERE campaign_session_id=9541");
		DbAccess.execute("DELETE FROM table_track WHERE report_id='rules'");
		DbAccess.execute("DELETE FROM table_def_int WHERE defect_id IN (9551, 9552, 9553)");
		DbAccess.execute("DELETE FROM table_def_int_data WHERE defect_id IN (9551, 9552, 9553)");
		DbAccess.execute("DELETE FROM table_folder WHERE folder_id IN (9502, 9503)");
		// Scope '7' is included because the last test also snapshots the root folder.
		DbAccess.execute("DELETE FROM table_defect_stats WHERE source_scope IN ('9502', '7')");
	}

	@Test
	void aTestcaseCountsWithItsLatestResultAndATestWithItsWorst() throws SQLException {
		DbAccess.execute("INSERT INTO table_test (test_id, test_name, folder_id) VALUES (9511, 'Login', 5), (9512, 'Export', 5)");
		DbAccess.execute("INSERT INTO table_case (case_id, test_id, testcase_name) VALUES (9521, 9511, 'c1'), (9522, 9511, 'c2'), (9523, 9512, 'c3'), (9524, 9512, 'c4')");
		DbAccess.execute("INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name) VALUES (9541, 9531, 'Rerun')");
		// c1 fails, then passes when run again; c2 is not executable; c3 is indefinite, c4 fails
		DbAccess.execute("INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (9541, 9521, 2, '2024-05-01 10:00:00'),"
				+ " (9541, 9521, 1, '2024-05-01 11:00:00'), (9541, 9522, 4, '2024-05-01 10:00:00'), (9541, 9523, 3, '2024-05-01 10:00:00'), (9541, 9524, 2, '2024-05-01 10:00:00')");
		// Both charts are built for session 9541, the only session holding these executions.
		ProgressCharts charts = new ProgressCharts(new CampaignSessionTrackDocument(new AppTreeNode(new FactNodeData((short) 9, 9541, "Rerun"))));
		// Only each testcase's latest row counts. c1's 11:00 success replaces its 10:00 failure,
		// which gives Success 1, Failure 1, Indefinite 1, Not executable 1.
		assertEquals("Success 1, Failure 1, Indefinite 1, Not executed 0, Not executable 1", counts(charts.getTestcaseResultsLatestChart()));
		// Login (c1 success, c2 not executable) counts as Success. Export (c3 indefinite, c4
		// failure) counts as Failure, so failure ranks above indefinite.
		assertEquals("Success 1, Failure 1, Indefinite 0, Not executed 0, Not executable 0", counts(charts.getTestResultsLatestChart()));
	}

	private static String counts(ChartPanel chart) {
		PiePlot plot = (PiePlot) chart.getChart().getPlot();
		StringBuilder counts = new StringBuilder();
		for (Object key : plot.getDataset().getKeys()) {
			// Entries are joined in the dataset's key order, which the expected strings depend on.
			counts.append((counts.length() > 0) ? ", " : "").append(key).append(" ").append(plot.getDataset().getValue((Comparable) key).intValue());
		}
		return counts.toString();
	}

	@Test
	void aDeletedTrackLeavesNoGapAndTheNeighboursAreFoundAcrossIt() {
		// All three tracks share report 'rules', so they sit at positions 0, 1 and 2.
		int first = DataAccessFacade.Tracks.insert("rules", "first", (short) 8, (short) 8, 1, "<charts/>");
		int second = DataAccessFacade.Tracks.insert("rules", "second", (short) 8, (short) 8, 1, "<charts/>");
		int third = DataAccessFacade.Tracks.insert("rules", "third", (short) 8, (short) 8, 1, "<charts/>");
		assertEquals("2", DataAccessFacade.Tracks.position("" + third));
		// Deleting position 1 removes exactly one track, the second.
		assertEquals(1, DataAccessFacade.updater().deleteReportTrack("1", "rules"));
		// The third track moves from position 2 to 1, so no gap is left.
		assertEquals("1", DataAccessFacade.Tracks.position("" + third));
		assertEquals("" + third, DataAccessFacade.reader().getNextReportTrack("0", "rules"));
		assertEquals("" + first, DataAccessFacade.reader().getPreviousReportTrack("1", "rules"));
		// A deleted track has no position, which comes back as "".
		assertEquals("", DataAccessFacade.Tracks.position("" + second));
	}

	@Test
	void theDefectsOfAFolderHaveOneSnapshotADayWhichTheTrendShows() throws SQLException {
		// the folder Bugs (under the defect tree's root folder 7) and its sub-folder, whose defect counts with the folder's
		DbAccess.execute("INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (9502, 7, 'Bugs'), (9503, 9502, 'Old')");
		DbAccess.execute("INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (9551, 9502, 'Crash'), (9552, 9502, 'Typo'), (9553, 9503, 'Glitch')");
		DbAccess.execute("INSERT INTO table_def_int_data (defect_id, status, severity, priority) VALUES (9551, 1, 3, 2), (9552, 1, 1, 1), (9553, 2, 1, 1)");
		// Both calls run on the same day with period "day", so the second replaces the first. The
		// count below proves it is one row, not two.
		Actions.updateIntegratedDefectStats(0, (short) 1, (short) 1, "9502", "day");
		DbAccess.execute("UPDATE table_def_int_data SET status=4 WHERE defect_id=9551");
		Actions.updateIntegratedDefectStats(0, (short) 1, (short) 1, "9502", "day");
		assertEquals(1, DbAccess.toInt(DbAccess.query("SELECT COUNT(*) FROM table_defect_stats WHERE source_scope='9502'").get(0)[0]));
		ChartPanel breakout = new ActiveDefectCharts(new FolderTrackDocument(new AppTreeNode(new FactNodeData((short) 3, 9502, "Bugs")))).getStatusBreakoutChart();
		org.jfree.data.category.CategoryDataset statuses = breakout.getChart().getCategoryPlot().getDataset();
		// Typo stays at status 1, and Crash, moved to status 4, is counted there.
		assertEquals(1, statuses.getValue("", "1").intValue());
		assertEquals(1, statuses.getValue("", "4").intValue());
		// Glitch sits in sub-folder Old, yet it counts for Bugs.
		assertEquals(1, statuses.getValue("", "2").intValue());
		// the root's trend: the snapshots of the root folder, which the statistics take with the others
		Actions.updateIntegratedDefectStats(0, (short) 1, (short) 1, "7", "day");
		ChartPanel root = new ActiveDefectCharts(new RootTrackDocument(new AppTreeNode(new FactNodeData((short) 1, 9, "root")))).getStatusBreakoutChart();
		// The check is ">= 1", not an exact count, because the root's statistics also take in any
		// other folders' defects.
		assertTrue(root.getChart().getCategoryPlot().getDataset().getValue("", "4").intValue() >= 1);
	}
}
