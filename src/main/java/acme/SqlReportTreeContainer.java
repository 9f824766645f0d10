package acme;

/**
 * The container of the SQL report tree (folders, SQL reports) in the main window (tree 11).
 */
public class SqlReportTreeContainer extends TreeContainerBase {

	public SqlReportTreeContainer() {
		super(null, (short) 11);
		tree = new SqlReportTree(this);
	}

	/** reads the tree from the database and shows it */
	public void reload() {
		new CampaignReportBuilder().loadSqlReportTree(false);
		load(AppContext.sqlReportRoot);
	}
}
