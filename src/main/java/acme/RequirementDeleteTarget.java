package acme;

/**
 * The item panel of a requirement (requirement tree): the requirement the move and delete actions take.
 */
public class RequirementDeleteTarget extends ItemPanel {

	public RequirementDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
