package acme;

/**
 * The item panel of an SQL report (SQL report tree): the report the run, move and delete actions take.
 */
public class SqlReportDeleteTarget extends ItemPanel {

	public SqlReportDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
