package acme;

/**
 * The item panel of a SUT (SUT tree): the SUT the move, copy and delete actions take.
 */
public class ExecutableSpecification extends ItemPanel {

	public ExecutableSpecification(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
