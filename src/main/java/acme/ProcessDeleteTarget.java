package acme;

/**
 * The item panel of a monitored process of an agent's monitoring configuration: the item the create and delete actions take.
 */
public class ProcessDeleteTarget extends ItemPanel {

	public ProcessDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
