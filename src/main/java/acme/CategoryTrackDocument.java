package acme;

/**
 * The item of a dashboard track on a test category (type 2): its context panel (SutReportData), whose charts the track shows.
 */
public class CategoryTrackDocument extends SutReportData implements TrackDocument {

	public CategoryTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
