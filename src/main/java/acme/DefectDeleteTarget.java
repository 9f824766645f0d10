package acme;

/**
 * The item panel of a defect (defect tree): the defect the move and delete actions take.
 */
public class DefectDeleteTarget extends ItemPanel {

	public DefectDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
