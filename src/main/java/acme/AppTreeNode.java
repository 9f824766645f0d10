package acme;

/**
 * The node of every client tree (users, SUTs, agents, requirements, specifications, projects, tests, campaigns,
 * defects, documents, SQL reports, assets, calendars, dashboard); its user object is the node's FactNodeData.
 */
public class AppTreeNode extends TreeNode {

	private static final long serialVersionUID = 1L;

	public AppTreeNode() {
		super(null);
	}

	public AppTreeNode(Object data) {
		super(data);
	}
}
