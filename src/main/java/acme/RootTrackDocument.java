package acme;

/**
 * The item of a dashboard track on the root of a tree (type 1): its context panel (GlobalReportData), whose charts the track shows.
 */
public class RootTrackDocument extends GlobalReportData implements TrackDocument {

	public RootTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
