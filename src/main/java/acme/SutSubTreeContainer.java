package acme;

/**
 * The tree of the SUTs an item is linked to (the SUTs of a requirement or of a test), shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class SutSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public SutSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 2);
		tree = new SutTree(this);
		load(root);
	}
}
