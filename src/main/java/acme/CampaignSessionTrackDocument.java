package acme;

/**
 * The item of a dashboard track on a campaign session (type 9): its context panel (CampaignSessionDeleteTarget), whose charts the track shows.
 */
public class CampaignSessionTrackDocument extends CampaignSessionDeleteTarget implements TrackDocument {

	public CampaignSessionTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
