package acme;

/**
 * The tree of the tests of a specification, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class SpecTestSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public SpecTestSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 7);
		tree = new TestTree(this);
		load(root);
	}
}
