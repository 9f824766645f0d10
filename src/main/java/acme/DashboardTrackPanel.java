package acme;

import org.w3c.dom.NodeList;

/**
 * A track of a dashboard (DashboardTrackContainer): the charts of its item (the TrackDocument) laid out as its
 * track report panel does.
 */
public class DashboardTrackPanel extends TrackReportPanel {

	public DashboardTrackPanel(ReportContext dashboard, short treeType, int trackId, String name, int position, TrackDocument document, NodeList charts) {
		super(dashboard, treeType, trackId, name, position, (CampaignSessionContext) document, charts);
	}

	/** empties the track's panel (the dashboard drops the track) */
	public void dispose() {
		getPanel().removeAll();
	}
}
