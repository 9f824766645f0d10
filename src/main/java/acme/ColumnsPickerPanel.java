package acme;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Picks the optional columns of a results table: its parameters' and custom fields' columns (the provider's names,
 * those it shows ticked). Submit makes the ticked ones the columns shown and rebuilds the table. The other lists
 * Actions.showOptionalColumns passes are the column groups of the other tables; this picker edits the provider's.
 */
public class ColumnsPickerPanel extends CampaignSessionContext {

	private final ColumnProvider provider;
	private final Vector<JCheckBox> primaryBoxes = new Vector<JCheckBox>();
	private final Vector<JCheckBox> secondaryBoxes = new Vector<JCheckBox>();

	public ColumnsPickerPanel(ColumnProvider provider, Vector columnGroups, Vector columns1, Vector columns2, Vector columns3, Vector columns4, Vector analysisColumns,
			Vector campaignColumns, Vector defectColumns, Vector optionalHelpers, Vector optionalEntries, Vector requirementColumns, Vector assetColumns, Vector scheduleColumns,
			Vector scheduleHelpers, Vector scheduleEntries, Vector specificationColumns, Vector specificationHelpers) {
		super();
		this.provider = provider;
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(AppContext.terms.getTerm("label.Parameters"), group(provider.getAllPrimaryNames(), provider.getPrimaryColumns(), primaryBoxes));
		tabs.addTab(AppContext.terms.getTerm("label.Custom_fields"), group(provider.getAllCustomNames(), provider.getSecondaryColumns(), secondaryBoxes));
		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		core.add(tabs, BorderLayout.CENTER);
		core.add(new ControlBar(0L + 1L + 2L, this).getButtonPanel(), BorderLayout.SOUTH);
	}

	private static JScrollPane group(Vector names, Vector shown, Vector<JCheckBox> boxes) {
		JPanel panel = new JPanel(new GridLayout(0, 2));
		for (Object name : names) {
			JCheckBox box = new JCheckBox((String) name, shown.contains(name));
			boxes.add(box);
			panel.add(box);
		}
		return new JScrollPane(panel);
	}

	private static void pick(Vector<JCheckBox> boxes, Vector shown) {
		shown.clear();
		for (JCheckBox box : boxes) {
			if (box.isSelected()) {
				shown.add(box.getText());
			}
		}
	}

	@Override
	public void cancel() {
		Actions.disposeOptionalColumns();
	}

	@Override
	public void submit() {
		pick(primaryBoxes, provider.getPrimaryColumns());
		pick(secondaryBoxes, provider.getSecondaryColumns());
		Actions.disposeOptionalColumns();
		if (provider instanceof ResultsRefreshable) {
			((ResultsRefreshable) provider).resetAndReload();
		}
	}
}
