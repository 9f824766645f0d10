/*
 * Counts integrated defects by status, severity and priority, and turns the counts into charts and
 * small tables. The constructor chooses which defects count from the item's type and id and reads
 * them in two queries. It keeps per-user counts in nested maps and plain totals in three sorted
 * maps, then builds one StatusReportPanel from XML made of the per-user maps. Every chart getter
 * reads that panel, and each overview getter renders one of the totals maps, so all of them show
 * the result of the constructor's queries.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;

import java.awt.BorderLayout;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.w3c.dom.Node;

/**
 * The charts of an item's integrated defects (those of the folder and its sub-folders, those linked to the
 * executions on the SUT, or all of them): the StatusReportPanel of their counts by status, severity and priority,
 * per assignee (table_def_int_assigned_to) and per reporter, and overviews (tables) of the counts.
 */
public class DefectCharts extends ItemCharts {

	private final StatusReportPanel report;
	private final TreeMap<String, Integer> byStatus = new TreeMap<String, Integer>();
	private final TreeMap<String, Integer> bySeverity = new TreeMap<String, Integer>();
	private final TreeMap<String, Integer> byPriority = new TreeMap<String, Integer>();

	public DefectCharts(CampaignSessionContext context) {
		super(context);
		// Type 3 takes the defects of the folders that folderList gives for the id. Type 11 takes
		// those linked to an execution in a session on the SUT of that id. Any other type takes
		// every defect.
		String where = (type == 3) ? "D.defect_id IN (SELECT defect_id FROM table_def_int WHERE folder_id IN " + folderList(id) + ")"
				: (type == 11) ? "D.defect_id IN (SELECT X.defect_id FROM table_test_exec_def X JOIN table_test_exec E ON X.test_exec_id=E.test_exec_id"
						+ " JOIN table_sess S ON E.campaign_session_id=S.campaign_session_id WHERE S.sut_id=" + id + ")" : "1=1";
		// user -> status -> severity/priority -> count, by assignee and by reporter
		TreeMap<String, TreeMap<String, TreeMap<String, Integer>>> assignees = new TreeMap<String, TreeMap<String, TreeMap<String, Integer>>>();
		TreeMap<String, TreeMap<String, TreeMap<String, Integer>>> reporters = new TreeMap<String, TreeMap<String, TreeMap<String, Integer>>>();
		// The left join on assignees yields one row per defect and assignee, with '-' for a defect
		// that has none, so a defect with two assignees counts under each of them.
		for (Object[] row : DbAccess.query("SELECT D.status, D.severity, D.priority, COALESCE(R.user_name, ''), COALESCE(U.user_name, '-') FROM table_def_int_data D"
				+ " LEFT JOIN table_user R ON D.reporter=R.user_id LEFT JOIN table_def_int_assigned_to A ON D.defect_id=A.defect_id"
				+ " LEFT JOIN table_user U ON A.assigned_to=U.user_id WHERE " + where)) {
			String status = DbAccess.toText(row[0]);
			// Each row adds two counts under the same user and status, their keys prefixed so that
			// stats can tell them apart: severity 2 gives the key severity2.
			add(assignees, DbAccess.toText(row[4]), status, "severity" + DbAccess.toText(row[1]));
			add(assignees, DbAccess.toText(row[4]), status, "priority" + DbAccess.toText(row[2]));
		}
		// Without the assignee join each defect comes once, so the reporter counts and the three
		// totals count a defect once, however many assignees it has.
		for (Object[] row : DbAccess.query("SELECT D.status, D.severity, D.priority, COALESCE(R.user_name, '') FROM table_def_int_data D LEFT JOIN table_user R ON D.reporter=R.user_id WHERE " + where)) {
			add(reporters, DbAccess.toText(row[3]), DbAccess.toText(row[0]), "severity" + DbAccess.toText(row[1]));
			add(reporters, DbAccess.toText(row[3]), DbAccess.toText(row[0]), "priority" + DbAccess.toText(row[2]));
			byStatus.merge(DbAccess.toText(row[0]), 1, Integer::sum);
			bySeverity.merge(DbAccess.toText(row[1]), 1, Integer::sum);
			byPriority.merge(DbAccess.toText(row[2]), 1, Integer::sum);
		}
		// The assignee node keeps both kinds; the reporter counts go in twice as severity only and
		// once as priority only.
		Node assigneeNode = stats(assignees, "");
		Node severityNode = stats(reporters, "severity");
		Vector<String> statuses = new Vector<String>(byStatus.keySet());
		report = new StatusReportPanel(context, "", true, true, true, assigneeNode, severityNode, severityNode, stats(reporters, "priority"), null,
				new Vector<String>(assignees.keySet()), statuses, new Vector<String>(bySeverity.keySet()), new Vector<String>(byPriority.keySet()));
	}

	/**
	 * Walks to the user, then the status, creating any missing level, then adds one to the count
	 * key, starting it at 1.
	 */
	private static void add(TreeMap<String, TreeMap<String, TreeMap<String, Integer>>> users, String user, String status, String count) {
		users.computeIfAbsent(user, k -> new TreeMap<String, TreeMap<String, Integer>>()).computeIfAbsent(status, k -> new TreeMap<String, Integer>()).merge(count, 1, Integer::sum);
	}

	/**
	 * @param kind the counts kept: severity, priority or both ("")
	 * @return &lt;stats&gt;&lt;stat&gt;&lt;user name&gt;&lt;status name&gt;&lt;severity name nb/&gt;&lt;priority name nb/&gt;...
	 */
	private static Node stats(TreeMap<String, TreeMap<String, TreeMap<String, Integer>>> users, String kind) {
		StringBuilder xml = new StringBuilder("<stats><stat>");
		for (String user : users.keySet()) {
			xml.append("<user name=\"" + CTextUtils.escapeAttributeString(user) + "\">");
			for (String status : users.get(user).keySet()) {
				xml.append("<status name=\"" + CTextUtils.escapeAttributeString(status) + "\">");
				for (java.util.Map.Entry<String, Integer> count : users.get(user).get(status).entrySet()) {
					// A key is sorted into severity or priority by its prefix, which is cut off to
					// give the name: with kind priority, severity3 is dropped and priority1 gives
					// name 1. Users and statuses come in TreeMap order.
					String element = count.getKey().startsWith("severity") ? "severity" : "priority";
					if (kind.isEmpty() || kind.equals(element)) {
						xml.append("<" + element + " name=\"" + CTextUtils.escapeAttributeString(count.getKey().substring(element.length())) + "\" nb=\"" + count.getValue() + "\"/>");
					}
				}
				xml.append("</status>");
			}
			xml.append("</user>");
		}
		// The XML is parsed and its first child handed back for the panel.
		return CXmlDocumentFactory.createXMLDoc(xml.append("</stat></stats>").toString()).getFirstChild();
	}

	/**
	 * Each chart getter returns a chart of the panel the constructor made, so nothing is read
	 * again.
	 */
	public ChartPanel getDefectsPerStatusChart() {
		return report.getStatusChart();
	}

	public ChartPanel getDefectsPerSeverityChart() {
		return report.getSeverityChart();
	}

	public ChartPanel getDefectsPerPriorityChart() {
		return report.getPriorityChart();
	}

	public ChartPanel getSeverityPerStatusChart() {
		return report.getSeverityPerStatusChart();
	}

	public ChartPanel getPriorityPerStatusChart() {
		return report.getPriorityPerStatusChart();
	}

	public ChartPanel getStatusPerAssigneeChart() {
		return report.getStatusPerAssignedChart();
	}

	public ChartPanel getSeverityPerAssigneeChart() {
		return report.getSeverityPerAssignedChart();
	}

	public ChartPanel getPriorityPerAssigneeChart() {
		return report.getPriorityPerAssignedChart();
	}

	public JPanel getStatusOverviewPanel() {
		return overview("label.Status", byStatus);
	}

	public JPanel getSeverityOverviewPanel() {
		return overview("label.Severity", bySeverity);
	}

	public JPanel getPriorityOverviewPanel() {
		return overview("label.Priority", byPriority);
	}

	/** @return a table of the counts of the defects by value */
	private static JPanel overview(String heading, TreeMap<String, Integer> counts) {
		// The rows follow the sorted keys of the map, one per value with its defect count; the
		// headings are looked-up terms.
		StringBuilder html = new StringBuilder("<html><table><tr><th>" + AppContext.terms.getTerm(heading) + "</th><th>" + AppContext.terms.getTerm("element.Defects") + "</th></tr>");
		for (String value : counts.keySet()) {
			html.append("<tr><td>" + value + "</td><td>" + counts.get(value) + "</td></tr>");
		}
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(html.append("</table></html>").toString());
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.add(label, BorderLayout.NORTH);
		return panel;
	}
}
