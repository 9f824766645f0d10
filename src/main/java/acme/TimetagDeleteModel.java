/*
 * Deletes a time tag the user picks by name from a list built from AppContext.timeTagsFirst. On
 * submit, each entry whose name equals the choice has its rows removed from every MARKS table,
 * then its table_tag row. A failed tag deletion shows an error and leaves the dialog open;
 * otherwise the client's time tags are read anew and the dialog closes.
 */
package acme;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The delete timetag dialog (Actions.showDeleteTimetagDialog): the time tag chosen is deleted with its marks of the
 * data rows and links (TimetagAddModel.MARKS); the client's time tags are read anew.
 */
public class TimetagDeleteModel extends CampaignSessionContext {

	private final ControlBar buttonPanel;
	/** the time tags' names, by id */
	private final TreeMap<Integer, String> timetags = new TreeMap<Integer, String>(AppContext.timeTagsFirst);
	private final JComboBox<String> choice = new JComboBox<String>(timetags.values().toArray(new String[0]));

	public TimetagDeleteModel() {
		buttonPanel = new ControlBar(1L + 2L, this);

		core = new JPanel(new BorderLayout());
		core.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		core.add(new JLabel(AppContext.terms.getTerm("label.Timetag")), BorderLayout.WEST);
		core.add(choice, BorderLayout.CENTER);
		core.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void cleanup() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del tag ]  ", "disposing all internal components of TimetagDeleteModel...");
		buttonPanel.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del tag ]  ", "cancel pressed");
		cleanup();
		Actions.disposeDeleteTimetagDialog();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel del tag ]  ", "submit pressed");
		// Null when the list is empty, which matches no entry, so submit then just closes.
		String name = (String) choice.getSelectedItem();
		for (Map.Entry<Integer, String> timetag : timetags.entrySet()) {
			if (timetag.getValue().equals(name)) {
				for (String[] marks : TimetagAddModel.MARKS) {
					DbAccess.update("DELETE FROM " + marks[0] + " WHERE tag_id=?", timetag.getKey());
				}
				// A negative count counts as failure: submit returns before cleanup, so the dialog
				// stays open.
				if (DbAccess.update("DELETE FROM table_tag WHERE tag_id=?", timetag.getKey()) < 0) {
					CUtils.showErrorMessage(core, AppContext.terms.getTerm("error.title.Database_error"), AppContext.terms.getTerm("error.content.Deletion_failed", name), 0);
					return;
				}
				TimetagAddModel.readTimetags();
			}
		}
		cleanup();
		Actions.disposeDeleteTimetagDialog();
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}
}
