package acme;

/**
 * The tree of the defects of a campaign session, shown in the item panel that owns it (the owner reloads it: Actions.refreshTree).
 */
public class ViewContainer extends TreeContainerBase {

	/** shows a copy of the tree under the root (the owner's items, as a loader built them) */
	public ViewContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 9);
		tree = new DefectTree(this);
		load(root);
	}
}
