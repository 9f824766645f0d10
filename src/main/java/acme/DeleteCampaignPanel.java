package acme;

/**
 * The delete dialog (Actions.showDeleteCampaignDialog) of a campaign, with its sessions and their executions, its schedules and its tests' places in it.
 */
public class DeleteCampaignPanel extends DeleteItemPanel {

	public DeleteCampaignPanel(CampaignDeleteTarget campaign) {
		super(campaign.getTreeTableNode(), "campaign");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteCampaignDialog();
	}
}
