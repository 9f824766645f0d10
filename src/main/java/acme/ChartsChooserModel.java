/*
 * Offers the charts a new dashboard track can show and saves the track with the ones ticked. The
 * constructor asks charts() for the entries that fit the tree type and the item's node type, and
 * shows one check box per entry, named by its chart id. On submit, getChartIds turns the ticked
 * boxes into the track's chart XML. DataAccessFacade.Tracks stores the track, and the host is
 * handed the same values so the dashboard shown matches the stored one. Cancel only closes the
 * dialog.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The second step of creating a dashboard track: the charts a track on the item chosen can show (those of its tree
 * for its type, as TrackReportPanel draws them) are offered; submit adds the track (the charts ticked, three a row)
 * at the end of the dashboard, in the database (table_track) and in the dashboard shown.
 */
public class ChartsChooserModel extends CampaignSessionContext {

	/** by tree (2 SUTs, 4 requirements, 5 specifications, 7 tests, 8 campaigns, 9 defects): chart id, title, node types */
	private static final short[] TREES = { 2, 4, 5, 7, 8, 9 };
	/**
	 * Row i belongs to the tree TREES[i], so the two arrays must keep the same length and order.
	 * Each entry is "chart id:title term key:node types", with the types separated by slashes. The
	 * same chart id can appear under several trees with different node types.
	 */
	private static final String[][] CHARTS = {
			{ "51:report.Quality_progress:11", "52:report.Quality_radar:11", "101:report.Coverage_by_reqs:1/3/11/13", "102:report.Coverage_by_specs:1/3/11/13",
				"103:report.Coverage_by_tests:1/3/11/13", "107:report.Requirement_results_latest:11", "108:report.Specification_results_latest:11",
				"111:report.Test_results_progress:11", "112:report.Test_results_progress_breakout:11", "113:report.Test_results_progress_latest:11",
				"114:report.Testcase_results_progress:11", "115:report.Testcase_results_progress_breakout:11", "116:report.Testcase_results_progress_latest:11",
				"117:report.Test_results_latest:11", "118:report.Testcase_results_latest:11", "119:report.Step_results_latest:11",
				"125:report.All_testcases_results_per_session:11", "126:report.All_testcases_results_per_day:11", "127:report.All_tests_results:11",
				"128:report.All_testcases_results:11", "131:report.Defects_per_status:11", "132:report.Defects_per_severity:11",
				"133:report.Defects_per_priority:11", "141:report.Severity_per_status:11", "142:report.Priority_per_status:11",
				"151:report.Status_per_assignedto:11", "152:report.Severity_per_assignedto:11", "153:report.Priority_per_assignedto:11",
				"154:report.Status_overview_overview:11", "155:report.Severity_overview_overview:11", "156:report.Priority_overview_overview:11" },
			{ "102:report.Coverage_by_specs:1/3/4", "103:report.Coverage_by_tests:1/3/4", "201:report.Requirements_per_status:1/3",
				"202:report.Requirements_per_priority:1/3", "203:report.Requirements_per_risk:1/3" },
			{ "103:report.Coverage_by_tests:1/3/5", "221:report.Specifications_per_status:1/3", "222:report.Specifications_per_priority:1/3" },
			{ "111:report.Test_results_progress:1/2/3", "112:report.Test_results_progress_breakout:1/2/3", "113:report.Test_results_progress_latest:1/2/3",
				"114:report.Testcase_results_progress:1/2/3", "115:report.Testcase_results_progress_breakout:1/2/3",
				"116:report.Testcase_results_progress_latest:1/2/3", "117:report.Test_results_latest:1/2/3", "118:report.Testcase_results_latest:1/2/3",
				"119:report.Step_results_latest:1/2/3", "239:report.Tests_per_status:1/2/3", "240:report.Tests_per_type:1/2/3",
				"241:report.Tests_per_priority:1/2/3", "242:report.Tests_per_testcase_number:1/2/3", "321:report.Tests_overview_overview:2",
				"322:report.Testcases_overview_overview:2", "323:report.Overview:1/2/3", "331:report.Tests_summary_overview:2",
				"332:report.Testcases_summary_overview:2", "333:report.Summary:1/2/3" },
			{ "107:report.Requirement_results_latest:8/9", "108:report.Specification_results_latest:8/9", "111:report.Test_results_progress:1/3/8",
				"112:report.Test_results_progress_breakout:1/3/8", "113:report.Test_results_progress_latest:1/3/8", "114:report.Testcase_results_progress:1/3/8",
				"115:report.Testcase_results_progress_breakout:1/3/8", "116:report.Testcase_results_progress_latest:1/3/8",
				"117:report.Test_results_latest:1/3/8/9", "118:report.Testcase_results_latest:1/3/8/9", "119:report.Step_results_latest:1/3/8/9",
				"120:report.Session_test_results:9", "121:report.Session_testcase_results:9", "122:report.Session_test_results_sut:9",
				"123:report.Session_testcase_results_sut:9", "125:report.All_testcases_results_per_session:1/3/8",
				"126:report.All_testcases_results_per_day:1/3/8", "127:report.All_tests_results:1/3/8", "128:report.All_testcases_results:1/3/8",
				"251:report.Exploratorysession_time_spent:3", "252:report.Exploratorysession_time_spent_average:3",
				"253:report.Exploratorysession_defects_per_exploratorysession:3", "254:report.Exploratorysession_defects_per_tester:3",
				"255:report.Exploratorysession_exploratorysession_per_sut:3", "256:report.Exploratorysession_exploratorysession_per_priority:3",
				"257:report.Exploratorysession_exploratorysession_per_tester:3" },
			{ "131:report.Defects_per_status:1/3", "132:report.Defects_per_severity:1/3", "133:report.Defects_per_priority:1/3",
				"141:report.Severity_per_status:1/3", "142:report.Priority_per_status:1/3", "151:report.Status_per_assignedto:1/3",
				"152:report.Severity_per_assignedto:1/3", "153:report.Priority_per_assignedto:1/3", "154:report.Status_overview_overview:1/3",
				"155:report.Severity_overview_overview:1/3", "156:report.Priority_overview_overview:1/3", "160:report.Active_defects_status_progress:1/3",
				"161:report.Active_defects_status_progress_breakout:1/3", "162:report.Active_defects_status_progress_latest:1/3",
				"170:report.Active_defects_severity_progress:1/3", "171:report.Active_defects_severity_progress_breakout:1/3",
				"172:report.Active_defects_severity_progress_latest:1/3", "180:report.Active_defects_priority_progress:1/3",
				"181:report.Active_defects_priority_progress_breakout:1/3", "182:report.Active_defects_priority_progress_latest:1/3",
				"190:report.Active_defects_resolution_rates_bugs:1/3", "191:report.Active_defects_resolution_rates_changes:1/3" },
	};
	/**
	 * Read by getChartIds: a <new_line/> goes before the 4th, 7th, and each later third chart
	 * ticked.
	 */
	static final int CHARTS_A_ROW = 3;

	private final ReportContext host;
	private final short treeType;
	private final String title;
	private final FactNodeData item;
	private final ControlBar buttonPanel;
	/**
	 * Holds the boxes in table order, each named by its chart id, so the XML lists charts in table
	 * order whatever order they were ticked in.
	 */
	private final Vector<JCheckBox> boxes = new Vector<JCheckBox>();

	public ChartsChooserModel(ReportContext host, short treeType, String title, FactNodeData item) {
		super(null);
		this.host = host;
		this.treeType = treeType;
		this.title = title;
		this.item = item;
		// Two columns; a row count of 0 lets the grid grow as many rows as there are charts.
		JPanel charts = new JPanel(new GridLayout(0, 2, 6, 2));
		for (String chart : charts(treeType, item.getType())) {
			// fields[0] is the chart id and fields[1] the title key; the node types in fields[2]
			// were already matched by charts().
			String[] fields = chart.split(":");
			JCheckBox box = new JCheckBox(AppContext.terms.getTerm(fields[1]));
			box.setName(fields[0]);
			boxes.add(box);
			charts.add(box);
		}
		buttonPanel = new ControlBar(0L + 1L + 2L, this);
		// The label sits on top, the scrollable check boxes in the centre and the buttons at the
		// bottom.
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(new JLabel(AppContext.terms.getTerm("label.Choose_the_charts_of_the_track", title)), BorderLayout.NORTH);
		core.add(new JScrollPane(charts), BorderLayout.CENTER);
		core.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return the charts (id:title key:node types) a track on an item of the type in the tree can show */
	static Vector<String> charts(short treeType, short itemType) {
		// Stays empty when the tree type is not in TREES or no entry lists the item type, which
		// leaves the dialog with no boxes.
		Vector<String> charts = new Vector<String>();
		for (int i = 0; i < TREES.length; i++) {
			// TREES holds no duplicates, so at most one row of CHARTS is scanned.
			if (TREES[i] == treeType) {
				for (String chart : CHARTS[i]) {
					// Slashes around both sides make the match a whole type. For type 1 against
					// "1/3/11/13", "/1/3/11/13/" contains "/1/", so the chart is offered. For type
					// 1 against "11", "/11/" does not contain "/1/", so a type 11 chart is not
					// offered for type 1.
					if (("/" + chart.split(":")[2] + "/").contains("/" + itemType + "/")) {
						charts.add(chart);
					}
				}
			}
		}
		return charts;
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}

	/** @return the charts ticked, three a row: &lt;charts&gt;&lt;chart id="..."/&gt;...&lt;new_line/&gt;...&lt;/charts&gt; */
	String getChartIds() {
		// For five ticked boxes with ids a, b, c, d and e, the result is <charts><chart
		// id="a"/><chart id="b"/><chart id="c"/><new_line/><chart id="d"/><chart
		// id="e"/></charts>.
		StringBuilder xml = new StringBuilder("<charts>");
		int count = 0;
		for (JCheckBox box : boxes) {
			if (box.isSelected()) {
				// The break is written before a chart, never after, so the XML neither starts nor
				// ends with a <new_line/>.
				xml.append(((count > 0) && (count % CHARTS_A_ROW == 0)) ? "<new_line/>" : "").append("<chart id=\"" + box.getName() + "\"/>");
				count++;
			}
		}
		// Returns null rather than an empty <charts/> so that submit can tell that nothing was
		// ticked.
		return (count == 0) ? null : xml.append("</charts>").toString();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel charts  ]  ", "cancel pressed");
		Actions.disposeChartsChooserDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel charts  ]  ", "submit pressed");
		String chartIds = getChartIds();
		// Nothing is stored, and the dialog stays open so another choice can be made.
		if (chartIds == null) {
			CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Missing_selection"), AppContext.terms.getTerm("error.content.Missing_selection"),
					AppContext.terms.getTerm("error.resolution.Select_item"), 0);
			return;
		}
		// Stores the track under the host's report with the item's tree, node type and id. A
		// negative id is taken as a failed insert, after which the dialog stays open and the
		// dashboard shown is left unchanged.
		int trackId = DataAccessFacade.Tracks.insert(host.getReportId(), title, treeType, item.getType(), item.getId(), chartIds);
		if (trackId < 0) {
			return;
		}
		// The position is the one stored with the new track, read back and parsed from text, so
		// the dashboard shown places the track where the database holds it.
		int position = Integer.parseInt(DataAccessFacade.Tracks.position("" + trackId));
		// Passes the same title, types, item id and chart XML that were just stored.
		host.addTrack(trackId, title, position, treeType, item.getType(), item.getId(), chartIds);
		// Reached only after the track is stored and shown.
		Actions.disposeChartsChooserDialog();
	}
}
