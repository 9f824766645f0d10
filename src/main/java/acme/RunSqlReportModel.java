package acme;

import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Runs an SQL report: the query of the report (its latest, table_sqlreport_data) is run when it has none of the
 * keywords a user's query may not hold (CSqlUtils), and its rows are shown in a table under the query. A report
 * without a query, or whose query is refused or fails, shows the error and no dialog (no core).
 */
public class RunSqlReportModel extends CampaignSessionContext {

	private JTable table;

	public RunSqlReportModel(SqlReportDeleteTarget report) {
		super(report.getTreeTableNode());
		FactNodeData item = (FactNodeData) treeTableNode.getUserObject();
		String query = DataAccessFacade.Inserter.text("SELECT sqlreport_query FROM table_sqlreport_data WHERE sqlreport_id=? ORDER BY data_id DESC", item.getId());
		if (query.trim().isEmpty() || !CSqlUtils.isAuthorizedUserSqlQuery(query)) {
			CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_query"), AppContext.terms.getTerm("error.content.Unauthorized_or_empty_query"),
					AppContext.terms.getTerm("error.resolution.Edit_the_query"), 0);
			return;
		}
		Vector<String> columns = new Vector<String>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		try (PreparedStatement statement = DbAccess.getConnection().prepareStatement(query); ResultSet result = statement.executeQuery()) {
			ResultSetMetaData metaData = result.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				columns.add(metaData.getColumnLabel(i));
			}
			while (result.next()) {
				Vector<Object> row = new Vector<Object>();
				for (int i = 1; i <= columns.size(); i++) {
					row.add(DbAccess.toText(result.getObject(i)));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[panel sql rprt]  ", "query failed: " + e.getMessage());
			CUtils.showErrorMessage(null, AppContext.terms.getTerm("error.title.Invalid_query"), e.getMessage(), AppContext.terms.getTerm("error.resolution.Edit_the_query"), 0);
			return;
		}
		table = new JTable(rows, columns);
		table.setEnabled(false);
		JTextArea queryArea = new JTextArea(query, 3, 60);
		queryArea.setEditable(false);
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(new JScrollPane(queryArea), BorderLayout.NORTH);
		core.add(new JScrollPane(table), BorderLayout.CENTER);
		core.add(new ControlBar(1L, this).getButtonPanel(), BorderLayout.SOUTH);
	}

	/** @return the table of the report's rows (null when the report did not run) */
	public JTable getTable() {
		return table;
	}

	@Override
	public void cancel() {
		Actions.disposeRunSqlReport();
	}
}
