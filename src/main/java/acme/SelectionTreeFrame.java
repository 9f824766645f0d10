package acme;

/**
 * A window holding a tree in which the user checks nodes (Actions.toggleFilterNodesForTree shows only those, or all).
 */
public class SelectionTreeFrame extends TreeContainerBase {

	/** shows a copy of the tree of the type (1 users ... 17 dashboard) under the root (as its loader built it) */
	public SelectionTreeFrame(CampaignSessionContext owner, short treeType, AppTreeNode root) {
		super(owner, copyTypeOf(treeType));
		tree = newTree(treeType, this);
		load(root);
	}
}
