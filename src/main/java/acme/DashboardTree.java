package acme;

/**
 * The dashboard tree (tree 17: the current user's work by heading; CategoryNodeData).
 */
public class DashboardTree extends FactTreeBase {

	public DashboardTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 17;
	}
}
