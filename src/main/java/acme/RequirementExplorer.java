package acme;

/**
 * The item panel of a requirement of another requirement connector (its server holds the requirement).
 */
public class RequirementExplorer extends RequirementDeleteTarget {

	public RequirementExplorer(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
