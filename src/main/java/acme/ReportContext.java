package acme;

import java.util.Hashtable;

/**
 * A dashboard (044's DashboardTrackContainer, shown in the main window's dashboard tab): the report context of its
 * tracks (TrackReportPanel: the charts of an item of a tree), side by side in a row. The charts chooser adds a track
 * to it (addTrack), the track actions (Actions.deleteTrack, moveTrackLeft, moveTrackRight) change the positions the
 * database keeps and the dashboard shows the change. The default dashboard's tracks have no report (getReportId:
 * null); those of a named dashboard have its name.
 */
public interface ReportContext {

	String getReportId();

	/** shows a new track (its id, name and position, the tree and the item it is on, its charts' XML) */
	boolean addTrack(int trackId, String name, int position, short treeType, short targetType, int targetId, String charts);

	/** no longer shows the track */
	boolean removeTrack(int trackId);

	/** shows the track one place to the left (before the track it follows) */
	void moveTrackLeft(int trackId);

	/** shows the track one place to the right (after the track following it) */
	void moveTrackRight(int trackId);

	/** @return the tracks shown (TrackReportPanel), by id */
	Hashtable getTrackPanels();

	/** reads the dashboard's tracks again and shows them */
	void refresh();
}
