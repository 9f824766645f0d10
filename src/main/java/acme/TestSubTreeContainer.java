package acme;

/**
 * The tree of the tests an item is linked to (the tests of a SUT or of a requirement), shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class TestSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public TestSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 7);
		tree = new TestTree(this);
		load(root);
	}
}
