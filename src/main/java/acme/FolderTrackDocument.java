package acme;

/**
 * The item of a dashboard track on a folder (type 3): its context panel (FolderNode), whose charts the track shows.
 */
public class FolderTrackDocument extends FolderNode implements TrackDocument {

	public FolderTrackDocument(AppTreeNode node) {
		super(node, null);
	}
}
