package acme;

/**
 * The item panel of a requirement of a generic requirement connector.
 */
public class RequirementBrowser extends RequirementDeleteTarget {

	public RequirementBrowser(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
