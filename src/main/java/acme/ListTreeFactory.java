package acme;

/**
 * The user tree (tree 1: companies, folders, user groups and users; RequirementNodeData).
 */
public class ListTreeFactory extends FactTreeBase {

	public ListTreeFactory(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 1;
	}
}
