package acme;

/**
 * The delete dialog (Actions.showDeleteCampaignSessionDialog) of a campaign session, with its executions, agents' instances, configurations, overloaded attributes and parameters and followers.
 */
public class DeleteCampaignSessionPanel extends DeleteItemPanel {

	public DeleteCampaignSessionPanel(CampaignSessionDeleteTarget campaignSession) {
		super(campaignSession.getTreeTableNode(), "session");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteCampaignSessionDialog();
	}
}
