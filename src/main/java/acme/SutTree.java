package acme;

/**
 * The SUT tree (tree 2: companies, folders and SUTs; FolderNodeData).
 */
public class SutTree extends FactTreeBase {

	public SutTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 2;
	}
}
