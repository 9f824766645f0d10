package acme;

/**
 * The copy dialog (Actions.showCopyCampaign) of a campaign session (the campaign item's node): a new session of the
 * same campaign with the session's SUT, user, configurations, overloaded attributes and parameters and followers,
 * under the name given, not run yet.
 */
public class CopySessionModel extends NameFormModel {

	public CopySessionModel(CampaignItem campaignItem) {
		super(campaignItem.getTreeTableNode(), AppContext.terms.getTerm("label.Copy_of", campaignItem.getName()), 9, ItemKind.EVENT_COPIED);
	}

	@Override
	protected int create(String name) {
		int id = copySession(source.getId(), name);
		if (id < 0) {
			showCreationError(name);
		}
		return id;
	}

	@Override
	protected void dispose() {
		Actions.disposeCopyCampaign();
	}
}
