/*
 * Runs the client's reporting features end to end: the JUnit test starts main in another process
 * and checks the summary lines it prints, one line per feature. main sets the global AppContext
 * fields, seeds a campaign, its session, two tests with four testcases, defects, tasks and a
 * sprint through DbAccess, then drives the report choosers, dashboard tracks, the results table's
 * Excel export, the statistics update and the results panel's columns and filters, and finally
 * deletes its rows. The Swing dialogs are modal, so each is opened with invokeLater and then found
 * by polling the showing windows through window(); their components are reached by the depth-first
 * find().
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.jupiter.api.Test;

/**
 * The reports and the dashboards of the client, on a screen of their own (Xvfb, in a process of their own), on the
 * results of a campaign session whose tests' testcases passed three times and failed once: the defect and campaign
 * reports chosen in their dialogs, a PDF asked for without its licence, a report without a name, the tests' Excel
 * export and the SUT report; a dashboard track on the campaign (its chart's counts, moved left, deleted); the results
 * table written into Excel; the statistics snapshots (Tools, Update statistics) of the test category and the defects.
 */
class ReportsAndDashboardsTest {

	@Test
	void theReportsAndTracksOfACampaignSession() throws Exception {
		// The database settings come from the shipped configuration; connecting first lets the
		// test be skipped, rather than fail, off CI when no database answers.
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			DbAccess.getConnection();
		} catch (SQLException e) {
			// Off CI the assumption fails and JUnit marks the test skipped; on CI it holds, so the
			// next line rethrows and the test fails.
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// Runs this class's main in another process and returns what it printed; each assertion
		// below looks for one whole summary line, its trailing newline included, and shows all the
		// output when it fails.
		String lines = ScreenProcess.run(null, 120, false, ReportsAndDashboardsTest.class);
		assertTrue(lines.contains("defect report: Crash on login true, Slow export true, 2 defects true\n"), lines);
		assertTrue(lines.contains("campaign report: Login true, Export true, 3 success 1 failure true\n"), lines);
		assertTrue(lines.contains("Conversion to PDF format not authorized in COMMUNITY EDITION!"), lines);
		assertTrue(lines.contains("pdf report: html true, pdf false\n"), lines);
		assertTrue(lines.contains("no name: refused Invalid name, folder asked false, report false\n"), lines);
		// without the licence's graphs, the chooser's notice (shown each time: noticeFactor 1)
		assertTrue(lines.contains("notice: graph in reports\n"), lines);
		assertTrue(lines.contains("test excel: Login true, Export true, c4 true\n"), lines);
		assertTrue(lines.contains("sut report: Kiosk 4.2 true\n"), lines);
		// a project's task report: the tasks of its task folders alone
		assertTrue(lines.contains("task report: Pack true, Sweep false\n"), lines);
		// Worked from the seeded results: Login's c1 and c2 both have result 1, so Login counts as
		// a success; Export's c3 has 1 and c4 has 2, so Export counts as a failure, while the four
		// testcases give three successes and one failure.
		assertTrue(lines.contains("track: tests Success 1 Failure 1, testcases Success 3 Failure 1\n"), lines);
		assertTrue(lines.contains("category testcases progress: Success 3 Failure 1\n"), lines);
		// After the second track moves left the two swap places: the first track's stored and
		// panel position becomes 1, the second's 0.
		assertTrue(lines.contains("moved left: positions 1 0, panels 1 0\n"), lines);
		assertTrue(lines.contains("deleted: tracks 1, position 0, panel 0, shown 1\n"), lines);
		assertTrue(lines.contains("excel: 4 rows, c1 true, c4 true\n"), lines);
		assertTrue(lines.contains("stats: category success 1 failure 1 notrun 0, defects of Bugs true\n"), lines);
		assertTrue(lines.contains("results: 4 rows, Reviewer shown true, filtered [c4]\n"), lines);
		assertTrue(lines.contains("session track: tests Success 1 Failure 1, testcases Success 3 Failure 1, on [Kiosk 4.2] success 1\n"), lines);
		// Only defect 9451 is linked, through test execution 9442, to the session on SUT 9481, so
		// its status, severity and priority each count once; the sprint's one task, estimated at 8
		// with progress 50, gives 8 × 50 / 100 = 4.0 done.
		assertTrue(lines.contains("stats: defects of Kiosk <defects><status name=\"1\" nb=\"1\"/><severity name=\"3\" nb=\"1\"/><priority name=\"2\" nb=\"1\"/></defects>,"
				+ " velocity of Sprint 1 <sprint id=\"9491\" tasks=\"1\" estimated=\"8.0\" done=\"4.0\"/>\n"), lines);
		// Empty before the Refresh because the track is inserted after the dashboard tab has read
		// its tracks.
		assertTrue(lines.contains("dashboard refreshed: [] then [Refreshed]\n"), lines);
		assertTrue(lines.contains("defect track on the requirements: [Requirement defects]\n"), lines);
	}

	/** the dashboard the tracks are added to (the main window's is DashboardTrackContainer): a row of tracks */
	static class Dashboard implements ReportContext {
		/**
		 * Track panels by track id; row holds the ids in display order, left to right, and only
		 * row is reordered by the move methods.
		 */
		final Hashtable<Integer, TrackReportPanel> tracks = new Hashtable<Integer, TrackReportPanel>();
		final Vector<Integer> row = new Vector<Integer>();

		public String getReportId() {
			return "test dashboard";
		}

		/**
		 * Builds the panel's document from the target: type 9, a campaign session, gets a session
		 * document, any other type a campaign document. The charts argument is XML whose root
		 * element's children are handed to the panel as its chart entries; the track is appended
		 * to the row and true is always returned.
		 */
		public boolean addTrack(int trackId, String name, int position, short treeType, short targetType, int targetId, String charts) {
			TrackDocument document = (targetType == 9) ? new CampaignSessionTrackDocument(new AppTreeNode(new CampaignData(targetType, targetId, name)))
					: new CampaignTrackDocument(new AppTreeNode(new FactNodeData(targetType, targetId, name)));
			tracks.put(trackId, new DashboardTrackPanel(this, treeType, trackId, name, position,
					document, com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(charts).getFirstChild().getChildNodes()));
			row.add(trackId);
			return true;
		}

		public boolean removeTrack(int trackId) {
			tracks.remove(trackId);
			// The cast picks Vector.remove(Object), removing the id itself; passing the int would
			// call remove(int) and drop whatever sits at that index. Returns whether the id was in
			// the row.
			return row.remove((Integer) trackId);
		}

		public void moveTrackLeft(int trackId) {
			int index = row.indexOf(trackId);
			// Expects a track past the first. Example: row [5, 7], moving 7: index 1, removing
			// gives [5], inserting at 0 gives [7, 5].
			row.add(index - 1, row.remove(index));
		}

		public void moveTrackRight(int trackId) {
			int index = row.indexOf(trackId);
			// Expects a track before the last. Example: row [5, 7, 8], moving 5: index 0, removing
			// gives [7, 8], inserting at 1 gives [7, 5, 8].
			row.add(index + 1, row.remove(index));
		}

		public Hashtable getTrackPanels() {
			// Hands out the live table itself, so callers see later adds and removes.
			return tracks;
		}

		/** the tracks are shown as added: nothing is read again */
		public void refresh() {
		}
	}

	/**
	 * Runs in the process the test starts; everything it prints is what the test asserts on.
	 */
	public static void main(String[] args) throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		// The preferences are those of the user name that data() seeds as user 9461.
		AppContext.userPreferences = new CUserPreferencesConfProperties("alice", "");
		AppContext.bugTrackingType = new int[] { 1 };
		AppContext.requirementConnectorTypes = new int[] { 1 };
		AppContext.currentRevision = 1;
		AppContext.noticeFactor = 1;
		// Seeding comes first because every step below reads these rows.
		data();
		// Reports and exports are written into a fresh temporary folder.
		File folder = Files.createTempDirectory("reports").toFile();
		try {
			reports(folder);
			dashboard();
			excel(folder);
			statistics();
			results();
		} finally {
			// Deletes the seeded rows even when a step throws, so the next run starts from the
			// same data.
			clean();
		}
		// Ends the process explicitly, as the AWT event thread started by the dialogs would
		// otherwise keep it alive.
		System.exit(0);
	}

	static void data() throws SQLException {
		// Clears rows left by a run that ended early, so the inserts below do not collide on their
		// fixed ids.
		clean();
		// Category 1 is inserted only if absent, and clean() never deletes it. Task 9492 sits in
		// folder 9403, which belongs to project 9491, while task 9493 sits in the Bugs folder,
		// which has no project; the four executions give c1 to c3 result 1 and c4 result 2.
		String[] sql = { "INSERT INTO table_user (user_id, user_name) VALUES (9461, 'alice')",
				"INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (9401, 5, 'Features'), (9402, 7, 'Bugs')",
				"INSERT INTO table_folder (folder_id, folder_id_2, folder_name, project_id) VALUES (9403, 10, 'Kiosk tasks', 9491)",
				"INSERT INTO table_task (task_id, folder_id, task_name) VALUES (9492, 9403, 'Pack'), (9493, 9402, 'Sweep')",
				"INSERT INTO table_test (test_id, test_name, folder_id, category_id) VALUES (9411, 'Login', 9401, 9471), (9412, 'Export', 9401, 9471)",
				"INSERT INTO table_test_data (test_id, test_priority, status, executability, data_id, locked) VALUES (9411, 20, 30, 1, 9411, 0), (9412, 20, 30, 1, 9412, 0)",
				"INSERT INTO table_test_data_tag (data_id, tag_id) VALUES (9411, 1), (9412, 1)",
				"INSERT INTO table_category (category_id, category_name, launcher_class) VALUES (9471, 'Checks', 'generic')",
				"INSERT IGNORE INTO table_category (category_id, category_name, launcher_class) VALUES (1, 'none', 'none')",
				"INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (9481, 9401, 'Kiosk', '4.2')",
				"INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name) VALUES (9421, 9411, 0, 'c1'), (9422, 9411, 1, 'c2'), (9423, 9412, 0, 'c3'), (9424, 9412, 1, 'c4')",
				"INSERT INTO table_camp (campaign_id, campaign_name) VALUES (9431, 'Nightly campaign')",
				"INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, user_id, sut_id) VALUES (9441, 9431, 'Nightly', 9461, 9481)",
				"INSERT INTO table_camp_test (campaign_id, test_id, test_index) VALUES (9431, 9411, 0), (9431, 9412, 1)",
				"INSERT INTO table_test_exec (test_exec_id, campaign_session_id, test_id) VALUES (9442, 9441, 9411)",
				"INSERT INTO table_test_exec_def (test_exec_id, defect_id) VALUES (9442, 9451)",
				"INSERT INTO table_sprint (sprint_id, project_id, sprint_name) VALUES (9491, 9492, 'Sprint 1')",
				"INSERT INTO table_task (task_id, folder_id, task_name, estimated, progress) VALUES (9494, 9401, 'Pack', 8, 50)",
				"INSERT INTO table_sprint_task (sprint_id, task_id) VALUES (9491, 9494)",
				"INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (9441, 9421, 1, '2024-05-01 10:00:00'),"
						+ " (9441, 9422, 1, '2024-05-01 10:01:00'), (9441, 9423, 1, '2024-05-01 10:02:00'), (9441, 9424, 2, '2024-05-01 10:03:00')",
				"INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (9451, 9402, 'Crash on login'), (9452, 9402, 'Slow export')",
				"INSERT INTO table_def_int_data (defect_id, status, severity, priority, reporter) VALUES (9451, 1, 3, 2, 9461), (9452, 2, 1, 1, 9461)" };
		for (String statement : sql) {
			DbAccess.execute(statement);
		}
	}

	static void clean() throws SQLException {
		// Each entry is a table and its WHERE clause, turned into a DELETE; the list also covers
		// rows the run itself creates, such as the dashboards' tracks, the statistics snapshots,
		// the velocity row and the Reviewer custom field.
		for (String table : new String[] { "table_user WHERE user_id=9461", "table_folder WHERE folder_id IN (9401, 9402, 9403)", "table_task WHERE task_id IN (9492, 9493)", "table_test WHERE test_id IN (9411, 9412)",
				"table_case WHERE case_id BETWEEN 9421 AND 9424", "table_camp WHERE campaign_id=9431", "table_sess WHERE campaign_session_id=9441",
				"table_exec WHERE campaign_session_id=9441", "table_def_int WHERE defect_id IN (9451, 9452)", "table_def_int_data WHERE defect_id IN (9451, 9452)",
				"table_track WHERE report_id='test dashboard'", "table_test_data WHERE test_id IN (9411, 9412)", "table_test_data_tag WHERE data_id IN (9411, 9412)",
				"table_category WHERE category_id=9471", "table_sut WHERE sut_id=9481", "table_category_stats WHERE category_id=9471",
				"table_defect_stats WHERE source_scope='9402'", "table_camp_test WHERE campaign_id=9431", "table_test_exec WHERE test_exec_id=9442",
				"table_test_exec_def WHERE test_exec_id=9442", "table_sprint WHERE sprint_id=9491", "table_task WHERE task_id=9494",
				"table_sprint_task WHERE sprint_id=9491", "table_sut_defect_stats WHERE sut_id='9481'", "table_velocity WHERE sprint_id=9491",
				"table_track WHERE track_name IN ('Refreshed', 'Requirement defects')", "table_custom_field WHERE custom_field_name='Reviewer'" }) {
			DbAccess.execute("DELETE FROM " + table);
		}
	}

	/**
	 * In the calls here the type matches the seeded row: 3 for folders, 9 for the session, 11 for
	 * the SUT, 2 for the category, 26 for the project.
	 */
	static TreeNode node(int type, int id, String name) {
		return new AppTreeNode(new FactNodeData((short) type, id, name));
	}

	/** the defect and campaign reports, a PDF without its licence, a report without a name */
	static void reports(File folder) throws Exception {
		// The chooser is modal, so opening it with invokeAndWait would block until it closed;
		// invokeLater returns at once and report() then waits for the dialog to show.
		SwingUtilities.invokeLater(() -> Actions.showDefectReportChooser(new FolderTrackDocument((AppTreeNode) node(3, 9402, "Bugs"))));
		String defects = report(folder, "defect_", "defects_of_bugs", null);
		System.out.println("defect report: Crash on login " + defects.contains("Crash on login") + ", Slow export " + defects.contains("Slow export") + ", 2 defects "
				+ defects.contains("Defects (2)"));

		SwingUtilities.invokeLater(() -> Actions.showCampaignReportChooser(new CampaignSessionTrackDocument((AppTreeNode) node(9, 9441, "Nightly"))));
		String campaign = report(folder, "report_", "nightly", null);
		System.out.println("campaign report: Login " + campaign.contains("Login") + ", Export " + campaign.contains("Export") + ", 3 success 1 failure "
				+ campaign.contains("<td>3</td><td>1</td><td>0</td><td>0</td><td>0</td>"));

		SwingUtilities.invokeLater(() -> Actions.showDefectReportChooser(new FolderTrackDocument((AppTreeNode) node(3, 9402, "Bugs"))));
		// Asks for PDF; the HTML report is still written, and report() waits for the .html file
		// since this format does not end with (XLS).
		report(folder, "defect_", "defects_pdf", "PDF");
		System.out.println("pdf report: html " + new File(folder, "defects_pdf.html").isFile() + ", pdf " + new File(folder, "defects_pdf.pdf").exists());

		SwingUtilities.invokeLater(() -> Actions.showDefectReportChooser(new FolderTrackDocument((AppTreeNode) node(3, 9402, "Bugs"))));
		// Found by its name field still holding the default defect_ prefix, as nothing has changed
		// it yet; window() itself checks that the dialog shows.
		JDialog chooser = (JDialog) window(w -> (w instanceof JDialog) && (find(w, JTextField.class, f -> f.getText().startsWith("defect_")) != null));
		System.out.println("notice: " + find(chooser, ProfileNoticeLabel.class, l -> l.isShown()).getText());
		// Clearing the name is the case under test: the submit must be refused before any folder
		// is asked for.
		SwingUtilities.invokeAndWait(() -> find(chooser, JTextField.class, f -> f.getText().startsWith("defect_")).setText(""));
		SwingUtilities.invokeLater(() -> find(chooser, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick());
		// The refusal is a showing dialog other than the chooser and without any text field; its
		// title is printed as the reason.
		JDialog error = (JDialog) window(w -> (w instanceof JDialog) && w.isShowing() && (w != chooser) && (find(w, JTextField.class, f -> true) == null));
		boolean folderAsked = false;
		// Any showing window holding a file chooser means a folder was asked for.
		for (Window window : Window.getWindows()) {
			folderAsked |= window.isShowing() && (find(window, JFileChooser.class, c -> true) != null);
		}
		// The earlier reports were named defects_..., which does not start with defect_, so a
		// match here could only come from the nameless submit.
		System.out.println("no name: refused " + error.getTitle() + ", folder asked " + folderAsked + ", report " + (folder.list((d, n) -> n.startsWith("defect_")).length > 0));
		SwingUtilities.invokeAndWait(error::dispose);

		SwingUtilities.invokeLater(() -> Actions.showTestplanChooser(new FolderTrackDocument((AppTreeNode) node(3, 9401, "Features"))));
		// The (XLS) format makes report() wait for tests.xls rather than an HTML file.
		report(folder, "testplan_", "tests", "Complete (XLS)");
		String tests = "|";
		try (HSSFWorkbook workbook = new HSSFWorkbook(new java.io.FileInputStream(new File(folder, "tests.xls")))) {
			org.apache.poi.ss.usermodel.Sheet sheet = workbook.getSheetAt(0);
			// Row 0 is the header; column 2 of each later row is read as a string. The cells are
			// joined between bars, so contains("|Login|") matches only a whole cell, not a longer
			// name holding it.
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				tests += sheet.getRow(i).getCell(2).getStringCellValue() + "|";
			}
		}
		System.out.println("test excel: Login " + tests.contains("|Login|") + ", Export " + tests.contains("|Export|") + ", c4 " + tests.contains("|c4|"));

		SwingUtilities.invokeLater(() -> Actions.showSutReportChooser(new SutTrackDocument((AppTreeNode) node(11, 9481, "Kiosk"))));
		System.out.println("sut report: Kiosk 4.2 " + report(folder, "sut_", "kiosk", null).contains("Kiosk 4.2"));

		// The project node carries project 9491, so only tasks of its folder 9403 are expected:
		// Pack and not Sweep.
		SwingUtilities.invokeLater(() -> Actions.showTaskReportChooser(new CampaignSessionContext(node(26, 9491, "Kiosk"))));
		String tasks = report(folder, "task_", "tasks", null);
		System.out.println("task report: Pack " + tasks.contains("Pack") + ", Sweep " + tasks.contains("Sweep"));
	}

	/** names the report of the chooser shown (its name field starts so), chooses the format or type (none: the default), submits it into the folder */
	static String report(File folder, String defaultName, String name, String format) throws Exception {
		// The chooser is told apart by its name field, which starts with the default name until it
		// is set.
		JDialog chooser = (JDialog) window(w -> (w instanceof JDialog) && w.isShowing() && (find(w, JTextField.class, f -> f.getText().startsWith(defaultName)) != null));
		SwingUtilities.invokeAndWait(() -> {
			// The name and the format are set on the event thread, where Swing components are to
			// be changed.
			find(chooser, JTextField.class, f -> f.getText().startsWith(defaultName)).setText(name);
			if (format != null) {
				// The format combo is the one whose model lists the wanted item.
				find(chooser, JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel) c.getModel()).getIndexOf(format) >= 0).setSelectedItem(format);
			}
		});
		// Submit opens a modal file chooser, so the click is queued rather than waited for.
		SwingUtilities.invokeLater(() -> find(chooser, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick());
		// The file chooser's window is found by the JFileChooser it holds, whatever kind of window
		// that is.
		Window dialog = window(w -> w.isShowing() && (find(w, JFileChooser.class, c -> true) != null));
		JFileChooser files = find(dialog, JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the folder and approving it is what choosing a directory in the dialog
			// does; the report is then written into it.
			files.setSelectedFile(folder);
			files.approveSelection();
		});
		// Formats ending in (XLS) give a .xls file; every other choice, the default included,
		// gives .html.
		File report = new File(folder, name + (((format != null) && format.endsWith("(XLS)")) ? ".xls" : ".html"));
		// Waits at most 200 × 50 ms, ten seconds, for the file to appear; if it still is not
		// there, readAllBytes below throws.
		for (int i = 0; (i < 200) && !report.isFile(); i++) {
			Thread.sleep(50);
		}
		// the report is written as it is transformed: it is read once its length stands still
		for (long length = -1; length != report.length(); Thread.sleep(200)) {
			length = report.length();
		}
		// Decoded with the platform's default charset.
		return new String(Files.readAllBytes(report.toPath()));
	}

	/** a track of the campaign's tests' and testcases' latest results (charts 117 and 118), then another, moved left, deleted */
	static void dashboard() throws Exception {
		// The tracks added below land in this Dashboard's table and row, where they are read back.
		Dashboard dashboard = new Dashboard();
		FactNodeData campaign = new FactNodeData((short) 8, 9431, "Nightly campaign");
		// Two tracks on campaign 9431 (type 8): the first with charts 118 and 117, the second with
		// chart 113; each track is named after its first chart.
		for (String[] charts : new String[][] { { "118", "117" }, { "113" } }) {
			// Queued, as the chooser is modal.
			SwingUtilities.invokeLater(() -> Actions.showChartsChooserDialog(dashboard, (short) 8, "Nightly " + charts[0], campaign));
			// The chooser is found by the checkbox named 118, present in both passes; the
			// checkboxes carry chart ids as their names.
			JDialog chooser = (JDialog) window(w -> (w instanceof JDialog) && w.isShowing() && (find(w, JCheckBox.class, b -> "118".equals(b.getName())) != null));
			SwingUtilities.invokeAndWait(() -> {
				for (String chart : charts) {
					find(chooser, JCheckBox.class, b -> chart.equals(b.getName())).setSelected(true);
				}
				// Submitting closes the chooser and adds the track to the dashboard.
				find(chooser, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick();
			});
		}
		Vector<ChartPanel> charts = new Vector<ChartPanel>();
		// collect() gathers chart panels in component order, so index 0 is the tests' chart and 1
		// the testcases' in the order the track lays them out.
		collect(dashboard.tracks.get(dashboard.row.get(0)).getPanel(), charts);
		System.out.println("track: tests " + counts(charts.get(0)) + ", testcases " + counts(charts.get(1)));
		// A progress chart of category 9471, which holds both seeded tests; its dataset is keyed
		// by result and by the day of the executions, all four of which fall on one day.
		org.jfree.data.category.CategoryDataset progress = ((org.jfree.chart.plot.CategoryPlot) new ProgressCharts(new CampaignSessionContext(node(2, 9471, "Checks")))
				.getTestcaseResultsProgressChart().getChart().getPlot()).getDataset();
		System.out.println("category testcases progress: Success " + progress.getValue("Success", "2024-05-01").intValue() + " Failure " + progress.getValue("Failure", "2024-05-01").intValue());

		// Read before the move, as the move changes the row's order.
		TrackReportPanel second = dashboard.tracks.get(dashboard.row.get(1));
		TrackReportPanel first = dashboard.tracks.get(dashboard.row.get(0));
		// Both the stored positions and the panels' own positions are printed, to check they
		// agree.
		Actions.moveTrackLeft(second);
		System.out.println("moved left: positions " + DataAccessFacade.Tracks.position("" + first.getTrackId()) + " " + DataAccessFacade.Tracks.position("" + second.getTrackId())
				+ ", panels " + first.getPosition() + " " + second.getPosition());
		// Deleting the moved track, now at position 0, leaves one stored row for this dashboard
		// and shifts the other back to position 0, in the database and in its panel.
		Actions.deleteTrack(second);
		System.out.println("deleted: tracks " + DbAccess.query("SELECT COUNT(*) FROM table_track WHERE report_id='test dashboard'").get(0)[0] + ", position "
				+ DataAccessFacade.Tracks.position("" + first.getTrackId()) + ", panel " + first.getPosition() + ", shown " + dashboard.row.size());

		// a track of the session's charts 120 to 122: the counts of its details (Actions.getCampaignDetailsForCharts), on its SUT
		FactNodeData session = new FactNodeData((short) 9, 9441, "Nightly");
		SwingUtilities.invokeLater(() -> Actions.showChartsChooserDialog(dashboard, (short) 8, "Nightly session", session));
		// Found by the checkbox named 120, which this chooser offers for the session.
		JDialog chooser = (JDialog) window(w -> (w instanceof JDialog) && w.isShowing() && (find(w, JCheckBox.class, b -> "120".equals(b.getName())) != null));
		SwingUtilities.invokeAndWait(() -> {
			for (String chart : new String[] { "120", "121", "122" }) {
				find(chooser, JCheckBox.class, b -> chart.equals(b.getName())).setSelected(true);
			}
			find(chooser, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick();
		});
		Vector<ChartPanel> sessionCharts = new Vector<ChartPanel>();
		// The session track was added last, so it is the row's last element.
		collect(dashboard.tracks.get(dashboard.row.lastElement()).getPanel(), sessionCharts);
		// The third chart is a category chart whose columns are SUTs; value (0, 0) is the first
		// row at the first SUT, printed as its successes.
		org.jfree.data.category.CategoryDataset perSut = sessionCharts.get(2).getChart().getCategoryPlot().getDataset();
		System.out.println("session track: tests " + counts(sessionCharts.get(0)) + ", testcases " + counts(sessionCharts.get(1)) + ", on " + perSut.getColumnKeys()
				+ " success " + perSut.getValue(0, 0).intValue());
	}

	static String counts(ChartPanel chart) {
		// Reads the pie's slices by the keys Success and Failure.
		PiePlot plot = (PiePlot) chart.getChart().getPlot();
		return "Success " + plot.getDataset().getValue("Success").intValue() + " Failure " + plot.getDataset().getValue("Failure").intValue();
	}

	/** the results of the session in the results table (the session's own, its panel their source), written into an Excel file */
	static void excel(File folder) throws Exception {
		// The session document supplies the results XML and each custom-field and test-parameter
		// list the panel's constructor takes.
		CampaignSessionDeleteTarget session = new CampaignSessionTrackDocument((AppTreeNode) node(9, 9441, "Nightly"));
		Vector<TestcaseResultsPanel> panel = new Vector<TestcaseResultsPanel>();
		// The panel is built on the event thread and handed out through the vector, since a lambda
		// can only capture effectively final locals.
		SwingUtilities.invokeAndWait(() -> panel.add(new TestcaseResultsPanel(session, session.getResultsXml(), session.getCustomFieldsHigh(), session.getCustomFieldsMid(),
				session.getCustomFieldsLow(), session.getCustomFieldsExtra(), session.getCustomFieldsMax(), session.getTestParamsHigh(), session.getTestParamsMid(),
				session.getTestParamsLow())));
		// Writes a file whose name starts with testcases_results_ into the folder; the first such
		// file listed is read back.
		panel.get(0).exportToExcel(folder.getAbsolutePath());
		File file = folder.listFiles((d, n) -> n.startsWith("testcases_results_"))[0];
		try (HSSFWorkbook workbook = new HSSFWorkbook(new java.io.FileInputStream(file))) {
			org.apache.poi.ss.usermodel.Sheet sheet = workbook.getSheetAt(0);
			String cells = "";
			// Row 0 is the header; column 1 holds the testcase names, and getLastRowNum() is the
			// last row's index, so it equals the data row count, 4 for c1 to c4.
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				cells += sheet.getRow(i).getCell(1).getStringCellValue() + " ";
			}
			System.out.println("excel: " + sheet.getLastRowNum() + " rows, c1 " + cells.contains("c1") + ", c4 " + cells.contains("c4"));
		}
	}

	/** Tools, Update statistics in the main window: today's snapshots of the test category (category 1, none, is not in the tree) and of the defects */
	static void statistics() throws Exception {
		// Loads the data the main window's trees show before MainFrameContext builds the client on
		// a bare frame.
		ClientTreesTest.loadDatabase();
		AppContext.currentUserName = "alice";
		SwingUtilities.invokeAndWait(() -> new MainFrameContext(new javax.swing.JFrame("client").getContentPane()));
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JMenuBar bar = AppContext.mainFrame.getFrame().getJMenuBar();
			// Every menu is searched for the item named menu.Update_statistics, wherever it sits.
			for (int i = 0; i < bar.getMenuCount(); i++) {
				for (Component item : bar.getMenu(i).getMenuComponents()) {
					if ("menu.Update_statistics".equals(item.getName())) {
						((AbstractButton) item).doClick();
					}
				}
			}
		});
		// The update runs in the background, so each snapshot table is polled up to 400 × 50 ms,
		// twenty seconds.
		java.util.Vector<Object[]> category = new java.util.Vector<Object[]>();
		for (int i = 0; (i < 400) && category.isEmpty(); i++) {
			Thread.sleep(50);
			category = DbAccess.query("SELECT success, failure, notrun FROM table_category_stats WHERE category_id=9471");
		}
		for (int i = 0; (i < 400) && DbAccess.query("SELECT 1 FROM table_defect_stats WHERE source_scope='9402'").isEmpty(); i++) {
			Thread.sleep(50);
		}
		String defects = DbAccess.toText(DbAccess.query("SELECT stats_xml FROM table_defect_stats WHERE source_scope='9402' AND model_type=1").get(0)[0]);
		// Login's testcases all succeeded and Export's c4 failed, so the category counts one
		// success, one failure and none not run; Bugs holds one defect of status 1 and one of
		// status 2.
		System.out.println("stats: category success " + category.get(0)[0] + " failure " + category.get(0)[1] + " notrun " + category.get(0)[2] + ", defects of Bugs "
				+ defects.contains("<status name=\"1\" nb=\"1\"/><status name=\"2\" nb=\"1\"/>"));
		// the SUT's defects (those linked to the executions on it) and the sprint's velocity
		for (int i = 0; (i < 400) && DbAccess.query("SELECT 1 FROM table_velocity WHERE sprint_id=9491").isEmpty(); i++) {
			Thread.sleep(50);
		}
		System.out.println("stats: defects of Kiosk " + DbAccess.query("SELECT stats_xml FROM table_sut_defect_stats WHERE sut_id='9481' AND model_type=1").get(0)[0]
				+ ", velocity of Sprint 1 " + DbAccess.query("SELECT sprint_xml FROM table_velocity WHERE sprint_id=9491").get(0)[0]);

		// the dashboard (read when its tab shows): its Refresh shows a track added since it was read
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.mainTabbedPane.setSelectedIndex(2));
		// The empty task runs only after everything the tab change queued on the event thread, so
		// the dashboard has been read before the tracks are inserted; that order is why the first
		// read shows none.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Inserted straight into the database, so only a Refresh can bring it onto the dashboard.
		DataAccessFacade.Tracks.insert(null, "Refreshed", (short) 8, (short) 1, 0, "<charts><chart id=\"117\"/></charts>");
		// a defect chart on the requirements' root, whose document has no defect charts
		DataAccessFacade.Tracks.insert(null, "Requirement defects", (short) 2, (short) 1, 0, "<charts><chart id=\"131\"/></charts>");
		String before = tracks("Refreshed");
		// The Refresh button is found inside the dashboard tab by its text.
		SwingUtilities.invokeAndWait(() -> find(AppContext.mainFrame.mainTabbedPane.getComponentAt(2), AbstractButton.class, b -> "Refresh".equals(b.getText())).doClick());
		// Waits again for what the Refresh queued before the tracks are read.
		SwingUtilities.invokeAndWait(() -> {
		});
		System.out.println("dashboard refreshed: " + before + " then " + tracks("Refreshed"));
		System.out.println("defect track on the requirements: " + tracks("Requirement defects"));
	}

	/** @return the titles of the main window's dashboard's tracks of the name */
	static String tracks(String name) {
		// One entry per matching panel, so a track shown twice appears twice in the list.
		Vector<String> titles = new Vector<String>();
		for (Object track : AppContext.mainFrame.dashboardTrackContainer.getTrackPanels().values()) {
			if (((TrackReportPanel) track).getTitle().equals(name)) {
				titles.add(name);
			}
		}
		return titles.toString();
	}

	/**
	 * The session's test case results in its item panel, read when asked: a custom field of the tests added, shown as
	 * a column (Columns), the rows filtered by a test case's name (Filter columns).
	 */
	static void results() throws Exception {
		Vector<Container> panel = new Vector<Container>();
		// The session's item panel is built on the event thread; getCore() gives the component
		// tree searched below.
		SwingUtilities.invokeAndWait(() -> panel.add(new CampaignSessionDeleteTarget(node(9, 9441, "Nightly"), null).getCore()));
		// Add custom field opens a modal dialog, so the click is queued.
		SwingUtilities.invokeLater(() -> find(panel.get(0), AbstractButton.class, b -> "button.Add_custom_field".equals(b.getName())).doClick());
		JDialog field = (JDialog) window(w -> (w instanceof JDialog) && "Create custom field".equals(((JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			// The name field is found by its component name; submitting creates the Reviewer
			// field, which clean() deletes.
			find(field, JTextField.class, f -> "label.Name".equals(f.getName())).setText("Reviewer");
			find(field, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick();
		});
		SwingUtilities.invokeLater(() -> find(panel.get(0), AbstractButton.class, b -> "button.Columns".equals(b.getName())).doClick());
		// The Columns dialog is recognised by its Reviewer checkbox, which exists only once the
		// field was created.
		JDialog columns = (JDialog) window(w -> (w instanceof JDialog) && (find(w, JCheckBox.class, b -> "Reviewer".equals(b.getText())) != null));
		SwingUtilities.invokeAndWait(() -> {
			find(columns, JCheckBox.class, b -> "Reviewer".equals(b.getText())).setSelected(true);
			find(columns, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick();
		});
		// The results table is taken as the first table with more than ten columns; its row count,
		// 4, is read before filtering.
		javax.swing.JTable table = find(panel.get(0), javax.swing.JTable.class, t -> t.getColumnCount() > 10);
		int rows = table.getRowCount();
		boolean shown = false;
		for (int i = 0; i < table.getColumnCount(); i++) {
			shown |= "Reviewer".equals(table.getColumnName(i));
		}
		SwingUtilities.invokeLater(() -> find(panel.get(0), AbstractButton.class, b -> "button.Filter_columns".equals(b.getName())).doClick());
		JDialog filters = (JDialog) window(w -> (w instanceof JDialog) && "Columns filter".equals(((JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			// the second filter: the test case's name
			Vector<JTextField> fields = new Vector<JTextField>();
			// The predicate adds each field and returns false, since Vector.add always returns
			// true; find therefore never stops and visits every text field, collecting them in
			// depth-first order.
			find(filters, JTextField.class, f -> !fields.add(f));
			fields.get(1).setText("c4");
			find(filters, AbstractButton.class, b -> b.getText().equalsIgnoreCase("submit")).doClick();
		});
		// The table is looked up again after filtering rather than reusing the earlier reference.
		javax.swing.JTable filtered = find(panel.get(0), javax.swing.JTable.class, t -> t.getColumnCount() > 10);
		Vector<Object> names = new Vector<Object>();
		for (int i = 0; i < filtered.getRowCount(); i++) {
			// Column 1 holds the testcase name, so the filtered rows print as [c4].
			names.add(filtered.getValueAt(i, 1));
		}
		System.out.println("results: " + rows + " rows, Reviewer shown " + shown + ", filtered " + names);
	}

	// the windows and their components

	static Window window(Predicate<Window> wanted) throws InterruptedException {
		// Checks every showing window 400 times at 50 ms, twenty seconds in all, returning the
		// first match in Window.getWindows() order, so the wanted test may assume the window
		// shows; throws when none matched in time.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && wanted.test(window)) {
					return window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no such window");
	}

	/**
	 * Depth-first and pre-order: the component itself is tested before its children and the first
	 * match is returned, null when nothing matches. Windows are Containers, so a whole dialog can
	 * be searched.
	 */
	static <T> T find(Component component, Class<T> type, Predicate<T> wanted) {
		if (type.isInstance(component) && wanted.test(type.cast(component))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gathers chart panels in depth-first order; a ChartPanel's own children are not searched.
	 */
	static void collect(Component component, Vector<ChartPanel> charts) {
		if (component instanceof ChartPanel) {
			charts.add((ChartPanel) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, charts);
			}
		}
	}
}
