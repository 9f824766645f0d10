package acme;

/**
 * The requirement tree (tree 4: folders and requirements; RequirementData).
 */
public class RequirementTree extends FactTreeBase {

	public RequirementTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 4;
	}
}
