package acme;

/**
 * The campaign tree (tree 8: folders, campaigns, schedules, exploratory and campaign sessions; CampaignData).
 */
public class CampaignTree extends FactTreeBase {

	public CampaignTree(TreeContainer holder) {
		setUpTree(holder, new TreeButtons(this));
	}

	@Override
	public short getTreeType() {
		return 8;
	}
}
