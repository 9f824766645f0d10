package acme;

/**
 * The item of a dashboard track on a test (type 6): its context panel (TestDeleteTarget), whose charts the track shows.
 */
public class TestTrackDocument extends TestDeleteTarget implements TrackDocument {

	public TestTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
