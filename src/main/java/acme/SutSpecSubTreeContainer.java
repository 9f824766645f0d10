package acme;

/**
 * The tree of the specifications under a SUT, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class SutSpecSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public SutSpecSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 5);
		tree = new ObjectTreeController(this);
		load(root);
	}
}
