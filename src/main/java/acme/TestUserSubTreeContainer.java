package acme;

/**
 * The tree of the users of a test, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class TestUserSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public TestUserSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 1);
		tree = new ListTreeFactory(this);
		load(root);
	}
}
