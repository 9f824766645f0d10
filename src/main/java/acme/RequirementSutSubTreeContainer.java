package acme;

/**
 * The tree of the SUTs of a requirement, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class RequirementSutSubTreeContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public RequirementSutSubTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 2);
		tree = new SutTree(this);
		load(root);
	}
}
