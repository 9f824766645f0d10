package acme;

/**
 * The item of a dashboard track on a campaign (type 8): its context panel (CampaignDeleteTarget), whose charts the track shows.
 */
public class CampaignTrackDocument extends CampaignDeleteTarget implements TrackDocument {

	public CampaignTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
