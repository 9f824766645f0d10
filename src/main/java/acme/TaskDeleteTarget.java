package acme;

/**
 * The item panel of a task (project tree): the task the move and delete actions take.
 */
public class TaskDeleteTarget extends ItemPanel {

	public TaskDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
