package acme;

/**
 * The move dialog (Actions.showMoveSqlReport) of a SQL report: it goes in the folder chosen in its tree.
 */
public class MoveSqlReportModel extends MoveItemModel {

	public MoveSqlReportModel(SqlReportDeleteTarget data) {
		super(data.getTreeTableNode(), "sqlreport");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveSqlReport();
	}
}
