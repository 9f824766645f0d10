package acme;

/**
 * The asset tree (tree 12: folders, assets and reusable test cases; AssetData).
 */
public class AssetTree extends FactTreeBase {

	public AssetTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 12;
	}

	/** a node is known in this tree by its data's key */
	@Override
	public String getNodeId(AppTreeNode node) {
		return ((FactNodeData) node.getUserObject()).getUniqueId();
	}
}
