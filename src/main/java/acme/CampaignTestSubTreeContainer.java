package acme;

/**
 * The tree of the tests of a campaign, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class CampaignTestSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public CampaignTestSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 7);
		tree = new TestTree(this);
		load(root);
	}
}
