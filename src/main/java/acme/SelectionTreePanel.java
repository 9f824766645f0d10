package acme;

/**
 * A panel of a filter's dialog holding a tree in which the user checks the nodes the filter takes (Actions.toggleFilterNodes shows only those, or all).
 */
public class SelectionTreePanel extends TreeContainerBase {

	/** shows a copy of the tree of the type (1 users ... 17 dashboard) under the root (as its loader built it) */
	public SelectionTreePanel(CampaignSessionContext owner, short treeType, AppTreeNode root) {
		super(owner, copyTypeOf(treeType));
		tree = newTree(treeType, this);
		load(root);
	}
}
