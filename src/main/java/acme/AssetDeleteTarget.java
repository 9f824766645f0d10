package acme;

/**
 * The item panel of an asset (asset tree): the asset the move and delete actions take.
 */
public class AssetDeleteTarget extends ItemPanel {

	public AssetDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
