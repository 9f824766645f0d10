package acme;

/**
 * The delete dialog (Actions.showDeleteSqlReportDialog) of a SQL report.
 */
public class DeleteSqlReportPanel extends DeleteItemPanel {

	public DeleteSqlReportPanel(SqlReportDeleteTarget sqlReport) {
		super(sqlReport.getTreeTableNode(), "sqlreport");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteSqlReportDialog();
	}
}
