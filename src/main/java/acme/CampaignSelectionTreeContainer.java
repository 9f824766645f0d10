package acme;

/**
 * A copy of the campaign tree in which the user checks campaigns (a chooser's tree).
 */
public class CampaignSelectionTreeContainer extends TreeContainerBase {

	/** shows a copy of the campaign tree under the root (as its loader built it) */
	public CampaignSelectionTreeContainer(CampaignSessionContext owner, AppTreeNode root) {
		super(owner, (short) 8);
		tree = new CampaignTree(this);
		load(root);
	}
}
