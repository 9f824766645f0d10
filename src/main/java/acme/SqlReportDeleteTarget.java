package acme;

/**
 * The item panel of an SQL report (SQL report tree): the report the run, move and delete actions take (the delete
 * dialog, DeleteSqlReportsPanel, is opened on its node).
 */
public class SqlReportDeleteTarget extends ItemPanel implements TreeTableHost {

	public SqlReportDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	@Override
	public AppTreeNode getTreeTableNode() {
		return (AppTreeNode) treeTableNode;
	}
}
