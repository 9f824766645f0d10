package acme;

/**
 * The tree of the requirements of a SUT, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class SutRequirementSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public SutRequirementSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 4);
		tree = new RequirementTree(this);
		load(root);
	}
}
