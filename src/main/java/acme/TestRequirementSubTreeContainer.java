package acme;

/**
 * The tree of the requirements of a test or of a session, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class TestRequirementSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public TestRequirementSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 4);
		tree = new RequirementTree(this);
		load(root);
	}
}
