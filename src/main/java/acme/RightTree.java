package acme;

/**
 * A right tree (the rights of a profile; RightData).
 */
public class RightTree extends FactTreeBase {

	public RightTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return -1;
	}
}
