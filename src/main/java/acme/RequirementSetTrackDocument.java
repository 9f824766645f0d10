package acme;

/**
 * The item of a dashboard track on a company of the SUT tree (type 13): its context panel (SessionReportData), whose charts the track shows.
 */
public class RequirementSetTrackDocument extends SessionReportData implements TrackDocument {

	public RequirementSetTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
