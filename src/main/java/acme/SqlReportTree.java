package acme;

/**
 * The SQL report tree (tree 11: folders and SQL reports; CalendarNodeData).
 */
public class SqlReportTree extends FactTreeBase {

	public SqlReportTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 11;
	}

	/** a node is known in this tree by its data's key */
	@Override
	public String getNodeId(AppTreeNode node) {
		return ((FactNodeData) node.getUserObject()).getUniqueId();
	}
}
