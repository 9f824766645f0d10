package acme;

/**
 * The item panel of a project (project tree): the project the move, delete and create-sprint actions take.
 */
public class ProjectDeleteTarget extends ItemPanel {

	public ProjectDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
