package acme;

/**
 * The item of a dashboard track on a requirement of the requirement tree (type 4): its context panel (RequirementSource), whose charts the track shows.
 */
public class SutTrackDocument extends RequirementSource implements TrackDocument {

	public SutTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
