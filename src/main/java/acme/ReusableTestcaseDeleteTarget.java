package acme;

/**
 * The item panel of a reusable test case (test tree): the test case the move, copy and delete actions take.
 */
public class ReusableTestcaseDeleteTarget extends ItemPanel {

	public ReusableTestcaseDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
