/*
 * Builds one flow-laid panel of buttons from the feature bit masks and wires each button to
 * Actions or to a prompt. The owner is cast both to a dashboard container and to a report context,
 * so it must be both. Each track button first asks for a track in a JOptionPane list and acts only
 * on a choice. Renaming and ordering write through DataAccessFacade.updater.
 */
package acme;

import com.zenrano.xstudio.gui.DashboardTrackContainer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The toolbar of a dashboard. Its buttons are given by feature bits: slot 0, bit 1 reloads the dashboard; slot 22,
 * bits 1, 2, 4, 8, 16 and 32 create a track on an item of the SUT, requirement, specification, test, campaign or
 * defect tree (Actions.showCreateTrackDialog). The track editing buttons (add, remove, rename, move left, move right,
 * save the order) are there but hidden: the dashboard shows them (its debug point 122); each asks which track
 * it acts on.
 */
public class PowerToolbar {

	/**
	 * These two arrays run in parallel: index i matches bit 1<<i of features[22], the tree type
	 * passed to the create dialog and the term key of that tree's name.
	 */
	private static final short[] TREES = { 2, 4, 5, 7, 8, 9 };
	private static final String[] TREE_NAMES = { "element.Suts", "element.Requirements", "element.Specifications", "element.Tests", "element.Campaigns", "element.Defects" };

	private final ToolbarOwner owner;
	private final JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	/**
	 * Both vectors are filled together for the allowed trees, so addTrack can map a chosen name
	 * back to its tree by index.
	 */
	private final Vector<Short> trees = new Vector<Short>();
	private final Vector<String> treeNames = new Vector<String>();
	private final JButton addTrackButton, removeTrackButton, renameTrackButton, moveTrackLeftButton, moveTrackRightButton, saveDashboardButton;

	public PowerToolbar(ToolbarOwner owner, long[] features) {
		this.owner = owner;
		// Slots 0 and 22 are read, so features needs at least 23 entries or an index exception is
		// thrown.
		if ((features[0] & 1L) != 0) {
			button("button.Refresh", "REFRESH", true).addActionListener(e -> Actions.refreshDashboardTracks(dashboard()));
		}
		for (int i = 0; i < TREES.length; i++) {
			if ((features[22] & (1L << i)) != 0) {
				// A local copy lets the listener capture this iteration's tree type.
				short tree = TREES[i];
				trees.add(tree);
				treeNames.add(AppContext.terms.getTerm(TREE_NAMES[i]));
				// The label passed here is an already looked-up term rather than a key, so
				// button() uses it unchanged unless it starts with "button.".
				button(AppContext.terms.getTerm("button.Create_track_on", treeNames.lastElement()), "CREATE_TRACK", true)
						.addActionListener(e -> Actions.showCreateTrackDialog((ReportContext) this.owner, tree));
			}
		}
		addTrackButton = button("button.Add_track", "ADD_TRACK", false);
		addTrackButton.addActionListener(e -> addTrack());
		removeTrackButton = button("button.Remove_track", "REMOVE_TRACK", false);
		removeTrackButton.addActionListener(e -> {
			TrackReportPanel track = chooseTrack();
			if (track != null) {
				Actions.deleteTrack(track);
			}
		});
		renameTrackButton = button("button.Rename_track", "RENAME_TRACK", false);
		renameTrackButton.addActionListener(e -> renameTrack());
		moveTrackLeftButton = button("button.Move_track_left", "MOVE_LEFT", false);
		moveTrackLeftButton.addActionListener(e -> {
			TrackReportPanel track = chooseTrack();
			// A track at position 0 is already leftmost and is not moved.
			if ((track != null) && (track.getPosition() > 0)) {
				Actions.moveTrackLeft(track);
			}
		});
		moveTrackRightButton = button("button.Move_track_right", "MOVE_RIGHT", false);
		moveTrackRightButton.addActionListener(e -> {
			TrackReportPanel track = chooseTrack();
			// Only a track before the last position moves right: with 3 tracks, a track at
			// position 2 is refused.
			if ((track != null) && (track.getPosition() < dashboard().getTrackPanels().size() - 1)) {
				Actions.moveTrackRight(track);
			}
		});
		saveDashboardButton = button("button.Save_dashboard", "SAVE", false);
		saveDashboardButton.addActionListener(e -> saveOrder());
	}

	private JButton button(String label, String icon, boolean visible) {
		// A label starting with "button." is a term key to look up; any other label is shown
		// verbatim.
		JButton button = new JButton(label.startsWith("button.") ? AppContext.terms.getTerm(label) : label, ImageLoader.getIcon(icon));
		button.setVisible(visible);
		toolbarPanel.add(button);
		return button;
	}

	private DashboardTrackContainer dashboard() {
		return (DashboardTrackContainer) owner;
	}

	/** @return the track the user chooses among the dashboard's, null for none */
	private TrackReportPanel chooseTrack() {
		Vector<TrackReportPanel> tracks = new Vector<TrackReportPanel>(dashboard().getTrackPanels().values());
		// Sorting by position makes the numbered names follow the shown order, each number being
		// the index plus one.
		tracks.sort((a, b) -> a.getPosition() - b.getPosition());
		String[] names = new String[tracks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (i + 1) + ". " + tracks.get(i).getTitle();
		}
		// With no tracks no dialog opens. The dialog returns the picked string, or null on cancel,
		// and equality maps it back to its track; the number prefix keeps the names distinct.
		Object chosen = (names.length == 0) ? null
				: JOptionPane.showInputDialog(toolbarPanel, AppContext.terms.getTerm("label.Choose_a_track"), AppContext.terms.getTerm("window_title.Dashboard"),
						JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(chosen)) {
				return tracks.get(i);
			}
		}
		return null;
	}

	private void addTrack() {
		String[] names = treeNames.toArray(new String[0]);
		Object chosen = (names.length == 0) ? null
				: JOptionPane.showInputDialog(toolbarPanel, AppContext.terms.getTerm("label.Choose_a_tree"), AppContext.terms.getTerm("window_title.Dashboard"),
						JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(chosen)) {
				Actions.showCreateTrackDialog((ReportContext) owner, trees.get(i));
			}
		}
	}

	private void renameTrack() {
		TrackReportPanel track = chooseTrack();
		String name = (track == null) ? null : JOptionPane.showInputDialog(toolbarPanel, AppContext.terms.getTerm("label.Name"), track.getTitle());
		// A cancelled or blank name is ignored, and the dashboard refreshes only when the update
		// reports exactly one row changed.
		if ((name != null) && !name.trim().isEmpty() && (DataAccessFacade.updater().renameTrack("" + track.getTrackId(), name.trim()) == 1)) {
			dashboard().refresh();
		}
	}

	/** stores the tracks' positions as they stand in the dashboard's row */
	private void saveOrder() {
		for (Object panel : dashboard().getTrackPanels().values()) {
			TrackReportPanel track = (TrackReportPanel) panel;
			Component component = track.getPanel();
			// Dividing the z-order by 3 counts three parent components per track, so z-order 6, 7
			// or 8 gives position 2.
			int position = component.getParent().getComponentZOrder(component) / 3;
			DataAccessFacade.updater().setTrackPosition("" + track.getTrackId(), "" + position);
			// Setting the panel's own position as well keeps the later move checks and the
			// chooseTrack order in step with what was stored.
			track.setPosition(position);
		}
	}

	public JPanel getToolbarPanel() {
		return toolbarPanel;
	}

	public JButton getAddTrackButton() {
		return addTrackButton;
	}

	public JButton getRemoveTrackButton() {
		return removeTrackButton;
	}

	public JButton getRenameTrackButton() {
		return renameTrackButton;
	}

	public JButton getMoveTrackLeftButton() {
		return moveTrackLeftButton;
	}

	public JButton getMoveTrackRightButton() {
		return moveTrackRightButton;
	}

	public JButton getSaveDashboardButton() {
		return saveDashboardButton;
	}
}
