package acme;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dashboard's item panel (the root of the dashboard tree): its tracks (TrackReportPanel: the charts of an item
 * of a tree), shown side by side in the order of their positions; the track actions (Actions.deleteTrack,
 * moveTrackLeft, moveTrackRight) change the positions the database keeps, and the panel shows the change. The
 * dashboard's tracks have no report (getReportId: null); those of a stored report have its id.
 */
public class ReportContext extends ItemPanel {

	private final String reportId;
	/** the tracks by id */
	private final Hashtable<Integer, TrackReportPanel> trackPanels = new Hashtable<Integer, TrackReportPanel>();
	/** the track ids in the order shown */
	private final Vector<Integer> order = new Vector<Integer>();
	private final JPanel tracks = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public ReportContext(TreeNode node, TreeContainer container) {
		this(node, container, null);
	}

	/** the tracks of a stored report (its id), or of the dashboard (null) */
	public ReportContext(TreeNode node, TreeContainer container, String reportId) {
		super(node, container);
		this.reportId = reportId;
		core.add(new JScrollPane(tracks), java.awt.BorderLayout.SOUTH);
	}

	public String getReportId() {
		return reportId;
	}

	/** the tracks shown, by id */
	public Hashtable getTrackPanels() {
		return trackPanels;
	}

	/** shows a track, at its position */
	public void addTrack(TrackReportPanel track) {
		trackPanels.put(Integer.valueOf(track.getTrackId()), track);
		order.add(Integer.valueOf(track.getTrackId()));
		refreshTracks();
	}

	/** no longer shows the track */
	public void removeTrack(int trackId) {
		trackPanels.remove(Integer.valueOf(trackId));
		order.remove(Integer.valueOf(trackId));
		refreshTracks();
	}

	/** shows the track one place to the left (before the track it follows) */
	public void moveTrackLeft(int trackId) {
		int index = order.indexOf(Integer.valueOf(trackId));
		if (index > 0) {
			Collections.swap(order, index, index - 1);
			refreshTracks();
		}
	}

	/** shows the track one place to the right (after the track following it) */
	public void moveTrackRight(int trackId) {
		int index = order.indexOf(Integer.valueOf(trackId));
		if ((index >= 0) && (index < order.size() - 1)) {
			Collections.swap(order, index, index + 1);
			refreshTracks();
		}
	}

	/** shows the tracks anew, in their order, each drawn again */
	public void refreshTracks() {
		tracks.removeAll();
		for (Integer trackId : order) {
			TrackReportPanel track = trackPanels.get(trackId);
			track.refresh();
			tracks.add(track.getPanel());
		}
		tracks.revalidate();
		tracks.repaint();
	}
}
