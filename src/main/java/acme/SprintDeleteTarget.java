package acme;

/**
 * The item panel of a sprint (project tree): the sprint the delete action takes.
 */
public class SprintDeleteTarget extends ItemPanel {

	public SprintDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
