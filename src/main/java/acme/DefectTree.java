package acme;

/**
 * The defect tree (tree 9: folders and defects; DefectData).
 */
public class DefectTree extends FactTreeBase {

	public DefectTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 9;
	}
}
