package acme;

/**
 * The item panel of a campaign (campaign tree): the campaign the session, schedule, move, copy and delete actions take.
 */
public class CampaignDeleteTarget extends ItemPanel {

	public CampaignDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}
}
