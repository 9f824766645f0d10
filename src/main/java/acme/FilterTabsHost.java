package acme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The filter tabs above a results panel's charts or table (TestcaseResultsPanel, TrackReportPanel): a tab a filter
 * (the tests' and requirements' attributes, the SUT, requirement and specification settings, the defect and asset
 * filters), each opening its settings for the panel when the panel has that filter, and disabled while they are
 * open (the settings' dispose enables it again); below, the optional and extended filter panels, hidden until the
 * panel shows them; for a dashboard's track, the buttons that move it and the one that deletes it. The labels of the "selected nodes only" toggles of the trees: activeLabel while only the
 * selected nodes show, inactiveLabel otherwise.
 */
public class FilterTabsHost {

	public static String activeLabel = AppContext.terms.getTerm("button.Show_all_nodes");
	public static String inactiveLabel = AppContext.terms.getTerm("button.Show_selected_nodes_only");

	private final AbstractResultsPanel owner;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JButton testAttributesTab = tab("label.Test_attributes");
	private final JButton reqAttributesTab = tab("label.Requirement_attributes");
	private final JButton sutSettingsTab = tab("label.Suts");
	private final JButton reqSettingsTab = tab("label.Requirements");
	private final JButton specSettingsTab = tab("label.Specifications");
	private final JButton defectFilterControl = tab("label.Defects");
	private final JButton assetFilterControl = tab("label.Assets");
	private final JPanel optionalFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel extendedFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel extendedFilterOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/** the buttons that move a dashboard's track (the panel, when it is a track) before or after the others */
	private final JButton moveUpButton = new JButton(AppContext.terms.getTerm("button.Move_left"));
	private final JButton moveDownButton = new JButton(AppContext.terms.getTerm("button.Move_right"));
	private final JButton deleteButton = new JButton(AppContext.terms.getTerm("button.Delete_track"));

	/** the tabs of the results panel's filters */
	public FilterTabsHost(AbstractResultsPanel owner, long[] chartTypes) {
		this(owner, chartTypes, true);
	}

	/** the tabs of the results panel's filters, shown or not (the optional and extended filter panels are there either way) */
	public FilterTabsHost(AbstractResultsPanel owner, long[] chartTypes, boolean tabsShown) {
		this.owner = owner;
		tabs.setVisible(tabsShown);
		optionalFilterPanel.setVisible(false);
		extendedFilterPanel.setVisible(false);
		extendedFilterOptionsPanel.setVisible(false);
		JPanel filters = new JPanel(new BorderLayout());
		filters.add(optionalFilterPanel, BorderLayout.NORTH);
		filters.add(extendedFilterPanel, BorderLayout.CENTER);
		filters.add(extendedFilterOptionsPanel, BorderLayout.SOUTH);
		panel.add(tabs, BorderLayout.NORTH);
		panel.add(filters, BorderLayout.CENTER);
		if (owner instanceof TrackReportPanel) {
			moveUpButton.addActionListener(e -> Actions.moveTrackLeft((TrackReportPanel) owner));
			moveDownButton.addActionListener(e -> Actions.moveTrackRight((TrackReportPanel) owner));
			JPanel moves = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			moves.add(moveUpButton);
			moves.add(moveDownButton);
			deleteButton.addActionListener(e -> Actions.deleteTrack((TrackReportPanel) owner));
			moves.add(deleteButton);
			panel.add(moves, BorderLayout.EAST);
		}
	}

	private JButton tab(String term) {
		final JButton tab = new JButton(AppContext.terms.getTerm(term));
		tab.addActionListener(e -> open(tab));
		tabs.add(tab);
		return tab;
	}

	/** opens the settings of the tab's filter for the panel (when the panel has that filter), the tab disabled meanwhile */
	private void open(JButton tab) {
		// disabled before the settings open: their window is modal and enables the tab when it closes
		tab.setEnabled(false);
		boolean opened = true;
		if ((tab == testAttributesTab) && (owner instanceof FilterSettingsContext)) {
			Actions.showFilterTestAttributesSettings((FilterSettingsContext) owner);
		} else if ((tab == reqAttributesTab) && (owner instanceof FilterSettingsContext)) {
			Actions.showFilterReqAttributesSettings((FilterSettingsContext) owner);
		} else if ((tab == sutSettingsTab) && (owner instanceof FilterTreeHost)) {
			Actions.showFilterSutSettings((FilterTreeHost) owner);
		} else if ((tab == reqSettingsTab) && (owner instanceof FilterTreeHost)) {
			Actions.showFilterReqSettings((FilterTreeHost) owner);
		} else if ((tab == specSettingsTab) && (owner instanceof FilterTreeHost)) {
			Actions.showFilterSpecSettings((FilterTreeHost) owner);
		} else if ((tab == defectFilterControl) && (owner instanceof FilterContext)) {
			Actions.showDefectFilter((FilterContext) owner);
		} else if ((tab == assetFilterControl) && (owner instanceof FilterContext)) {
			Actions.showAssetFilter((FilterContext) owner);
		} else {
			opened = false;
		}
		if (!opened) {
			tab.setEnabled(true);
		}
	}

	/** the tabs and the filter panels */
	public JPanel getPanel() {
		return panel;
	}

	public JButton getTestAttributesTab() {
		return testAttributesTab;
	}

	public JButton getReqAttributesTab() {
		return reqAttributesTab;
	}

	public JButton getSutSettingsTab() {
		return sutSettingsTab;
	}

	public JButton getReqSettingsTab() {
		return reqSettingsTab;
	}

	public JButton getSpecSettingsTab() {
		return specSettingsTab;
	}

	public JButton getDefectFilterControl() {
		return defectFilterControl;
	}

	public JButton getAssetFilterControl() {
		return assetFilterControl;
	}

	public JButton getMoveUpButton() {
		return moveUpButton;
	}

	public JButton getMoveDownButton() {
		return moveDownButton;
	}

	public JPanel getOptionalFilterPanel() {
		return optionalFilterPanel;
	}

	public JPanel getExtendedFilterPanel() {
		return extendedFilterPanel;
	}

	public JPanel getExtendedFilterOptionsPanel() {
		return extendedFilterOptionsPanel;
	}
}
