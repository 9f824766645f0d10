package acme;

/**
 * The item of a dashboard track on a specification (type 5): its context panel (RequirementReportData), whose charts the track shows.
 */
public class SpecificationTrackDocument extends RequirementReportData implements TrackDocument {

	public SpecificationTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
