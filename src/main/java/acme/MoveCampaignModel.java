package acme;

/**
 * The move dialog (Actions.showMoveCampaign) of a campaign (its sessions go with it): it goes in the folder chosen in its tree.
 */
public class MoveCampaignModel extends MoveItemModel {

	public MoveCampaignModel(CampaignDeleteTarget data) {
		super(data.getTreeTableNode(), "campaign");
	}

	@Override
	protected void dispose() {
		Actions.disposeMoveCampaign();
	}
}
